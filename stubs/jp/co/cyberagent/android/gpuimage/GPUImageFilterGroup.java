package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GPUImage filter group: runs its filters one after another, in the order they
 * were added. A group may hold other groups.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> mFilters = new ArrayList<>();

    public GPUImageFilterGroup() {
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    /**
     * The live list of added filters.
     */
    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    @Override
    protected int[] apply(int[] argb, int w, int h) {
        for (GPUImageFilter filter : mFilters) {
            argb = filter.apply(argb, w, h);
        }
        return argb;
    }
}
