package com.bramerel.animation.videomaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    /**
     * Larger photos are decoded with a power-of-two sample size, so that neither side exceeds this.
     */
    private static final int MAX_SIDE = 2048;

    /**
     * Decodes an image file, downsampled to at most MAX_SIDE per side and turned upright by its
     * EXIF orientation. Null when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap stretched to width x height.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * A width x height ARGB_8888 bitmap: background fills it, and src is fitted inside (keeping its
     * aspect ratio, inset by padding on each side), multiplied by scale and centred on top.
     * scale 1.0 and padding 0 give a plain fit.
     */
    public static Bitmap combineBitmaps(Bitmap src, Bitmap background, int width, int height, float scale, int padding) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(background, null, new RectF(0, 0, width, height), paint);
        float fit = Math.min((width - 2f * padding) / src.getWidth(), (height - 2f * padding) / src.getHeight()) * scale;
        float w = src.getWidth() * fit;
        float h = src.getHeight() * fit;
        float left = (width - w) / 2f;
        float top = (height - h) / 2f;
        canvas.drawBitmap(src, null, new RectF(left, top, left + w, top + h), paint);
        return result;
    }
}
