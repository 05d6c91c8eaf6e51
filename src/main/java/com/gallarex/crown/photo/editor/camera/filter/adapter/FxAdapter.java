package com.gallarex.crown.photo.editor.camera.filter.adapter;

import android.content.Context;

/**
 * Strip of fx thumbnails. It shows and highlights items exactly like LightAdapter.
 */
public class FxAdapter extends LightAdapter {

    public FxAdapter(Context context) {
        super(context);
    }
}
