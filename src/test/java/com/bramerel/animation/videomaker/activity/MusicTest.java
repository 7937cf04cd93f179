/*
 * Tests AudioActivity, the music picker, with server tracks in recycleOnlineMusic and device
 * tracks in recycleMusic. tone makes real audio files by running ffmpeg, and playable registers
 * them with Robolectric's media player and metadata shadows, which know a file only once given its
 * duration. seconds reads a duration back through ffprobe so the trimmed output can be measured.
 * Each test stores the server token, creates one device file, registers the server track's local
 * path, launches the activity and waits until the lists hold two server rows and one device row.
 * ffmpeg and ffprobe must be on the PATH, since both are started by bare name.
 */
package com.bramerel.animation.videomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.AppHost;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.stub.ApiServer;
import com.preference.PowerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The music screen the editors start for a result. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest extends AppHost {

    /** A tone of the given length, in the file's format, made by ffmpeg. */
    static File tone(File file, int seconds) throws Exception {
        // Creates the folder first so ffmpeg can write into a path that may not exist yet.
        file.getParentFile().mkdirs();
        // Uses lavfi's sine source at 440 Hz for the given seconds; -y overwrites, and the output
        // format follows the file's extension. waitFor blocks until ffmpeg exits, and its exit
        // code is not checked.
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                file.getPath()).inheritIO().start().waitFor();
        return file;
    }

    /** What the device's media framework would tell of the file: it plays, and lasts this long. */
    static void playable(File file, int millis) {
        // MediaInfo takes the duration in ms and a preparation delay of 0; the metadata entry
        // reports the same duration as a string, e.g. "6000".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + millis);
    }

    static double seconds(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getPath()).start();
        // csv=p=0 prints just the number, e.g. "3.004", which is parsed as seconds.
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }

    static View row(RecyclerView list, int position, int id) {
        // Idles first so pending clicks and binds are processed before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static int count(RecyclerView list) {
        // Returns 0 while no adapter is attached, so waitFor can poll from the moment the activity
        // opens.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void serverAndDeviceTracksPlayAndTheTrimmedOneGoesBack() throws Exception {
        PowerPreference.getDefaultFile().putString(Constants.tokenKey, ApiServer.token);
        // The device song lasts 6 s and the server track 5 s; those same lengths are registered
        // below.
        File song = tone(new File(media, "Music/song.mp3"), 6);
        // Where the server track is saved once downloaded; it is registered before it exists so
        // the player can open it later.
        File online = new File(app.getFilesDir(), "VideoMaker/music/soft_tone.mp3");
        playable(song, 6000);
        playable(online, 5000);
        AudioActivity audio = launch(AudioActivity.class, new Intent(app, AudioActivity.class));
        RecyclerView onlineList = audio.findViewById(R.id.recycleOnlineMusic);
        RecyclerView deviceList = audio.findViewById(R.id.recycleMusic);
        assertTrue(waitFor(() -> count(onlineList) == 2 && count(deviceList) == 1, 20000));

        // A server track not yet downloaded: premium dialog, then the ad flow, whose fallback downloads it.
        row(onlineList, 0, R.id.relMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(waitFor(() -> AudioActivity.mediaPlayer != null && AudioActivity.mediaPlayer.isPlaying(), 20000));
        // The downloaded file must match the server's copy byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/files/audio/soft_tone.mp3").toPath()),
                Files.readAllBytes(online.toPath()));

        // The device track: tap plays it, its play button pauses and resumes; the server track's player is released.
        MediaPlayer first = AudioActivity.mediaPlayer;
        audio.findViewById(R.id.linMusic).performClick();
        row(deviceList, 0, R.id.relMain).performClick();
        MediaPlayer player = AudioActivity.mediaPlayer;
        // END is the shadow state after release, so the server track's player has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource(song.getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        row(deviceList, 0, R.id.ivMusicPlay).performClick();
        assertFalse(player.isPlaying());
        row(deviceList, 0, R.id.ivMusicPlay).performClick();
        assertTrue(player.isPlaying());

        // Trim to 1..4 s and save: a 3 s mp3 in the temp folder, RESULT_OK back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Thumbs at 1 s and 4 s select 4 − 1 = 3 s, checked below against ffprobe within ±0.2 s.
        audio.range_slider5.getThumb(0).setValue(1);
        audio.range_slider5.getThumb(1).setValue(4);
        audio.findViewById(R.id.card_add_music).performClick();
        assertTrue(waitFor(audio::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());
        // The trimmed track is written to VideoMaker/temp/Video_music.mp3 on external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "VideoMaker/temp/Video_music.mp3");
        assertEquals(3.0, seconds(saved), 0.2);
    }

    @Test
    public void aDownloadedTrackPlaysAtOnceAndOnlyAnMp3IsTrimmed() throws Exception {
        PowerPreference.getDefaultFile().putString(Constants.tokenKey, ApiServer.token);
        // A 2 s WAV on the device, which the save step must refuse.
        File voice = tone(new File(media, "Music/voice.wav"), 2);
        File online = new File(app.getFilesDir(), "VideoMaker/music/soft_tone.mp3");
        // Pre-placing the server file makes the track count as already downloaded.
        online.getParentFile().mkdirs();
        Files.copy(new File("stubs/server-data/files/audio/soft_tone.mp3").toPath(), online.toPath());
        playable(voice, 2000);
        playable(online, 5000);
        AudioActivity audio = launch(AudioActivity.class, new Intent(app, AudioActivity.class));
        RecyclerView onlineList = audio.findViewById(R.id.recycleOnlineMusic);
        RecyclerView deviceList = audio.findViewById(R.id.recycleMusic);
        assertTrue(waitFor(() -> count(onlineList) == 2 && count(deviceList) == 1, 20000));
        // With no track chosen, saving only shows a toast.
        audio.findViewById(R.id.card_add_music).performClick();
        assertEquals("Please Select Audio File", ShadowToast.getTextOfLatestToast());

        row(onlineList, 0, R.id.relMain).performClick();
        // An already-downloaded track plays straight from its local file with no premium dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(DataSource.toDataSource(online.getPath()), shadowOf(AudioActivity.mediaPlayer).getDataSource());

        audio.findViewById(R.id.linMusic).performClick();
        row(deviceList, 0, R.id.relMain).performClick();
        // The WAV is selected, but saving refuses it with a toast and the screen stays open.
        audio.findViewById(R.id.card_add_music).performClick();
        assertEquals("Please Select only mp3 Audio file", ShadowToast.getTextOfLatestToast());
        assertFalse(audio.isFinishing());
    }
}
