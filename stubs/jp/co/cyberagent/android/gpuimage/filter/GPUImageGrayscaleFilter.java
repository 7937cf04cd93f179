// Stand-in for GPUImage's GPUImageGrayscaleFilter (gpuimage 2.x; its shader needs OpenGL):
// luminance grey.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
        super(grey(1f, 0f));
    }
}
