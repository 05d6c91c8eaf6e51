package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage box blur (a shader): a separable box blur on the CPU whose radius is
 * max(1, round(2 * blurSize)) pixels. Edges repeat the border pixels.
 */
public class GPUImageBoxBlurFilter extends GPUImageFilter {

    private final int mRadius;

    public GPUImageBoxBlurFilter(float blurSize) {
        mRadius = Math.max(1, Math.round(2 * blurSize));
    }

    @Override
    protected int[] apply(int[] argb, int w, int h) {
        blur(argb, w, h, mRadius);
        return argb;
    }

    /**
     * Blurs all four channels in place, first along rows, then along columns.
     */
    static void blur(int[] argb, int w, int h, int radius) {
        int[] tmp = new int[argb.length];
        for (int y = 0; y < h; y++) {
            blurLine(argb, tmp, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            blurLine(tmp, argb, x, w, h, radius);
        }
    }

    /**
     * Averages one line of n pixels (first at start, step stride) from src into dst, with a
     * running sum over the window [i - radius, i + radius].
     */
    private static void blurLine(int[] src, int[] dst, int start, int stride, int n, int radius) {
        int size = 2 * radius + 1;
        int a = 0, r = 0, g = 0, b = 0;
        for (int i = -radius; i <= radius; i++) {
            int c = src[start + clamp(i, n) * stride];
            a += c >>> 24;
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
        }
        for (int i = 0; i < n; i++) {
            dst[start + i * stride] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
            int out = src[start + clamp(i - radius, n) * stride];
            int in = src[start + clamp(i + radius + 1, n) * stride];
            a += (in >>> 24) - (out >>> 24);
            r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
            g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
            b += (in & 0xFF) - (out & 0xFF);
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
