// Stand-in for GPUImage's GPUImageHazeFilter (gpuimage 2.x; its shader needs OpenGL): a colour
// matrix that blends the image a quarter of the way towards a pale blue haze.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageHazeFilter extends GPUImageFilter {

    public GPUImageHazeFilter() {
        super(new ColorMatrix(new float[]{
                0.75f, 0, 0, 0, 0.25f * 215,
                0, 0.75f, 0, 0, 0.25f * 228,
                0, 0, 0.75f, 0, 0.25f * 255,
                0, 0, 0, 1, 0}));
    }
}
