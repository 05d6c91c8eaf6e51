package com.gallarex.crown.photo.editor.camera.filter.adapter;

import android.content.Context;

/**
 * Strip of frame thumbnails. It shows and highlights items exactly like OverlayAdapter.
 */
public class FrameAdapter extends OverlayAdapter {

    public FrameAdapter(Context context) {
        super(context);
    }
}
