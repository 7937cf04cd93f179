// Stand-in for GPUImage's GPUImageCrosshatchFilter (gpuimage 2.x; its shader needs OpenGL): a
// colour matrix giving dark, hard ink grey (the hatching pattern itself is not drawn).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageCrosshatchFilter extends GPUImageFilter {

    public GPUImageCrosshatchFilter() {
        super(grey(2.2f, -60f));
    }
}
