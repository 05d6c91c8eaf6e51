package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the GPUImage renderer (it needs OpenGL ES and a native library that Robolectric
 * lacks): the set filter is applied to the set image on the CPU.
 */
public class GPUImage {

    private Bitmap mImage;
    private GPUImageFilter mFilter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        mImage = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    /**
     * Nothing to draw on screen; the work happens in getBitmapWithFilterApplied.
     */
    public void requestRender() {
    }

    /**
     * Returns a new mutable ARGB_8888 bitmap of the image with the filter applied. The image
     * itself is not changed.
     */
    public Bitmap getBitmapWithFilterApplied() {
        int w = mImage.getWidth();
        int h = mImage.getHeight();
        int[] argb = new int[w * h];
        mImage.getPixels(argb, 0, w, 0, 0, w, h);
        argb = mFilter.apply(argb, w, h);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(argb, 0, w, 0, 0, w, h);
        return result;
    }
}
