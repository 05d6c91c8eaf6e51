/*
 * Runs a full-screen live camera preview whose frames are filtered by a native GL library, lets
 * the user pick a lookup-table filter and a face-smoothing level, and captures a filtered photo
 * that is saved and returned to the caller as a "path" result extra. A background task lists two
 * asset folders: one fills the horizontal filter strip and the other supplies the lookup images,
 * matched by position. The chosen lookup part and smoothing part are kept as separate strings and
 * joined into mCurrentConfig, which is pushed to the camera view whenever either changes and
 * reused at capture time. The adjust and filter panels replace the bottom bar, and the close
 * buttons bring it back.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.adapter.FxAdapter;
import com.gallarex.crown.photo.editor.camera.filter.customlibs.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class LiveFilterActivity extends BaseActivity {

    public static final String LOG_TAG = "libCGE_java";

    /**
     * Stays false until onCreate finishes setting up, so a capture tap that arrives before then
     * only shows a toast.
     */
    private boolean safeToTakePicture = false;

    private CameraRecordGLSurfaceView mCameraView;

    /**
     * Toggled by the fit button and passed straight to the camera view.
     */
    boolean shouldFit = false;
    private HorizontalListView hl_fx;
    private FxAdapter fxAdapter;
    /**
     * fxArray holds the preview image names shown in the strip and lookupFilterArray the lookup
     * image names; both stay null until LoadAllData has listed the assets.
     */
    private String[] fxArray, lookupFilterArray;
    private IndicatorSeekBar beautyBar, brightbar;

    RelativeLayout bottom_ly;
    LinearLayout mlayout_adjust, mlayout_filter, mbutton_adjust, mbutton_filter;
   ImageView  mIcon_adjust, mIcon_filter;

    /**
     * Returns the last instance stored by onCreate, or null if no instance has been created yet.
     */
    static public LiveFilterActivity getInstance() {
        return mCurrentInstance;
    }

    Dialog alertDialog;
    private TextView mDialogMessage;
    CustomProgressDialog progressdesign;

    /**
     * Posts to the camera view so the toast runs on the UI thread, which lets the capture callback
     * call this too.
     */
    private void showText(final String text) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(LiveFilterActivity.this, text);
            }
        });
    }

    /**
     * isSmooth works as a "next press opens" toggle: passing true shows the panel with a slide-in
     * animation and leaves isSmooth false, so the next adjust-button press (which passes isSmooth)
     * hides it; passing false hides the panel and sets isSmooth back to true.
     */
    private void resetadjust(Boolean show) {
        isSmooth = show;
        if (isSmooth) {
            isSmooth = false;
            mlayout_adjust.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            mlayout_adjust.setVisibility(View.VISIBLE);

        } else {
            isSmooth = true;
            mlayout_adjust.setVisibility(View.GONE);
        }
    }


    /**
     * Same toggle scheme as resetadjust, using isFilter for the filter panel.
     */
    private void resetfilter(Boolean show) {
        isFilter = show;
        if (isFilter) {
            isFilter = false;
            mlayout_filter.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
            mlayout_filter.setVisibility(View.VISIBLE);

        } else {
            isFilter = true;
            mlayout_filter.setVisibility(View.GONE);

        }
    }

    /**
     * Both true at start, so the first press of each panel button opens its panel.
     */
    private boolean isSmooth = true, isFilter = true;

    /**
     * Dispatches on the id of the clicked view; opening one panel always closes the other and
     * hides the bottom bar, and either close button hides both panels and slides the bottom bar
     * back in.
     */
    public void myActions(View v) {
        switch (v.getId()) {

            case R.id.home_button: {
                finish();
            }
            break;

            case R.id.img_switch_camera: {
                mCameraView.switchCamera();
            }
            break;

            case R.id.close_adjust: {
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
            }

            break;
            case R.id.close_filter: {
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
            }

            break;
            case R.id.flash_button: {
                initFlash(false, 0);

            }

            break;

            case R.id.fit_button: {
                // XOR with true flips the flag: false becomes true, and the next press turns it
                // back to false.
                shouldFit ^= true;
                mCameraView.setFitFullView(shouldFit);
            }
            break;

            case R.id.button_adjust: {

                resetadjust(isSmooth);
                resetfilter(false);
                bottom_ly.setVisibility(View.GONE);
            }

            break;
            case R.id.button_filter: {
                resetfilter(isFilter);
                resetadjust(false);
                bottom_ly.setVisibility(View.GONE);
            }
            break;

            case R.id.button_capture: {
                // Guards against a second capture while one is running. The flag is cleared when
                // the capture starts and set again when it fails or its picture is saved.
                if (safeToTakePicture) {
                    safeToTakePicture = false;
                    progressdesign.showCustomDialog("Taking Picture...");

                    // The picture is rendered with the same config string as the live preview, so
                    // the saved photo matches what the user sees.
                    mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
                        @Override
                        public void takePictureOK(Bitmap retrievedBmpFromLiveCamera) {
                            if (retrievedBmpFromLiveCamera != null) {
                                // Kept in the shared base-class field and set as the final image
                                // before the file is written, so later screens can read the bitmap
                                // without reloading it.
                                BaseActivity.retrievedBmpFromLiveCamera = retrievedBmpFromLiveCamera;
                                setFinalBitmapImage(retrievedBmpFromLiveCamera);
                                String mPath = ImageUtil.saveBitmap(retrievedBmpFromLiveCamera);
                                Intent returnIntent = new Intent();
                                try {
                                    // Keeps the progress dialog up for about 1.5 seconds after
                                    // saving, before the result is set and the activity closes.
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                returnIntent.putExtra("path", mPath);
                                progressdesign.dismissCustomDialog();
                                setResult(RESULT_OK, returnIntent);
                                safeToTakePicture = true;
                                finish();
                            } else {
                                progressdesign.dismissCustomDialog();
                                safeToTakePicture = true;
                                showText("Take picture failed!");
                            }
                        }
                    }, null, mCurrentConfig, 1.0f, true);
                } else {
                    showText("Not ready to take picture!");
                }
            }
            break;

            default:
                break;
        }
    }

    int flashIndex = 0;

    /**
     * Cycles the flash through auto, on and off, in that order. The init call applies
     * values[index] but still advances flashIndex, so after initFlash(true, 2) the mode is "off"
     * and flashIndex is 1; the taps that follow apply "on" (index becomes 2), then "off" (index
     * 0), then "auto".
     */
    private void initFlash(boolean isInitCall, int index) {

        final String[] values = {"auto", "on", "off"};
        final int[] flashIcons = {R.drawable.ic_flash_auto_black_24dp, R.drawable.ic_flash_on_black_24dp, R.drawable.ic_flash_off_black_24dp};
        if (isInitCall) {
            mCameraView.setFlashLightMode(this, values[index], flashIcons[index], R.drawable.ic_flash_off_black_24dp, R.color.white, R.color.color_gray, flashButton);

        } else {
            mCameraView.setFlashLightMode(this, values[flashIndex], flashIcons[flashIndex], R.drawable.ic_flash_off_black_24dp, R.color.white, R.color.color_gray, flashButton);

        }
        Log.e("inchaalah", String.valueOf(flashIndex));
        flashIndex++;
        // Wraps the index back into 0..2 for the three modes.
        flashIndex %= values.length;
    }


    private ImageView flashButton;

    /**
     * Used by the native library to turn an image name from a filter config, such as a lookup
     * path, into a bitmap decoded from the app's assets; it returns null if the asset can't be
     * opened.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i(LOG_TAG, "Loading file: " + name);
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e(LOG_TAG, "Can not open file " + name);
                return null;
            }
            Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException ignored) {
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            Log.i(LOG_TAG, "Loading bitmap over, you can choose to recycle or cache");

            // The bitmap is recycled once the native side reports it has finished loading, so it
            // must not be cached or reused after this callback.
            bmp.recycle();
        }
    };

    /**
     * Binds the views, starts the asset listing in the background and registers the native image
     * loader and the listeners, in that order; it is called from onCreate after the content view
     * and camera view are set up.
     */
    public void init() {
        hl_fx = findViewById(R.id.hl_fx);
        beautyBar = findViewById(R.id.bar_smooth);
        brightbar = findViewById(R.id.bar_bright);

        mlayout_adjust = findViewById(R.id.layout_adjust);


        mIcon_adjust = findViewById(R.id.icon_adjust);
        mbutton_adjust = findViewById(R.id.button_adjust);

        mlayout_filter = findViewById(R.id.layout_filter);

        mIcon_filter = findViewById(R.id.icon_filter);
        mbutton_filter = findViewById(R.id.button_filter);

        bottom_ly = findViewById(R.id.bottomly);

        flashButton = findViewById(R.id.flash_button);

        // Below Lollipop the filter and adjust buttons are hidden, so neither panel can be opened
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mbutton_filter.setVisibility(View.GONE);
            mbutton_adjust.setVisibility(View.GONE);
        }


        new LoadAllData().execute();

        try {

            CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(context, "camera frame loader not supported for your device", Toast.LENGTH_LONG).show();
            finish();
            MainActivity.startNormalCamera(context, aisCommon);
        }

        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                fxAdapter.setSel(i);
                // Strip positions are matched to lookup images by index. For example, i = 3 gives
                // "@adjust lut <lookup path>/" + lookupFilterArray[3] followed by the current
                // smoothing config; position 0 clears the lookup part, and a position beyond the
                // lookup list only shows a toast.
                if (i < lookupFilterArray.length) {
                    if (i != 0) {
                        mLookupConfig = "@adjust lut " + getResources().getString(R.string.lookupimgpath) + "/" + lookupFilterArray[i];
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mLookupConfig = "";
                        mCurrentConfig = mBeautyConfig;
                    }


                    mCameraView.setFilterWithConfig(mCurrentConfig);
                } else
                    Toast.makeText(mCurrentInstance, "Problem for loading the filter " + i, Toast.LENGTH_SHORT).show();

            }
        });
        beautyBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Records whether the latest change came from the user, so onStopTrackingTouch
                // applies a new config only for user drags.
                mfromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {


            }

            boolean mfromuser;

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (mfromuser)
                {

                    if (seekBar.getProgress() != 0) {
                        // The intensity is one tenth of the progress value, so progress 5 gives
                        // "@beautify face 0.5 900 900 ". A progress of 0 removes the smoothing
                        // part and leaves only the lookup filter.
                        mBeautyConfig = "@beautify face " + 0.1 * seekBar.getProgress() + " " + 900 + " " + 900 + " ";
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mBeautyConfig = "";
                        mCurrentConfig = mLookupConfig;
                    }

                    mCameraView.setFilterWithConfig(mCurrentConfig);
                }


            }



    });}


    /**
     * Static reference set in onCreate; it also serves as the Context for the adapter and for
     * toasts.
     */
    public static LiveFilterActivity mCurrentInstance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            setContentView(R.layout.activity_live_filter);
        } catch (RuntimeException e) {
            finish();
        }
        // Only one progress dialog exists per activity, because the dialog class writes the outer
        // alertDialog and mDialogMessage fields.
        progressdesign = new CustomProgressDialog(context);

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(config);

        mCameraView = findViewById(R.id.myGLSurfaceView);
        // Chooses the back camera before the preview starts.
        mCameraView.presetCameraForward(false);
        mCurrentInstance = this;


        // Asks for a 2048 by 2048 capture size; the third argument is passed through to the
        // library as given.
        mCameraView.setPictureSize(2048, 2048, true);

        mCameraView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {

                        Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));

                        // The tap position is scaled to 0..1 of the view size, so a tap at (540,
                        // 960) on a 1080 by 1920 view focuses at (0.5, 0.5).
                        final float focusX = event.getX() / mCameraView.getWidth();
                        final float focusY = event.getY() / mCameraView.getHeight();
                        mCameraView.focusAtPoint(focusX, focusY, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", focusX, focusY));
                                } else {
                                    Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", focusX, focusY));
                                    // After a failed tap-focus the camera falls back to continuous
                                    // video focus, so the preview keeps focusing on its own.
                                    mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                    }
                    break;
                    default:
                        break;
                }
                // Returning true consumes every touch, so the view always receives the later
                // events of each gesture.
                return true;
            }
        });
        init();
        safeToTakePicture = true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared camera and releases the GL view's resources before pausing it; onResume
        // restarts the view.
        CameraInstance.getInstance().stopCamera();
        Log.i(LOG_TAG, "activity onPause...");
        mCameraView.release(null);
        mCameraView.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();

    }

    /**
     * The lookup and smoothing parts are kept apart so that changing one rebuilds mCurrentConfig
     * without losing the other; an empty string means that part is off.
     */
    private String mBeautyConfig = "", mLookupConfig = "", mCurrentConfig = "";

    public class CustomProgressDialog {
        public CustomProgressDialog(Context context) {
            // Builds the dialog once and caches its message view, so showCustomDialog only has to
            // set the text and show it.
            alertDialog = new Dialog(context);
            // if you don't want title
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.loading_progress);
            // A transparent window background leaves only the loading layout visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialogMessage = alertDialog.findViewById(R.id.messageDialog);
        }

        public void showCustomDialog(String message) {
            mDialogMessage.setText(message);
            alertDialog.show();
        }

        public void dismissCustomDialog() {
            alertDialog.dismiss();
        }

        public boolean isShownCustomDialog() {
            if (alertDialog.isShowing()) {
                return true;
            }
            return false;

        }
    }

    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Lists both asset folders off the UI thread; if listing fails, the exception is printed
         * and the arrays stay as they were.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupFilterArray = getAssets().list(getString(R.string.lookupimgpath));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            fxAdapter = new FxAdapter(mCurrentInstance);
            fxAdapter.setpath(getString(R.string.fximgpath));

            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);

            initFlash(true, 2);

        }
    }
}
