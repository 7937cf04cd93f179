/*
 * Tests the cover screen that puts a start and an end cover around the selected photos before the
 * multi editor opens. openCovers first lets CategoryActivity unpack ten bundled square covers, can
 * copy named server covers into that folder as if downloaded earlier, seeds two photo paths and
 * stores the API token, then launches CoverActivity. Each test waits for the lists to fill to 8
 * items, taps covers, and checks the final order of AlbumActivity.selectedImages, where covers sit
 * around a.jpg and b.jpg.
 */
package com.bramerel.animation.videomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.AppHost;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.model.PhotoModel;
import com.bramerel.animation.videomaker.stub.ApiServer;
import com.preference.PowerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Start and end covers around the photos, then the multi editor. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest extends AppHost {

    /**
     * Folder the server gives covers out of; downloaded files are compared byte for byte with it.
     */
    private static final File SERVER_COVERS = new File("stubs/server-data/files/covers/square");
    /**
     * The app's square cover folder, set by openCovers and read by the assertions.
     */
    private File covers;

    /** CategoryActivity unpacks the bundled covers; the swipe screen's photos; the stored token. */
    private CoverActivity openCovers(String... downloadedBefore) throws Exception {
        launch(CategoryActivity.class, new Intent(app, CategoryActivity.class));
        covers = new File(app.getFilesDir(), "VideoMaker/covers/square");
        // list() is null until the folder exists; ten files mean unpacking has finished.
        assertTrue(waitFor(() -> covers.list() != null && covers.list().length == 10, 20000));
        for (String name : downloadedBefore) {
            Files.copy(new File(SERVER_COVERS, name).toPath(), new File(covers, name).toPath());
        }
        AlbumActivity.selectedImages.clear();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            PhotoModel photo = new PhotoModel();
            // Bare names, not real files: the tests only compare the order of paths in
            // selectedImages.
            photo.setPath(name);
            AlbumActivity.selectedImages.add(photo);
        }
        // Stored before launch, so the screen starts with ApiServer's token in preferences.
        PowerPreference.getDefaultFile().putString(Constants.tokenKey, ApiServer.token);
        return launch(CoverActivity.class, new Intent(app, CoverActivity.class).putExtra("videoFormat", "square"));
    }

    private static void tap(RecyclerView list, int position) {
        // Scrolling and then idling the main looper lays the row out, so its view holder exists
        // for the click.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (PhotoModel photo : AlbumActivity.selectedImages) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Test
    public void bundledStartAndDownloadedEndCoverFrameThePhotos() throws Exception {
        CoverActivity cover = openCovers();
        RecyclerView start = cover.findViewById(R.id.recycleStart);
        RecyclerView end = cover.findViewById(R.id.recycleEnd);
        // sentinel + 5 bundled + 2 from tile.php
        assertTrue(waitFor(() -> start.getAdapter().getItemCount() == 8 && end.getAdapter().getItemCount() == 8, 20000));

        // Start position 1 is start_0.jpg, as the final path list shows; position 0 is the blank
        // sentinel.
        tap(start, 1);
        cover.findViewById(R.id.btnEndCover).performClick();
        tap(end, 6);
        // end_5.jpg is not on disk yet, so the tap shows a dialog; Watch leads on to the download,
        // and five idle seconds let it run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        File end5 = new File(covers, "end_5.jpg");
        assertTrue(waitFor(() -> cover.findViewById(R.id.imgEnd).getVisibility() == View.VISIBLE, 20000));
        // The saved file must equal the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(SERVER_COVERS, "end_5.jpg").toPath()),
                Files.readAllBytes(end5.toPath()));

        cover.findViewById(R.id.ivDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = nextStarted();
        assertEquals(EditorMultiActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("square", editor.getStringExtra("videoFormat"));
        // The start cover goes first and the downloaded end cover last, around the photos in their
        // original order.
        assertEquals(List.of(covers + "/start_0.jpg", "a.jpg", "b.jpg", end5.getPath()), paths());
    }

    @Test
    public void coverOnDiskNeedsNoAdAndTheBlankOneAddsNone() throws Exception {
        // end_6.jpg is copied in beforehand, so choosing it at end position 7 needs no dialog.
        CoverActivity cover = openCovers("end_6.jpg");
        RecyclerView start = cover.findViewById(R.id.recycleStart);
        RecyclerView end = cover.findViewById(R.id.recycleEnd);
        assertTrue(waitFor(() -> start.getAdapter().getItemCount() == 8 && end.getAdapter().getItemCount() == 8, 20000));
        tap(start, 1);
        // Tapping the sentinel at 0 after position 1 clears the start cover again, so nothing is
        // put before the photos.
        tap(start, 0);
        cover.findViewById(R.id.btnEndCover).performClick();
        tap(end, 7);
        View row = end.findViewHolderForAdapterPosition(7).itemView;
        // A tap while the list is rebuilt (as when tile.php answers) has no row to act on.
        end.getAdapter().notifyDataSetChanged();
        row.performClick();
        // No dialog was shown: the end cover was already on disk, and the click on the old row did
        // nothing.
        assertNull(ShadowDialog.getLatestDialog());
        cover.findViewById(R.id.ivDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a.jpg", "b.jpg", covers + "/end_6.jpg"), paths());
    }

    @Test
    public void failedDownloadIsNeitherMarkedNorUsed() throws Exception {
        CoverActivity cover = openCovers();
        RecyclerView end = cover.findViewById(R.id.recycleEnd);
        assertTrue(waitFor(() -> end.getAdapter().getItemCount() == 8, 20000));
        // With the server stopped, the download after Watch fails.
        server.stop();
        cover.findViewById(R.id.btnEndCover).performClick();
        tap(end, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(waitFor(() -> !AppHelper.progressDialog.isShowing(), 20000));
        // The end preview stays hidden, no end_5.jpg is left behind, and the photo list gains no
        // cover.
        assertEquals(View.GONE, cover.findViewById(R.id.imgEnd).getVisibility());
        assertFalse(new File(covers, "end_5.jpg").exists());
        cover.findViewById(R.id.ivDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a.jpg", "b.jpg"), paths());
    }
}
