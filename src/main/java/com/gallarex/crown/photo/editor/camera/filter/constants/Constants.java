package com.gallarex.crown.photo.editor.camera.filter.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image loading options shared by the activities and the adapters.
 */
public class Constants {

    /**
     * For full pictures loaded with loadImageSync: full colour and turned upright by their EXIF
     * data. They are read once, so nothing is cached on disk.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .considerExifParams(true)
            .cacheOnDisk(false)
            .build();

    /**
     * For list thumbnails: kept in memory, since lists redraw them often, and decoded to the size
     * of the view that shows them.
     */
    public static DisplayImageOptions optionsadapter = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
}
