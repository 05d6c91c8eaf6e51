package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.wysaid.camera.CameraInstance;

/**
 * Stand-in for the CGE camera preview (it needs a camera device and OpenGL ES): a plain dark
 * view. Camera calls do nothing, except that the picture size and the releases are kept for the
 * subclass.
 */
public class CameraGLSurfaceView extends View {

    /**
     * Receives a taken picture.
     */
    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    /**
     * Told when the view has released the camera.
     */
    public interface ReleaseOKCallback {
        void releaseOK();
    }

    int mPictureWidth = 1024;
    int mPictureHeight = 768;
    int mReleaseCount = 0;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(32, 32, 32));
    }

    public void presetCameraForward(boolean isBackCamera) {
    }

    /**
     * Keeps the size of later pictures.
     */
    public void setPictureSize(int width, int height, boolean isBigger) {
        mPictureWidth = width;
        mPictureHeight = height;
    }

    /**
     * Without a device the focus always succeeds at once, with a null camera.
     */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
        focusCallback.onAutoFocus(true, null);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void switchCamera() {
    }

    public void setFitFullView(boolean fit) {
    }

    /**
     * No flash exists; the given mode's icon is only shown on the button.
     */
    public void setFlashLightMode(Context context, String mode, int iconRes, int offIconRes,
                                  int colorOn, int colorOff, ImageView view) {
        view.setImageResource(iconRes);
    }

    /**
     * Counts the release, which loses a picture still being taken; the callback is not called.
     */
    public void release(ReleaseOKCallback callback) {
        mReleaseCount++;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
