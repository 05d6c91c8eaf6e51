package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage contrast filter (a shader): each colour channel c in 0..1 becomes
 * (c - 0.5) * contrast + 0.5, clamped. Alpha is kept.
 */
public class GPUImageContrastFilter extends GPUImageFilter {

    private float mContrast;

    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    @Override
    protected int[] apply(int[] argb, int w, int h) {
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            argb[i] = (c & 0xFF000000) | channel(c >> 16) << 16 | channel(c >> 8) << 8 | channel(c);
        }
        return argb;
    }

    private int channel(int c) {
        float v = ((c & 0xFF) / 255f - 0.5f) * mContrast + 0.5f;
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
