package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in for the GPUImage base filter (its shaders need OpenGL ES): a pass-through. Subclasses
 * override apply to change the pixels on the CPU.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * Gets the w x h image as unpremultiplied ARGB ints, row by row, and returns the result. It
     * may change the given array and return it.
     */
    protected int[] apply(int[] argb, int w, int h) {
        return argb;
    }
}
