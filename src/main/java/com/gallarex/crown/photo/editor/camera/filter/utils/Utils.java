package com.gallarex.crown.photo.editor.camera.filter.utils;

import android.content.Context;

/**
 * Holds the latest sizes of the editor's main layout and of the resize layout the picture fills,
 * so clip arts and texts can place and size themselves inside the picture.
 */
public class Utils {

    private static Utils instance;
    // Width and height of the resize layout in pixels.
    private int[] resizeSize;

    private Utils() {
    }

    /**
     * There is one instance. Every call replaces the stored resize size with the one given; the
     * main layout's size is not needed by the views.
     */
    public static Utils getInstance(Context context, int[] mainSize, int[] resizeSize) {
        if (instance == null) {
            instance = new Utils();
        }
        instance.resizeSize = resizeSize;
        return instance;
    }

    public int getResizeWidth() {
        return resizeSize[0];
    }

    public int getResizeHeight() {
        return resizeSize[1];
    }
}
