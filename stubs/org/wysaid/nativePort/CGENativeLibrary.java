package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for the CGE native filter engine's Java side (the native library is not rebuilt):
 * keeps the image-loading callback the engine asks for filter resources.
 */
public class CGENativeLibrary {

    /**
     * Loads a filter resource by name and is told when the engine is done with it.
     */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback sCallback;
    private static Object sCallbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        sCallback = callback;
        sCallbackArg = arg;
    }

    /**
     * Does what the engine does for one resource: asks the callback for the image and, if it got
     * one, hands it back as done. Nothing happens without a callback.
     */
    public static void loadImageByName(String name) {
        if (sCallback == null) {
            return;
        }
        Bitmap bmp = sCallback.loadImage(name, sCallbackArg);
        if (bmp != null) {
            sCallback.loadImageOK(bmp, sCallbackArg);
        }
    }
}
