// Stand-in for GPUImage's filter (no OpenGL ES here): it keeps its settings.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float gamma;

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }
}
