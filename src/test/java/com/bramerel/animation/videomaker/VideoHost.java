package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.activity.CategoryActivity;
import com.bramerel.animation.videomaker.activity.ProcessActivity;
import com.bramerel.animation.videomaker.activity.ShareActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device side of the video screens: media made with ffmpeg, what the retriever and player know of it. */
public abstract class VideoHost extends AppHost {

    static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "compact", path).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** ffprobe finds each of these in the file, e.g. "video|width=720|height=1280", "audio", "duration=2.0". */
    static void assertVideo(String path, String... parts) throws Exception {
        String info = probe(path);
        for (String part : parts) assertTrue(info, info.contains(part));
    }

    /** What a device's MediaMetadataRetriever tells of a file (Robolectric's knows nothing by itself). */
    static void retrieverKnows(String path) throws Exception {
        for (String kv : probe(path).split("[|\n]")) {
            String[] p = kv.split("=");
            int key = Arrays.asList("duration", "width", "height").indexOf(p[0]);
            if (key >= 0) ShadowMediaMetadataRetriever.addMetadata(path, new int[]{MediaMetadataRetriever.METADATA_KEY_DURATION,
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT}[key],
                    key == 0 ? "" + Math.round(Double.parseDouble(p[1]) * 1000) : p[1]);
        }
    }

    /** A small file made by ffmpeg from its test sources, e.g. a video with sound or a tone. */
    static String ffmpeg(File dir, String name, String... input) throws Exception {
        dir.mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(input));
        cmd.add(new File(dir, name).getAbsolutePath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return cmd.get(cmd.size() - 1);
    }

    String photo(String color) throws Exception {
        return ffmpeg(tmp.getRoot(), color + ".jpg", "-f", "lavfi", "-i", "color=" + color + ":s=320x240", "-frames:v", "1");
    }

    static String clip(File dir, String name, String size, int seconds) throws Exception {
        return ffmpeg(dir, name, "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=25", "-f", "lavfi", "-i", "sine",
                "-t", "" + seconds, "-pix_fmt", "yuv420p");
    }

    /** Category has unpacked the bundled effects and the default music; the player can play them. */
    void unpacked() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        launch(CategoryActivity.class, new Intent());
        assertTrue(waitFor(new File(app.getFilesDir(), "VideoMaker/effects/square/colorful/colorful.gif")::exists, 20000));
        Thread.sleep(300);
        retrieverKnows(new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp_audio/temp.mp3").getPath());
        nextStarted();
    }

    /** Where the editors list an effect: its folder, oldest first. */
    int effectPosition(String format, String name) {
        File[] effects = new File(app.getFilesDir(), "VideoMaker/effects/" + format).listFiles();
        Arrays.sort(effects, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < effects.length; i++) if (effects[i].getName().equals(name)) return i;
        return -1;
    }

    static View row(RecyclerView rv, int position) {
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger's tap on an item of the bottom sheet's list. */
    static void tapInSheet(int position) {
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.recyclePreview);
        View v = row(rv, position);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the process screen to its end and returns the video ShareActivity is opened with. */
    static String rendered(Intent process) {
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        ProcessActivity p = launch(ProcessActivity.class, process);
        assertTrue(waitFor(p::isFinishing, 60000));
        Intent share = shadowOf(p).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("finlpath");
    }
}
