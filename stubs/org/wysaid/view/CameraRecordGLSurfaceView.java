package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Stand-in for the CGE recording preview (it needs a camera device and OpenGL ES): keeps the
 * filter config, loads its lookup images as the engine would, and takes plain grey pictures.
 */
public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    private String mConfig = "";

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the config and, for each "@adjust lut NAME" in it, has CGENativeLibrary load NAME
     * through the set callback.
     */
    public void setFilterWithConfig(String config) {
        mConfig = config;
        String[] words = config.trim().split("\\s+");
        for (int i = 0; i + 2 < words.length; i++) {
            if (words[i].equals("@adjust") && words[i + 1].equals("lut")) {
                CGENativeLibrary.loadImageByName(words[i + 2]);
            }
        }
    }

    /**
     * Hands the callback, later on the UI thread, a new mid-grey picture of the size set by
     * setPictureSize, or null when the camera was released in between. No filter is applied and
     * the shutter callback is not called.
     */
    public void takePicture(final TakePictureCallback callback, Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        final Bitmap bmp = Bitmap.createBitmap(mPictureWidth, mPictureHeight, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GRAY);
        final int releases = mReleaseCount;
        post(new Runnable() {
            @Override
            public void run() {
                callback.takePictureOK(releases == mReleaseCount ? bmp : null);
            }
        });
    }
}
