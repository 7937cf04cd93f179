// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif; its decoder is a native
// library built for Android only): decodes the GIF with Android's own ImageDecoder and animates it
// (AnimatedImageDrawable), starting at once as the library does.
package pl.droidsonroids.gif;

import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.DrawableWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends DrawableWrapper implements Animatable {

    public GifDrawable(File file) throws IOException {
        super(ImageDecoder.decodeDrawable(ImageDecoder.createSource(checkGif(file))));
        start();
    }

    public GifDrawable(String filePath) throws IOException {
        this(new File(filePath));
    }

    private static File checkGif(File file) throws IOException {
        byte[] header = new byte[3];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(header) != 3 || header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
                throw new IOException("Not a GIF: " + file);
            }
        }
        return file;
    }

    @Override
    public void start() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return getDrawable() instanceof Animatable && ((Animatable) getDrawable()).isRunning();
    }
}
