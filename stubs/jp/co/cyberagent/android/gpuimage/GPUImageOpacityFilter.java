package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage opacity filter (a shader): alpha is multiplied by the opacity,
 * which is 1 until set.
 */
public class GPUImageOpacityFilter extends GPUImageFilter {

    private float mOpacity = 1f;

    public GPUImageOpacityFilter() {
    }

    public void setOpacity(float opacity) {
        mOpacity = opacity;
    }

    @Override
    protected int[] apply(int[] argb, int w, int h) {
        for (int i = 0; i < argb.length; i++) {
            int alpha = Math.round((argb[i] >>> 24) * mOpacity);
            alpha = Math.max(0, Math.min(255, alpha));
            argb[i] = (argb[i] & 0x00FFFFFF) | alpha << 24;
        }
        return argb;
    }
}
