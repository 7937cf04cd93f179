// Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android:gpuimage 2.x, whose OpenGL renderer does
// not run on the JVM): applies the filter's colour matrix to the image on a Canvas.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap of the image's size with the filter applied; the image itself stays as it is. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
