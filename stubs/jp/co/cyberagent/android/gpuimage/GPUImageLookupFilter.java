package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Stand-in for the GPUImage lookup filter (a two-input shader): each colour is replaced by its
 * entry in the set lookup table, a 512 x 512 image of 8 x 8 tiles of 64 x 64. Blue picks the
 * tile, red and green the cell inside it; tables of another size are indexed in proportion.
 * Nearest entry, alpha kept.
 */
public class GPUImageLookupFilter extends GPUImageFilter {

    private Bitmap mBitmap;

    public GPUImageLookupFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    protected int[] apply(int[] argb, int w, int h) {
        int tw = mBitmap.getWidth();
        int th = mBitmap.getHeight();
        int[] table = new int[tw * th];
        mBitmap.getPixels(table, 0, tw, 0, 0, tw, th);
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int tile = Math.round(((c & 0xFF) / 255f) * 63);
            int x = (tile % 8) * 64 + Math.round((((c >> 16) & 0xFF) / 255f) * 63);
            int y = (tile / 8) * 64 + Math.round((((c >> 8) & 0xFF) / 255f) * 63);
            int entry = table[(y * th / 512) * tw + x * tw / 512];
            argb[i] = (c & 0xFF000000) | (entry & 0x00FFFFFF);
        }
        return argb;
    }
}
