// Stand-in for GPUImage's GPUImagePosterizeFilter (gpuimage 2.x; its shader needs OpenGL): a colour
// matrix with very strong contrast, pushing colours towards few flat levels (no banding).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePosterizeFilter extends GPUImageFilter {

    public GPUImagePosterizeFilter() {
        super(contrast(3f, 0f));
    }
}
