package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.activity.AlbumActivity;
import com.bramerel.animation.videomaker.activity.AlbumVideoActivity;
import com.bramerel.animation.videomaker.activity.CreationActivity;
import com.bramerel.animation.videomaker.activity.EditorMultiActivity;
import com.bramerel.animation.videomaker.activity.EditorVideoActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.model.PhotoModel;
import com.google.android.exoplayer2.ui.PlayerView;

import com.bramerel.animation.videomaker.activity.CategoryActivity;
import com.bramerel.animation.videomaker.activity.EditorSingleActivity;
import com.bramerel.animation.videomaker.activity.ProcessActivity;
import com.bramerel.animation.videomaker.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Jobs 12-15 and 18-20: each runs the real FFmpeg stand-in and checks the video it writes. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest extends AppHost {

    static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "compact", path).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** What the device's MediaMetadataRetriever would tell of a file (Robolectric's knows nothing). */
    static void retrieverKnows(String path) throws Exception {
        String[] v = probe(path).split("\n");
        for (String line : v) {
            for (String kv : line.split("\\|")) {
                String[] p = kv.split("=");
                if (p.length < 2) continue;
                if (p[0].equals("duration")) ShadowMediaMetadataRetriever.addMetadata(path,
                        MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Math.round(Double.parseDouble(p[1]) * 1000));
                if (p[0].equals("width")) ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, p[1]);
                if (p[0].equals("height")) ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, p[1]);
            }
        }
    }

    String photo(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Category has unpacked the bundled effects and the default music. */
    void unpacked() throws Exception {
        launch(CategoryActivity.class, new Intent());
        File gif = new File(app.getFilesDir(), "VideoMaker/effects/portrait/colorful/colorful.gif");
        assertTrue(waitFor(gif::exists, 20000));
        Thread.sleep(300);
        retrieverKnows(new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp_audio/temp.mp3").getPath());
        nextStarted();
    }

    static void tap(RecyclerView rv, int position) {
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Where the editors list an effect: its folder, oldest first. */
    int effectPosition(String format, String name) {
        File[] effects = new File(app.getFilesDir(), "VideoMaker/effects/" + format).listFiles();
        java.util.Arrays.sort(effects, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < effects.length; i++) if (effects[i].getName().equals(name)) return i;
        return -1;
    }

    /** A small video with sound, made by ffmpeg. */
    String clip(File dir, String name, String size, int seconds) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine", "-t", "" + seconds, "-pix_fmt", "yuv420p", f.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return f.getAbsolutePath();
    }

    static RecyclerView sheetList() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclePreview);
    }

    /** Runs the process screen to its end and returns the video ShareActivity is opened with. */
    String rendered(Intent process) {
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        ProcessActivity p = launch(ProcessActivity.class, process);
        assertTrue(waitFor(p::isFinishing, 60000));
        Intent share = shadowOf(p).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("finlpath");
    }

    @Test
    public void singlePhotoVideo() throws Exception {
        unpacked();
        EditorSingleActivity e = launch(EditorSingleActivity.class, new Intent()
                .putExtra("imagePath", photo("one.jpg", Color.RED)).putExtra("videoFormat", "portrait"));
        e.findViewById(R.id.linImgStyleClick).performClick();
        tap(sheetList(), effectPosition("portrait", "colorful"));
        e.findViewById(R.id.linImgFrameRecycleClick).performClick();
        tap(sheetList(), 1);
        e.findViewById(R.id.linAddStickersClik).performClick();
        tap(sheetList(), 0);
        assertEquals(1, EditorSingleActivity.stickerView.getStickerCount());
        e.findViewById(R.id.imgPlayPause).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.imgPlayPause).getVisibility());
        e.findViewById(R.id.imgPlayPause).performClick();
        assertEquals(View.GONE, e.findViewById(R.id.imgPlayPause).getVisibility());
        e.findViewById(R.id.ivDone).performClick();
        Intent process = nextStarted();
        assertEquals(0, process.getIntExtra("result", -1));
        System.out.println(process.getStringExtra("cmdString"));
        String info = probe(rendered(process));
        System.out.println(info);
        assertTrue(info, info.contains("codec_type=video|width=720|height=1280"));
        assertTrue(info, info.contains("codec_type=audio"));
        assertTrue(info, info.contains("duration=3."));
    }

    @Test
    public void renderShowsProgressThenShares() throws Exception {
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        ProcessActivity p = launch(ProcessActivity.class, new Intent()
                .putExtra("cmdString", "-y -loop 1 -i " + photo("p.jpg", Color.BLUE) + " -c:v libx264 -t 20 -preset ultrafast -pix_fmt yuv420p " + out)
                .putExtra("filePath", out).putExtra("duration", 20000000L).putExtra("result", 0));
        TextView progress = p.findViewById(R.id.tvProgress);
        java.util.Set<String> seen = new java.util.HashSet<>();
        assertTrue(waitFor(() -> !seen.add(progress.getText().toString()) && p.isFinishing(), 60000));
        seen.removeIf(t -> !t.matches("Processing ([1-9]|[1-9][0-9]) %"));
        assertFalse(seen.isEmpty());
        Intent share = shadowOf(p).getNextStartedActivity();
        assertEquals(out, share.getStringExtra("finlpath"));
        assertTrue(probe(out).contains("duration=20.0"));
    }

    @Test
    public void shareScreen() throws Exception {
        String video = clip(tmp.getRoot(), "v.mp4", "64x64", 1);
        ShareActivity s = launch(ShareActivity.class, new Intent().putExtra("finlpath", video));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((PlayerView) s.findViewById(R.id.videoPreview)).getPlayer());
        s.findViewById(R.id.imgWhatsapp).performClick();
        assertEquals("WhatsApp is not Installed.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        PackageInfo fb = new PackageInfo();
        fb.packageName = Constants.facebookPackage;
        shadowOf(app.getPackageManager()).installPackage(fb);
        s.findViewById(R.id.imgFb).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constants.facebookPackage, send.getPackage());
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        s.findViewById(R.id.imgMore).performClick();
        send = nextStarted();
        assertNull(send.getPackage());
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myCreations() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoMaker");
        String a = clip(dir, "Video_a.mp4", "64x64", 1);
        clip(dir, "Video_b.mp4", "64x64", 1);
        CreationActivity c = launch(CreationActivity.class, new Intent());
        RecyclerView rv = c.findViewById(R.id.rvCreation);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        row.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        row.findViewById(R.id.ivThumb).performClick();
        Intent open = nextStarted();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("onBack", true));
        String shown = open.getStringExtra("finlpath");
        assertTrue(probe(shown).contains("codec_type=video"));
        ShareActivity s = launch(ShareActivity.class, open);
        assertNull(ShadowDialog.getLatestDialog());
        row.findViewById(R.id.ivDelete).performClick();
        assertFalse(new File(shown).exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).findViewById(R.id.ivDelete).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(0, dir.list().length);
    }

    static View row(RecyclerView rv, int position) {
        assertTrue(waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickVideo() throws Exception {
        String video = clip(new File(media, "Camera"), "clip.mp4", "320x240", 2);
        AlbumVideoActivity a = launch(AlbumVideoActivity.class, new Intent());
        RecyclerView grid = a.findViewById(R.id.recycleImage);
        assertTrue(waitFor(() -> grid.getAdapter() != null, 20000));
        assertEquals("Camera", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        row(grid, 0).findViewById(R.id.linMain).performClick();
        Dialog format = ShadowDialog.getLatestDialog();
        format.findViewById(R.id.ivPortrait).performClick();
        format.findViewById(R.id.btnContinue).performClick();
        Intent editor = nextStarted();
        assertEquals(EditorVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(video, editor.getStringExtra("videoPath"));
        assertEquals("portrait", editor.getStringExtra("videoFormat"));
    }

    @Test
    public void videoEditing() throws Exception {
        unpacked();
        String video = clip(new File(media, "Camera"), "clip.mp4", "320x240", 2);
        retrieverKnows(video);
        EditorVideoActivity e = launch(EditorVideoActivity.class, new Intent()
                .putExtra("videoPath", video).putExtra("videoFormat", "square"));
        File temp = new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp_video/temp_video.mp4");
        assertTrue(waitFor(() -> !AppHelper.progressDialog.isShowing(), 30000));
        assertTrue(probe(temp.getPath()).contains("width=720|height=720"));
        retrieverKnows(temp.getPath());
        assertNotNull(((PlayerView) e.findViewById(R.id.videoPreview)).getPlayer());
        e.findViewById(R.id.linImgStyleClick).performClick();
        tap(sheetList(), effectPosition("square", "colorful"));
        e.findViewById(R.id.linImgFrameRecycleClick).performClick();
        tap(sheetList(), 1);
        e.findViewById(R.id.linAddStickersClik).performClick();
        tap(sheetList(), 0);
        e.findViewById(R.id.ivDone).performClick();
        Intent process = nextStarted();
        assertEquals(2, process.getIntExtra("result", -1));
        String info = probe(rendered(process));
        assertTrue(info, info.contains("codec_type=video|width=720|height=720"));
        assertTrue(info, info.contains("duration=2.0"));
    }

    @Test
    public void slideshow() throws Exception {
        unpacked();
        AlbumActivity.selectedImages.clear();
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
            PhotoModel m = new PhotoModel();
            m.setPath(photo(color + ".jpg", color));
            AlbumActivity.selectedImages.add(m);
        }
        EditorMultiActivity e = launch(EditorMultiActivity.class, new Intent().putExtra("videoFormat", "square"));
        assertEquals("00:07", ((TextView) e.findViewById(R.id.tvEndTime)).getText().toString());
        e.findViewById(R.id.linImgEffectClick).performClick();
        tap(sheetList(), 1);
        e.findViewById(R.id.linImgFrameRecycleClick).performClick();
        tap(sheetList(), 1);
        e.findViewById(R.id.linAddStickersClik).performClick();
        tap(sheetList(), 0);
        SeekBar seek = e.findViewById(R.id.seekbarPlay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(seek.getProgress() >= 2000);
        e.findViewById(R.id.imgPlayPause).performClick();
        e.findViewById(R.id.ivDone).performClick();
        Intent process = nextStarted();
        assertEquals(1, process.getIntExtra("result", -1));
        String info = probe(rendered(process));
        assertTrue(info, info.contains("codec_type=video|width=720|height=720"));
        assertTrue(info, info.contains("codec_type=audio"));
        assertTrue(info, info.contains("duration=7.0"));
    }
}
