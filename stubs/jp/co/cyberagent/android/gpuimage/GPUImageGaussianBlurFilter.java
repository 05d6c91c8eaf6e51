package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage Gaussian blur (a shader): three box blurs of radius
 * max(1, round(blurSize)) on the CPU, which come close to a Gaussian.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private final int mRadius;

    public GPUImageGaussianBlurFilter(float blurSize) {
        mRadius = Math.max(1, Math.round(blurSize));
    }

    @Override
    protected int[] apply(int[] argb, int w, int h) {
        for (int i = 0; i < 3; i++) {
            GPUImageBoxBlurFilter.blur(argb, w, h, mRadius);
        }
        return argb;
    }
}
