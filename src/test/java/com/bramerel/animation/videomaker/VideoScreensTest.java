/*
 * Runs the editing and output screens end to end: most tests make real media with ffmpeg, register
 * its metadata with the shadow retriever, drive the screens by clicks and bottom-sheet taps, then
 * render the command the editor hands to ProcessActivity and check the written file with ffprobe.
 * The first tests cover the single-photo, slideshow and video editors, video picking, rendering,
 * sharing and the saved-videos list; the later ones walk failure and empty branches. Editing tests
 * call unpacked first so the bundled effects and default music exist on disk;
 * editorsWithoutEffects leaves it out, so no effect is in storage there.
 */
package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.activity.AlbumActivity;
import com.bramerel.animation.videomaker.activity.AlbumVideoActivity;
import com.bramerel.animation.videomaker.activity.AudioActivity;
import com.bramerel.animation.videomaker.activity.CreationActivity;
import com.bramerel.animation.videomaker.activity.EditorMultiActivity;
import com.bramerel.animation.videomaker.activity.EditorSingleActivity;
import com.bramerel.animation.videomaker.activity.EditorVideoActivity;
import com.bramerel.animation.videomaker.activity.ProcessActivity;
import com.bramerel.animation.videomaker.activity.ShareActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.model.PhotoModel;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The single, slideshow and video editors, video picking, render, share and saved videos, each through the real
 * FFmpeg stand-in to the video file it writes, then their branches.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest extends VideoHost {

    @Test
    public void singlePhotoVideo() throws Exception {
        // Leaves effects and default music unpacked, the media player reporting 3000 ms for any
        // source, and the Category screen's started intent already consumed.
        unpacked();
        EditorSingleActivity e = launch(EditorSingleActivity.class, new Intent()
                .putExtra("imagePath", photo("red")).putExtra("videoFormat", "portrait"));
        assertTrue(e.audioPlayer.isPlaying());
        // Kept so the next assert can check that choosing an effect released this player, which
        // ShadowMediaPlayer shows as State.END.
        MediaPlayer first = e.audioPlayer;
        e.findViewById(R.id.linImgStyleClick).performClick();
        // effectPosition counts the format's effect folders by modification time, oldest first,
        // which is where the sheet lists them.
        tapInSheet(effectPosition("portrait", "colorful"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        e.findViewById(R.id.linImgFrameRecycleClick).performClick();
        tapInSheet(1);
        e.findViewById(R.id.linAddStickersClik).performClick();
        tapInSheet(0);
        // stickerView is static, so the count is read from the class; one tap on sheet item 0 adds
        // exactly one sticker.
        assertEquals(1, EditorSingleActivity.stickerView.getStickerCount());
        e.findViewById(R.id.imgPlayPause).performClick();
        assertFalse(e.audioPlayer.isPlaying());
        e.findViewById(R.id.imgPlayPause).performClick();
        assertTrue(e.audioPlayer.isPlaying());
        e.findViewById(R.id.linImgAddMusicClick).performClick();
        // Peeking leaves the request queued, so receiveResult below can answer that same intent.
        Intent audio = shadowOf(e).peekNextStartedActivityForResult().intent;
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        // A 2-second tone written under VideoMaker/temp, with its metadata registered before the
        // empty RESULT_OK answer is delivered, so the retriever already knows the file when the
        // editor handles the result.
        retrieverKnows(ffmpeg(new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp"), "Video_music.mp3",
                "-f", "lavfi", "-i", "sine=d=2"));
        shadowOf(e).receiveResult(audio, Activity.RESULT_OK, new Intent());
        File pngs = new File(app.getFilesDir(), "VideoMaker/effects/portrait/colorful/png_10");
        // renameTo returns true only if png_10 existed, so this also proves the colorful effect's
        // png_10 folder was unpacked; export then runs with it named png_.
        assertTrue(pngs.renameTo(new File(pngs.getParent(), "png_")));
        e.findViewById(R.id.ivDone).performClick();
        Intent process = nextStarted();
        // The result extra tells the editors apart: 0 here, 1 from the slideshow editor and 2 from
        // the video editor, as the other tests assert.
        assertEquals(0, process.getIntExtra("result", -1));
        // Output at 30 frames per second, and no explicit -map 0:v stream selection in the
        // command.
        assertTrue(process.getStringExtra("cmdString").contains(" -r 30 "));
        assertFalse(process.getStringExtra("cmdString").contains("-map 0:v"));
        // Portrait renders at 720x1280 with a sound track, lasting 2 seconds.
        assertVideo(rendered(process), "video|width=720|height=1280", "audio", "duration=2.0");
    }

    @Test
    public void slideshow() throws Exception {
        unpacked();
        // selectedImages is static and outlives a test, so it is cleared before the three photos
        // are added in order.
        AlbumActivity.selectedImages.clear();
        for (String color : new String[]{"red", "green", "blue"}) {
            PhotoModel m = new PhotoModel();
            m.setPath(photo(color));
            AlbumActivity.selectedImages.add(m);
        }
        EditorMultiActivity e = launch(EditorMultiActivity.class, new Intent().putExtra("videoFormat", "square"));
        // Three photos give a timeline ending at 00:07, which matches the 7.0-second file rendered
        // below.
        assertEquals("00:07", ((TextView) e.findViewById(R.id.tvEndTime)).getText().toString());
        e.findViewById(R.id.linImgEffectClick).performClick();
        tapInSheet(1);
        e.findViewById(R.id.linImgFrameRecycleClick).performClick();
        tapInSheet(1);
        e.findViewById(R.id.linAddStickersClik).performClick();
        tapInSheet(0);
        // Advancing the main looper by 2.5 s of virtual time plays the preview; the seek bar must
        // then be at 2000 or more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(((SeekBar) e.findViewById(R.id.seekbarPlay)).getProgress() >= 2000);
        e.findViewById(R.id.ivDone).performClick();
        Intent process = nextStarted();
        assertEquals(1, process.getIntExtra("result", -1));
        assertVideo(rendered(process), "video|width=720|height=720", "audio", "duration=7.0");
    }

    @Test
    public void pickVideo() throws Exception {
        // The clip's parent folder name, Camera, is what the screen shows as the folder title.
        String video = clip(new File(media, "Camera"), "clip.mp4", "320x240", 2);
        AlbumVideoActivity a = launch(AlbumVideoActivity.class, new Intent());
        RecyclerView grid = a.findViewById(R.id.recycleImage);
        // The grid has no adapter until the video scan is done, so the test waits for it.
        assertTrue(waitFor(() -> grid.getAdapter() != null, 20000));
        assertEquals("Camera", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        row(grid, 0).findViewById(R.id.linMain).performClick();
        Dialog format = ShadowDialog.getLatestDialog();
        // Portrait is chosen in the format dialog before Continue; the editor intent carries both
        // the picked path and that format.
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
        // An array so the anonymous listener can set it; it turns true when the first ExoPlayer is
        // released.
        boolean[] released = {false};
        ((SimpleExoPlayer) ((PlayerView) e.findViewById(R.id.videoPreview)).getPlayer()).addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerReleased(EventTime eventTime) {
                released[0] = true;
            }
        });
        // The progress dialog stays up while the source is converted; once it hides, the first
        // player must be released within a second.
        assertTrue(waitFor(() -> !AppHelper.progressDialog.isShowing(), 30000));
        assertTrue(waitFor(() -> released[0], 1000));
        String temp = new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp_video/temp_video.mp4").getPath();
        // The 320x240 source comes out of conversion at 720x720 for the square format, and its
        // metadata is registered before the editor goes on.
        assertVideo(temp, "width=720|height=720");
        retrieverKnows(temp);
        // A player is attached to the preview again after the first one was released.
        assertNotNull(((PlayerView) e.findViewById(R.id.videoPreview)).getPlayer());
        assertTrue(waitFor(() -> ((ImageView) e.findViewById(R.id.gifEffect)).getDrawable() != null, 5000));
        e.findViewById(R.id.linImgStyleClick).performClick();
        tapInSheet(effectPosition("square", "colorful"));
        e.findViewById(R.id.linImgFrameRecycleClick).performClick();
        tapInSheet(1);
        e.findViewById(R.id.linAddStickersClik).performClick();
        tapInSheet(0);
        File pngs = new File(app.getFilesDir(), "VideoMaker/effects/square/colorful/png_10");
        assertTrue(pngs.renameTo(new File(pngs.getParent(), "png_")));
        e.findViewById(R.id.ivDone).performClick();
        Intent process = nextStarted();
        // Video-editor exports carry result 2; the rendered file keeps the 2-second length of the
        // clip.
        assertEquals(2, process.getIntExtra("result", -1));
        assertTrue(process.getStringExtra("cmdString").contains(" -r 30 "));
        assertVideo(rendered(process), "video|width=720|height=720", "audio", "duration=2.0");
    }

    @Test
    public void renderShowsProgressThenShares() throws Exception {
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        // A 100-second still-image encode, long enough for the progress text to pass through
        // values between the start and the end.
        ProcessActivity p = launch(ProcessActivity.class, new Intent().putExtra("cmdString", "-y -loop 1 -i "
                        + photo("blue") + " -c:v libx264 -t 100 -preset ultrafast -pix_fmt yuv420p " + out)
                .putExtra("filePath", out).putExtra("duration", 100000000L).putExtra("result", 0));
        TextView progress = p.findViewById(R.id.tvProgress);
        Set<String> seen = new HashSet<>();
        // Each poll records the text shown at that moment, until the activity finishes.
        assertTrue(waitFor(() -> {
            seen.add(progress.getText().toString());
            return p.isFinishing();
        }, 60000));
        // Keeps only the percentages 1 to 99: "Processing 42 %" stays, while "Processing 0 %" and
        // "Processing 100 %" are dropped; at least one must remain.
        seen.removeIf(t -> !t.matches("Processing [1-9][0-9]? %"));
        assertFalse(seen.isEmpty());
        assertEquals(out, shadowOf(p).getNextStartedActivity().getStringExtra("finlpath"));
        assertVideo(out, "duration=100.0");
    }

    @Test
    public void shareScreen() throws Exception {
        String video = clip(tmp.getRoot(), "v.mp4", "64x64", 1);
        ShareActivity s = launch(ShareActivity.class, new Intent().putExtra("finlpath", video));
        // Opened without an onBack extra, the share screen shows a dialog on launch; in
        // myCreations, with onBack false, none appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((PlayerView) s.findViewById(R.id.videoPreview)).getPlayer());
        s.findViewById(R.id.imgWhatsapp).performClick();
        // WhatsApp is not installed in the shadow package manager, so its button only shows a
        // toast.
        assertEquals("WhatsApp is not Installed.", ShadowToast.getTextOfLatestToast());
        PackageInfo fb = new PackageInfo();
        fb.packageName = Constants.facebookPackage;
        // Once the Facebook package is installed, the Facebook button sends the video straight to
        // that package.
        shadowOf(app.getPackageManager()).installPackage(fb);
        s.findViewById(R.id.imgFb).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Constants.facebookPackage, send.getPackage());
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        s.findViewById(R.id.imgMore).performClick();
        send = nextStarted();
        // More leaves the package unset, so the target is left open; the stream is the same file
        // Uri.
        assertNull(send.getPackage());
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void myCreations() throws Exception {
        // Saved videos are listed from DCIM/VideoMaker; two 1-second clips give two rows.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoMaker");
        clip(dir, "Video_a.mp4", "64x64", 1);
        clip(dir, "Video_b.mp4", "64x64", 1);
        CreationActivity c = launch(CreationActivity.class, new Intent());
        RecyclerView rv = c.findViewById(R.id.rvCreation);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        row.findViewById(R.id.ivShare).performClick();
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        row.findViewById(R.id.ivThumb).performClick();
        Intent open = nextStarted();
        // The thumbnail opens the share screen with onBack false, and launching that intent shows
        // no dialog.
        assertFalse(open.getBooleanExtra("onBack", true));
        String shown = open.getStringExtra("finlpath");
        assertVideo(shown, "codec_type=video");
        launch(ShareActivity.class, open);
        assertNull(ShadowDialog.getLatestDialog());
        // The kept row view of position 0 deletes the file on disk and the row from the adapter, 2
        // rows to 1; the second delete leaves 0 rows, the no-data text and an empty folder.
        row.findViewById(R.id.ivDelete).performClick();
        assertFalse(new File(shown).exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).findViewById(R.id.ivDelete).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(0, dir.list().length);
    }

    // Branches and error paths under these screens.

    @Test
    public void rejectedCommandEndsOnTheFailurePath() throws Exception {
        File out = new File(tmp.getRoot(), "half.mp4");
        // Created beforehand so the last assert shows the failure path removes an output that
        // already existed.
        out.createNewFile();
        // The input file does not exist, so the command fails: no share screen starts, a toast
        // reports it and the output is removed.
        ProcessActivity p = launch(ProcessActivity.class, new Intent().putExtra("cmdString", "-y -i /no/such.jpg " + out)
                .putExtra("filePath", out.getPath()).putExtra("duration", 1000000L).putExtra("result", 2).putExtra("previewPath", new byte[0]));
        assertTrue(waitFor(p::isFinishing, 20000));
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals("Video could not be created", ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());
    }

    /** Without effect ("aatlas"), frame or sticker the editors' graphs are the plain ones; a tall source. */
    @Test
    public void editorsExportWithoutOverlays() throws Exception {
        unpacked();
        EditorSingleActivity single = launch(EditorSingleActivity.class, new Intent()
                .putExtra("imagePath", photo("red")).putExtra("videoFormat", "square"));
        single.findViewById(R.id.linImgStyleClick).performClick();
        tapInSheet(effectPosition("square", "aatlas"));
        single.findViewById(R.id.ivDone).performClick();
        Intent process = nextStarted();
        // %03d is ffmpeg's numbered-image pattern; its absence shows no effect frames are read
        // when aatlas is chosen.
        assertFalse(process.getStringExtra("cmdString").contains("%03d"));
        assertVideo(rendered(process), "width=720|height=720");

        // A 240x320 source, taller than wide, renders for the portrait format at 720x1280 and
        // keeps its sound.
        String tall = clip(tmp.getRoot(), "tall.mp4", "240x320", 2);
        retrieverKnows(tall);
        EditorVideoActivity video = launch(EditorVideoActivity.class, new Intent()
                .putExtra("videoPath", tall).putExtra("videoFormat", "portrait"));
        // The wait ends when the effect GIF is drawn; temp_video.mp4 is registered after that,
        // before the export.
        assertTrue(waitFor(() -> ((ImageView) video.findViewById(R.id.gifEffect)).getDrawable() != null, 30000));
        retrieverKnows(new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp_video/temp_video.mp4").getPath());
        video.findViewById(R.id.linImgStyleClick).performClick();
        tapInSheet(effectPosition("portrait", "aatlas"));
        video.findViewById(R.id.ivDone).performClick();
        process = nextStarted();
        assertFalse(process.getStringExtra("cmdString").contains("%03d"));
        assertVideo(rendered(process), "width=720|height=1280", "audio");
    }

    /** Before any effect is in storage: the preview toggles, the effect sheet opens, and export leaves the effect out. */
    @Test
    public void editorsWithoutEffects() throws Exception {
        // No unpacked() here, so no effect folders exist; flMain toggles the preview and the style
        // sheet still opens.
        EditorSingleActivity single = launch(EditorSingleActivity.class, new Intent()
                .putExtra("imagePath", photo("red")).putExtra("videoFormat", "square"));
        single.findViewById(R.id.flMain).performClick();
        single.findViewById(R.id.linImgStyleClick).performClick();
        single.findViewById(R.id.ivDone).performClick();
        assertFalse(nextStarted().getStringExtra("cmdString").contains("%03d"));

        String source = clip(tmp.getRoot(), "clip.mp4", "320x240", 1);
        retrieverKnows(source);
        EditorVideoActivity video = launch(EditorVideoActivity.class, new Intent()
                .putExtra("videoPath", source).putExtra("videoFormat", "square"));
        // Waits for the conversion's progress dialog to hide before touching the screen.
        assertTrue(waitFor(() -> !AppHelper.progressDialog.isShowing(), 30000));
        video.findViewById(R.id.flMain).performClick();
        video.findViewById(R.id.linImgStyleClick).performClick();
        video.findViewById(R.id.ivDone).performClick();
        assertFalse(nextStarted().getStringExtra("cmdString").contains("%03d"));
    }

    @Test
    public void videoFoldersTheFormatDefaultAndAnEmptyStore() throws Exception {
        // With no video in storage the folder list still gets an adapter, and the no-data text is
        // shown.
        AlbumVideoActivity empty = launch(AlbumVideoActivity.class, new Intent());
        assertTrue(waitFor(() -> ((RecyclerView) empty.findViewById(R.id.recycleFolder)).getAdapter() != null, 20000));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoData).getVisibility());

        clip(new File(media, "Camera"), "old.mp4", "64x64", 1);
        // Sleeps just over a second so old.mp4's modification time differs from the later clips
        // even where file times have one-second resolution.
        Thread.sleep(1100);
        String movie = clip(new File(media, "Movies"), "movie.mp4", "64x64", 1);
        clip(new File(media, "Camera"), "new.mp4", "64x64", 1);
        AlbumVideoActivity a = launch(AlbumVideoActivity.class, new Intent());
        RecyclerView folders = a.findViewById(R.id.recycleFolder);
        assertTrue(waitFor(() -> folders.getAdapter() != null, 20000));
        // Camera and Movies make two folders; Movies is at position 1, so its row opens it.
        assertEquals(2, folders.getAdapter().getItemCount());
        row(folders, 1).findViewById(R.id.linMain).performClick();
        assertEquals("Movies", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        row(a.findViewById(R.id.recycleImage), 0).findViewById(R.id.linMain).performClick();
        // Continue with no format picked gives the default, square.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
        Intent editor = nextStarted();
        assertEquals(movie, editor.getStringExtra("videoPath"));
        assertEquals("square", editor.getStringExtra("videoFormat"));
    }

    @Test
    public void missingVideoAndNoCreations() throws Exception {
        // A path to no file: the Instagram button fails with a toast, while the dialog opened at
        // launch still works.
        ShareActivity s = launch(ShareActivity.class, new Intent().putExtra("finlpath", "/no/such.mp4"));
        s.findViewById(R.id.imgInsta).performClick();
        assertEquals("Something went wrong...!!", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRate).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        CreationActivity c = launch(CreationActivity.class, new Intent());
        assertEquals(View.VISIBLE, c.findViewById(R.id.txtNoData).getVisibility());
        // With no saved videos the list is never given an adapter, and the no-data text shows.
        assertNull(((RecyclerView) c.findViewById(R.id.rvCreation)).getAdapter());
    }
}
