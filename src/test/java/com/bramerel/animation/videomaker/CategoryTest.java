/*
 * Launching CategoryActivity and polling the files directory checks that effect GIFs, thumbnails,
 * PNG frames and cover images get unpacked, and that the default music is copied to external
 * storage. Clicks are then followed through nextStarted to see which screen each button opens.
 * CategoryImageActivity's two buttons are checked for the isSingle extra they pass to
 * AlbumActivity.
 */
package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.bramerel.animation.videomaker.activity.AlbumActivity;
import com.bramerel.animation.videomaker.activity.AlbumVideoActivity;
import com.bramerel.animation.videomaker.activity.CategoryActivity;
import com.bramerel.animation.videomaker.activity.CategoryImageActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** The category screen unpacks what the editors read; image mode picks single or many. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppHost {

    /**
     * With a condition that is already true, waitFor idles the main looper once and returns at
     * once, so work posted by the click runs without any sleep. nextStarted removes the intent it
     * returns, so each click's target is read exactly once, or null when the click started
     * nothing.
     */
    private Intent clickAndFollow(android.app.Activity screen, int view) {
        screen.findViewById(view).performClick();
        waitFor(() -> true, 100);
        return nextStarted();
    }

    @Test
    public void unpacksEffectsCoversAndMusicThenOffersImageOrVideo() throws Exception {
        CategoryActivity category = launch(CategoryActivity.class, new Intent(app, CategoryActivity.class));
        File effect = new File(app.getFilesDir(), "VideoMaker/effects/square/colorful");
        File gif = new File(effect, "colorful" + AppHelper.effectExtension);
        File covers = new File(app.getFilesDir(), "VideoMaker/covers");
        // Unpacking runs in the background, so the test polls up to 20 seconds for the last
        // outputs: a non-empty GIF, a thumbnail, four frames under png_10 of the square effect, a
        // portrait effect frame, and a portrait and a root cover.
        assertTrue(waitFor(() -> gif.length() > 0 && new File(effect, "thumb.png").isFile()
                && new File(effect, "png_10").list().length == 4
                && new File(app.getFilesDir(), "VideoMaker/effects/portrait/aatlas/png_10/aatlas_001.png").isFile()
                && new File(covers, "portrait/end_1.jpg").isFile() && new File(covers, "start_-1.jpg").isFile(), 20000));
        // Every GIF file begins with GIF8 (GIF87a or GIF89a), so this shows readable GIF bytes
        // were written.
        assertEquals("GIF8", new String(Files.readAllBytes(gif.toPath()), "ISO-8859-1").substring(0, 4));
        assertEquals(10, new File(covers, "square").list().length);

        byte[] music = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp_audio/temp.mp3").toPath());
        byte[] raw;
        try (InputStream in = app.getResources().openRawResource(R.raw.defmusic)) {
            raw = in.readAllBytes();
        }
        // Only the first raw.length bytes are compared, so the copied file may be longer than the
        // raw resource.
        assertArrayEquals(raw, Arrays.copyOf(music, raw.length));

        Intent image = clickAndFollow(category, R.id.imgCatImage);
        assertEquals(CategoryImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(AlbumVideoActivity.class.getName(), clickAndFollow(category, R.id.imgCatVideo).getComponent().getClassName());
        category.findViewById(R.id.ivBack).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void imageModeOpensTheAlbumSingleOrMultiple() {
        CategoryImageActivity mode = launch(CategoryImageActivity.class, new Intent(app, CategoryImageActivity.class));
        Intent single = clickAndFollow(mode, R.id.imgSingle);
        assertEquals(AlbumActivity.class.getName(), single.getComponent().getClassName());
        assertTrue(single.getBooleanExtra("isSingle", false));
        Intent multi = clickAndFollow(mode, R.id.imgMulti);
        assertEquals(AlbumActivity.class.getName(), multi.getComponent().getClassName());
        // Reading with the opposite default, true, shows the multi button sets isSingle to false
        // explicitly rather than leaving it out.
        assertTrue(multi.hasExtra("isSingle") && !multi.getBooleanExtra("isSingle", true));
    }
}
