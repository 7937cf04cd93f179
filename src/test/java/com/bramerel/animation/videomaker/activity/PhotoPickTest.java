/*
 * Exercises AlbumActivity under Robolectric by writing solid-colour JPEGs into media folders with
 * chosen timestamps, launching the album in single or multi mode, tapping folder, grid and
 * selected-strip items, and then answering the format dialog. Results are read back from the next
 * started intent, the toasts, the count label and the copies in VideoMaker/selected. The centre
 * colour of each copy tells which source photo it came from. album() must run after the photos are
 * written, since it waits for a non-empty folder list.
 */
package com.bramerel.animation.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bramerel.animation.videomaker.activity.PhotoEditTest.item;
import static com.bramerel.animation.videomaker.activity.PhotoEditTest.near;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.AppHost;
import com.bramerel.animation.videomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** AlbumActivity over the MediaStore stand-in, single and multi mode. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest extends AppHost {

    /** A plain-coloured JPEG in media/<folder>, taken at the given time. */
    File photo(String folder, String name, int color, long taken) throws Exception {
        File dir = new File(media, folder);
        dir.mkdirs();
        // A single solid colour lets the centre pixel identify the source after JPEG
        // recompression, so a copy can be matched to its original by colour alone.
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The media provider reads datetaken and the date columns from the last-modified time, so
        // this value decides where the photo falls in a date-sorted grid.
        f.setLastModified(taken);
        return f;
    }

    /**
     * BitmapFactory.decodeFile gives null for a file it cannot decode, so a missing or broken copy
     * fails the test here with an exception rather than a colour mismatch.
     */
    static int centre(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    static void tapItem(RecyclerView rv, int position) {
        item(rv, position).performClick();
        waitFor(() -> true, 0);
    }

    AlbumActivity album(boolean single) {
        // CategoryActivity, on the way here, has made the app's main folder on external storage.
        new File(Environment.getExternalStorageDirectory(), "VideoMaker").mkdirs();
        AlbumActivity a = launch(AlbumActivity.class, new Intent(app, AlbumActivity.class).putExtra("isSingle", single));
        RecyclerView folders = a.findViewById(R.id.recycleFolder);
        // Fails the test unless the folder list has at least one entry within the wait, so each
        // test writes its photos before calling this.
        assertTrue(waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() > 0, 10000));
        return a;
    }

    /**
     * Without the portrait tap the dialog's default is kept, which the multi-photo test below
     * receives as "square".
     */
    static void formatDialog(boolean portrait) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        if (portrait) d.findViewById(R.id.ivPortrait).performClick();
        d.findViewById(R.id.btnContinue).performClick();
    }

    /**
     * Picked photos are copied here as selected_<n>.jpg, numbered in selection order, as the
     * assertions below check.
     */
    File copies() {
        return new File(Environment.getExternalStorageDirectory(), "VideoMaker/selected");
    }

    @Test
    public void singlePhotoIsCopiedAndOpensTheEditor() throws Exception {
        photo("Camera", "a.jpg", Color.RED, 1000000L);
        photo("Trips", "b.jpg", Color.BLUE, 2000000L);
        AlbumActivity a = album(true);
        // With photos in two folders, folder position 1 is expected to be Camera, which the title
        // check confirms before its only photo is taken from grid position 0.
        tapItem(a.findViewById(R.id.recycleFolder), 1);
        assertEquals("Camera", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        tapItem(a.findViewById(R.id.recycleImage), 0);
        formatDialog(true);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the started intent out to the checks below,
        // since a lambda may only capture effectively final locals.
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null, 10000));
        assertEquals(EditImageActivity.class.getName(), next[0].getComponent().getClassName());
        String copy = new File(copies(), "selected_0.jpg").getAbsolutePath();
        assertEquals(copy, next[0].getStringExtra("imagePath"));
        assertTrue(next[0].getBooleanExtra("isSingle", false));
        assertEquals("portrait", next[0].getStringExtra("videoFormat"));
        // A red centre proves the editor got a copy of a.jpg and not of the blue photo in Trips.
        assertTrue(near(Color.RED, centre(copy)));
    }

    @Test
    public void aCopyThatCannotBeWrittenOpensNoEditor() throws Exception {
        photo("Camera", "a.jpg", Color.RED, 1000000L);
        AlbumActivity a = album(true);
        // File.delete removes a directory only when it is empty, so the assertion also proves
        // nothing was there yet; with the folder gone, copying must fail, giving the toast and no
        // next screen.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VideoMaker").delete());
        tapItem(a.findViewById(R.id.recycleImage), 0);
        formatDialog(false);
        assertTrue(waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(nextStarted());
    }

    @Test
    public void manyPhotosAreCountedRemovedAndCopiedInOrder() throws Exception {
        // Newest first in the grid, these land as 0 red, 1 green, 2 blue, which the expected
        // colours below rely on.
        photo("Camera", "r.jpg", Color.RED, 3000000L);
        photo("Camera", "g.jpg", Color.GREEN, 2000000L);
        photo("Camera", "b.jpg", Color.BLUE, 1000000L);
        AlbumActivity a = album(false);
        RecyclerView grid = a.findViewById(R.id.recycleImage);
        TextView count = a.findViewById(R.id.txtImageCount);
        a.findViewById(R.id.ivDone).performClick();
        assertEquals("Please Add atleast 2 Images", ShadowToast.getTextOfLatestToast());
        // Taps 0, 2, 1, 2 select red, blue, green and blue again; a repeated photo counts twice,
        // giving 4.
        tapItem(grid, 0);
        tapItem(grid, 2);
        tapItem(grid, 1);
        tapItem(grid, 2);
        assertEquals("4", count.getText().toString());
        RecyclerView strip = a.findViewById(R.id.recycleSelected);
        // Removing strip item 0 drops the first pick, red, leaving blue, green, blue and a count
        // of 3; grid 0 loses its mark while grid 2, still picked, keeps it.
        tapItem(strip, 0);
        assertEquals("3", count.getText().toString());
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.relSelect).getVisibility());
        assertEquals(View.VISIBLE, item(grid, 2).findViewById(R.id.relSelect).getVisibility());
        a.findViewById(R.id.ivDone).performClick();
        formatDialog(false);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null, 10000));
        assertEquals(SwipeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("square", next[0].getStringExtra("videoFormat"));
        int[] want = {Color.BLUE, Color.GREEN, Color.BLUE};
        // selectedImages is static, so the copies can be checked after the activity has moved on;
        // its order follows the strip, not the grid.
        assertEquals(3, AlbumActivity.selectedImages.size());
        for (int i = 0; i < 3; i++) {
            String path = AlbumActivity.selectedImages.get(i).getPath();
            assertEquals(new File(copies(), "selected_" + i + ".jpg").getAbsolutePath(), path);
            assertTrue("copy " + i, near(want[i], centre(path)));
        }
    }

    @Test
    public void gifsAreRefusedAndFiftyIsTheMost() throws Exception {
        File jpg = photo("Camera", "a.jpg", Color.RED, 1000000L);
        File gif = new File(jpg.getParentFile(), "z.gif");
        Files.copy(jpg.toPath(), gif.toPath());
        // The newer time puts the GIF at grid position 0 and the JPEG at 1, so tapping 0 hits the
        // GIF.
        gif.setLastModified(2000000L);
        AlbumActivity a = album(false);
        RecyclerView grid = a.findViewById(R.id.recycleImage);
        tapItem(grid, 0);
        assertEquals("Please Select only Images", ShadowToast.getTextOfLatestToast());
        View photo = item(grid, 1);
        // Fifty taps on the same photo select it fifty times, and Done still opens the format
        // dialog, so fifty is accepted.
        for (int i = 0; i < 50; i++) photo.performClick();
        a.findViewById(R.id.ivDone).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The 51st tap is still counted, as the label shows, but Done then refuses with the
        // maximum toast instead of a dialog.
        photo.performClick();
        a.findViewById(R.id.ivDone).performClick();
        assertEquals("51", ((TextView) a.findViewById(R.id.txtImageCount)).getText().toString());
        assertEquals("Max 50 Images", ShadowToast.getTextOfLatestToast());
    }
}
