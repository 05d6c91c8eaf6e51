package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for the GPUImage overlay blend (a two-input shader): the set bitmap, scaled to the
 * image's size, is overlay-blended over the image and mixed in by its own alpha. The image's
 * alpha is kept.
 */
public class GPUImageOverlayBlendFilter extends GPUImageFilter {

    private Bitmap mBitmap;

    public GPUImageOverlayBlendFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    protected int[] apply(int[] argb, int w, int h) {
        Bitmap scaled = Bitmap.createScaledBitmap(mBitmap, w, h, true);
        int[] over = new int[w * h];
        scaled.getPixels(over, 0, w, 0, 0, w, h);
        for (int i = 0; i < argb.length; i++) {
            int base = argb[i];
            int top = over[i];
            float mix = (top >>> 24) / 255f;
            argb[i] = (base & 0xFF000000)
                    | blend(base >> 16, top >> 16, mix) << 16
                    | blend(base >> 8, top >> 8, mix) << 8
                    | blend(base, top, mix);
        }
        return argb;
    }

    /**
     * Overlay mode for one channel: dark bases multiply, light bases screen.
     */
    private static int blend(int baseChannel, int overChannel, float mix) {
        float base = (baseChannel & 0xFF) / 255f;
        float over = (overChannel & 0xFF) / 255f;
        float blended = base < 0.5f ? 2 * base * over : 1 - 2 * (1 - base) * (1 - over);
        return Math.round((base + (blended - base) * mix) * 255f);
    }
}
