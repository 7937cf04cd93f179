// Stand-in for EpMedia's Jni.FFmpegCmd (EpMedia and its bundled ffmpeg are not served here): hands the
// same arguments to the machine's ffmpeg (Debian's package) on a background thread, reports progress
// from ffmpeg's "time=" output against the given duration, then success (exit 0) or failure.
package Jni;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;

public class FFmpegCmd {

    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    /** Debian's ffmpeg, looked up on the PATH. */
    private static final String FFMPEG = "ffmpeg";

    private FFmpegCmd() {
    }

    /**
     * @param cmds     ffmpeg's arguments, with or without "ffmpeg" in front
     * @param duration expected output duration in microseconds, for the progress fraction
     */
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        List<String> command = new ArrayList<>();
        if (cmds.length == 0 || !new File(cmds[0]).getName().equals(FFMPEG)) {
            command.add(FFMPEG);
        }
        command.addAll(Arrays.asList(cmds));
        Thread thread = new Thread(() -> run(command, duration, listener), "FFmpegCmd");
        thread.setDaemon(true);
        thread.start();
    }

    private static void run(List<String> command, long duration, OnEditorListener listener) {
        Deque<String> tail = new ArrayDeque<>();
        int exit;
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            readLines(process.getErrorStream(), line -> {
                tail.addLast(line);
                if (tail.size() > 10) {
                    tail.removeFirst();
                }
                Matcher m = TIME.matcher(line);
                if (m.find() && duration > 0) {
                    double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                            + Double.parseDouble(m.group(3));
                    listener.onProgress((float) Math.min(1.0, seconds * 1000000.0 / duration));
                }
            });
            exit = process.waitFor();
        } catch (IOException e) {
            tail.addLast(String.valueOf(e));
            exit = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exit = -1;
        }
        if (exit == 0) {
            listener.onSuccess();
        } else {
            System.err.println("FFmpegCmd: " + String.join(" ", command) + " failed (" + exit + "):\n"
                    + String.join("\n", tail));
            listener.onFailure();
        }
    }

    /** ffmpeg ends its progress lines with '\r', other lines with '\n'. */
    private static void readLines(InputStream in, Consumer<String> onLine) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\r' || c == '\n') {
                if (line.length() > 0) {
                    onLine.accept(line.toString());
                    line.setLength(0);
                }
            } else {
                line.append((char) c);
            }
        }
        if (line.length() > 0) {
            onLine.accept(line.toString());
        }
    }
}
