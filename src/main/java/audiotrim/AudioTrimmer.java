/*
 * Turns an AudioSource's trim range into FFmpeg arguments and runs them through FFmpegCmd.exec,
 * passing the listener's success, failure and progress events one-to-one to the TrimCallback. The
 * arguments overwrite the output (-y), seek to startSec, keep durationSec seconds, drop any video
 * stream (-vn) and encode with libmp3lame to the output path.
 */
package audiotrim;

import Jni.FFmpegCmd;
import VideoHandle.OnEditorListener;

/**
 * Cuts [start, start + duration) seconds of the source into an MP3 file with FFmpeg.
 */
public class AudioTrimmer {

    public static class Output {
        private final String path;

        public Output(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Runs in the background; the callback is called from FFmpeg's thread.
     */
    public static void trim(AudioSource source, Output output, final TrimCallback callback) {
        String[] cmd = {
                "-y",
                "-ss", String.valueOf(source.getStartSec()),
                "-t", String.valueOf(source.getDurationSec()),
                "-i", source.getPath(),
                "-vn",
                "-acodec", "libmp3lame",
                output.getPath()};
        // The duration is given in microseconds, so a 5-second trim gives 5000000; the long
        // literal makes the product a long rather than an int.
        FFmpegCmd.exec(cmd, source.getDurationSec() * 1000000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }
        });
    }
}
