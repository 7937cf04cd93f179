// Stand-in for GPUImage's GPUImageSketchFilter (gpuimage 2.x; its shader needs OpenGL): a colour
// matrix giving pale, soft pencil grey (no edge detection).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSketchFilter extends GPUImageFilter {

    public GPUImageSketchFilter() {
        super(grey(0.45f, 70f));
    }
}
