package com.amnix.skinsmoothness;

import android.graphics.Bitmap;

/**
 * Stand-in for the AmniX skin smoothing SDK (a native library): a small CPU version. Smoothness
 * box-blurs the stored bitmap, whiteness lightens it.
 */
public class AmniXSkinSmooth {

    private static final AmniXSkinSmooth sInstance = new AmniXSkinSmooth();

    private Bitmap mBitmap;

    private AmniXSkinSmooth() {
    }

    public static AmniXSkinSmooth getInstance() {
        return sInstance;
    }

    /**
     * Keeps the bitmap to work on. A mutable bitmap is changed in place, others are copied first.
     */
    public void storeBitmap(Bitmap bitmap, boolean recycle) {
        mBitmap = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void initSdk() {
    }

    /**
     * Box-blurs the stored bitmap with a radius of round(level) pixels; 0 leaves it.
     */
    public void startSkinSmoothness(float level) {
        int radius = Math.round(level);
        if (radius <= 0) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int[] px = new int[w * h];
        mBitmap.getPixels(px, 0, w, 0, 0, w, h);
        int[] tmp = new int[px.length];
        for (int y = 0; y < h; y++) {
            average(px, tmp, y * w, 1, w, radius);
        }
        for (int x = 0; x < w; x++) {
            average(tmp, px, x, w, h, radius);
        }
        mBitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * Moves each colour channel toward white: c += (255 - c) * min(1, level) / 2; 0 leaves it.
     */
    public void startSkinWhiteness(float level) {
        float amount = Math.min(1f, level) * 0.5f;
        if (amount <= 0) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        int[] px = new int[w * h];
        mBitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            r += Math.round((255 - r) * amount);
            g += Math.round((255 - g) * amount);
            b += Math.round((255 - b) * amount);
            px[i] = (c & 0xFF000000) | r << 16 | g << 8 | b;
        }
        mBitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    /**
     * Returns the worked bitmap and forgets it.
     */
    public Bitmap getBitmapAndFree() {
        Bitmap result = mBitmap;
        mBitmap = null;
        return result;
    }

    public void unInitSdk() {
    }

    /**
     * Mean of each channel over a window of radius pixels along one line (first pixel at start,
     * step stride, n pixels), with a running sum; near the ends the window is cut short.
     */
    private static void average(int[] src, int[] dst, int start, int stride, int n, int radius) {
        int a = 0, r = 0, g = 0, b = 0, count = 0;
        for (int j = 0; j <= Math.min(radius, n - 1); j++) {
            int c = src[start + j * stride];
            a += c >>> 24;
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
            count++;
        }
        for (int i = 0; i < n; i++) {
            dst[start + i * stride] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            if (i + radius + 1 < n) {
                int c = src[start + (i + radius + 1) * stride];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
                count++;
            }
            if (i - radius >= 0) {
                int c = src[start + (i - radius) * stride];
                a -= c >>> 24;
                r -= (c >> 16) & 0xFF;
                g -= (c >> 8) & 0xFF;
                b -= c & 0xFF;
                count--;
            }
        }
    }
}
