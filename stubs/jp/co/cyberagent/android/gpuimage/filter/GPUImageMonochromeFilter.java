// Stand-in for GPUImage's GPUImageMonochromeFilter (gpuimage 2.x; its shader needs OpenGL):
// luminance tinted warm brown.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageMonochromeFilter extends GPUImageFilter {

    public GPUImageMonochromeFilter() {
        super(new ColorMatrix(new float[]{
                1.0f * 0.299f, 1.0f * 0.587f, 1.0f * 0.114f, 0, 0,
                0.8f * 0.299f, 0.8f * 0.587f, 0.8f * 0.114f, 0, 0,
                0.55f * 0.299f, 0.55f * 0.587f, 0.55f * 0.114f, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
