// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): an ImageView, usable from
// layout XML, whose setImageURI shows a GIF file as a GifDrawable and anything else as ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()))) {
            try {
                setImageDrawable(new GifDrawable(new File(uri.getPath())));
                return;
            } catch (IOException e) {
                // not a readable GIF: shown as ImageView shows it
            }
        }
        super.setImageURI(uri);
    }
}
