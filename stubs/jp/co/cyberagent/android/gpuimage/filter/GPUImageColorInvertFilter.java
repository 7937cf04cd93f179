// Stand-in for GPUImage's GPUImageColorInvertFilter (gpuimage 2.x; its shader needs OpenGL):
// inverts each colour channel.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    public GPUImageColorInvertFilter() {
        super(new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}));
    }
}
