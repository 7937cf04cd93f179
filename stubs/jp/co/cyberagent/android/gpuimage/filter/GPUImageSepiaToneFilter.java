// Stand-in for GPUImage's GPUImageSepiaToneFilter (gpuimage 2.x; its shader needs OpenGL): the
// usual sepia colour matrix.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageSepiaToneFilter extends GPUImageFilter {

    public GPUImageSepiaToneFilter() {
        super(new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
