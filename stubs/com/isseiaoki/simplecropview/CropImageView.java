// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served here): an
// ImageView that loads the image from a Uri, rotates it in quarter turns, and crops the largest centred
// rectangle of the crop mode's ratio (the whole image with no mode). The frame is fixed (no dragging).
// Callbacks come on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Both execute methods decode the image on the calling thread and only post the callback, while
 * the library loads and crops in the background; initialFrameRect and useThumbnail ignore their
 * arguments. Cropping decodes its Uri afresh and applies the rotation kept since the last load, so
 * a different Uri gets that image's rotation. For RATIO_9_16 on a 1000 x 1000 image, height 1000 x
 * 16 / 9 = 1777 overflows, so height becomes 1000 and width 1000 x 9 / 16 = 562, and the rectangle
 * starts at left 219, top 0.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        SQUARE(1, 1), RATIO_9_16(9, 16);

        private final int width;
        private final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap source;
    private int rotation;
    private CropMode cropMode;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(sourceUri);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        rotation = ((rotation + degrees.degrees) % 360 + 360) % 360;
        if (source != null) {
            setImageBitmap(rotate(source, rotation));
        }
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        public LoadRequest initialFrameRect(RectF initialFrameRect) {
            return this;
        }

        public LoadRequest useThumbnail(boolean useThumbnail) {
            return this;
        }

        public void execute(LoadCallback callback) {
            try {
                source = decode(uri);
                rotation = 0;
                setImageBitmap(source);
                mainHandler.post(callback::onSuccess);
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        /** Decodes the source again at full size, applies the view's rotation and crops. */
        public void execute(CropCallback callback) {
            try {
                Bitmap rotated = rotate(decode(uri), rotation);
                Rect r = centredRect(rotated.getWidth(), rotated.getHeight());
                Bitmap cropped = Bitmap.createBitmap(rotated, r.left, r.top, r.width(), r.height());
                mainHandler.post(() -> callback.onSuccess(cropped));
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(e));
            }
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        Bitmap bitmap;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            bitmap = BitmapFactory.decodeFile(uri.getPath());
        } else {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + uri);
        }
        return bitmap;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The largest rectangle of the mode's ratio centred in width x height. */
    private Rect centredRect(int width, int height) {
        if (cropMode == null) {
            return new Rect(0, 0, width, height);
        }
        int w = width;
        int h = (int) ((long) width * cropMode.height / cropMode.width);
        if (h > height) {
            h = height;
            w = (int) ((long) height * cropMode.width / cropMode.height);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + Math.max(w, 1), top + Math.max(h, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        Rect r = centredRect(getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF frame = new RectF(r);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}
