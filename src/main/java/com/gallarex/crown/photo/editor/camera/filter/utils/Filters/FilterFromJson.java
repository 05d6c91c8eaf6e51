package com.gallarex.crown.photo.editor.camera.filter.utils.Filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gallarex.crown.photo.editor.camera.filter.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;

/**
 * Builds an fx filter from a JSON file in the assets. The keys it reads, each optional, are
 * "lookup" (a file in the lookup folder), "contrast", "opacity" and "blur".
 */
public class FilterFromJson {

    private static final String TAG = "FilterFromJson";

    private Context context;
    private String assetPath;

    /**
     * assetPath is the file's path inside the assets, such as "config/01_warm.json".
     */
    public FilterFromJson(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /**
     * Adds, in this order, a lookup, a contrast, an opacity and a blur filter for the keys
     * present. A blur of 0 or less adds nothing. If the file cannot be read or parsed, the error
     * is logged and the filters added so far are returned, so the group may be empty.
     */
    public GPUImageFilterGroup createFiltreFromJson() {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        try {
            JSONObject json = new JSONObject(readAsset(assetPath));
            if (json.has("lookup")) {
                InputStream in = context.getAssets().open(
                        context.getString(R.string.lookupimgpath) + "/" + json.getString("lookup"));
                Bitmap lookup;
                try {
                    lookup = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                lookupFilter.setBitmap(lookup);
                group.addFilter(lookupFilter);
            }
            if (json.has("contrast")) {
                group.addFilter(new GPUImageContrastFilter((float) json.getDouble("contrast")));
            }
            if (json.has("opacity")) {
                GPUImageOpacityFilter opacityFilter = new GPUImageOpacityFilter();
                opacityFilter.setOpacity((float) json.getDouble("opacity"));
                group.addFilter(opacityFilter);
            }
            if (json.has("blur")) {
                float blur = (float) json.getDouble("blur");
                if (blur > 0) {
                    group.addFilter(new GPUImageGaussianBlurFilter(blur));
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot build the filter from " + assetPath, e);
        }
        return group;
    }

    private String readAsset(String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
