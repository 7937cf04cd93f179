// Stand-in for GPUImage's GPUImageToonFilter (gpuimage 2.x; its shader needs OpenGL): a colour
// matrix
// with boosted saturation and contrast (no outlines).
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageToonFilter extends GPUImageFilter {

    public GPUImageToonFilter() {
        super(toon());
    }

    private static ColorMatrix toon() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(1.9f);
        m.postConcat(contrast(1.4f, 0f));
        return m;
    }
}
