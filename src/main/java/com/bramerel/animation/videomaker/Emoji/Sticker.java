package com.bramerel.animation.videomaker.Emoji;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A sticker on an EmojiView: its content of getWidth() x getHeight() is placed on the view by the
 * matrix. The flip mirrors the content about its own vertical centre line and leaves the matrix,
 * so the corners keep their places.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content in sticker coordinates: 0..getWidth() x 0..getHeight(), not flipped. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flipped)
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /** Corners on the view, in the order left-top, right-top, left-bottom, right-bottom (x, y each). */
    public float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public PointF getMappedCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse))
            return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
