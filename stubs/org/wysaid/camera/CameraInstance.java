package org.wysaid.camera;

/**
 * Stand-in for the CGE camera holder (there is no camera device here): one shared instance whose
 * calls do nothing.
 */
public class CameraInstance {

    private static final CameraInstance sInstance = new CameraInstance();

    private CameraInstance() {
    }

    public static CameraInstance getInstance() {
        return sInstance;
    }

    public void stopCamera() {
    }

    public void setFocusMode(String focusMode) {
    }
}
