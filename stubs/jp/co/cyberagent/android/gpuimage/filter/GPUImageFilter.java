// Stand-in for GPUImage's GPUImageFilter (gpuimage 2.x; its shaders need OpenGL): the base filter
// is
// the identity; each subclass is one colour matrix that GPUImage applies on a Canvas.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    private final ColorMatrix colorMatrix;

    public GPUImageFilter() {
        this(new ColorMatrix());
    }

    protected GPUImageFilter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    /** Scales each colour channel by contrast around mid-grey, then adds offset. */
    static ColorMatrix contrast(float contrast, float offset) {
        float t = 128f * (1f - contrast) + offset;
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, t,
                0, contrast, 0, 0, t,
                0, 0, contrast, 0, t,
                0, 0, 0, 1, 0});
    }

    /** Grey from luminance, then contrast around mid-grey and an offset. */
    static ColorMatrix grey(float contrast, float offset) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(0f);
        m.postConcat(contrast(contrast, offset));
        return m;
    }
}
