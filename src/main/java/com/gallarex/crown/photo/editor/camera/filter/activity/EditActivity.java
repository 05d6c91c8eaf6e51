/*
 * Runs a photo editor screen. It loads one bitmap and lets the user stack light, overlay, frame
 * and effect filters, smooth or whiten skin, blur everything outside a touched circle, reshape the
 * layout, and add stickers and text before saving. Taps on the bottom bar go through
 * onBottomClickListner, which opens a panel with animatemenu and highlights the item with
 * selectBottomBack. Taps inside a panel go through textOnClickListner. The onBack field (0 main, 1
 * panel open, 2 sub-panel open) tells onBackPressed how far to unwind. Each list pick stores a
 * position field and starts ProcessBitmap, which reloads the chosen assets and renders them with
 * FilterGroupGlobal into globalImage, reapplying the blur circle when one is active. Stickers and
 * text are separate views added to rl_add_sticker, and SaveImage hands resize_layout to aisCommon
 * to be saved.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amnix.skinsmoothness.AmniXSkinSmooth;
import com.edmodo.cropper.CropImageView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gallarex.crown.photo.editor.camera.filter.Interface.SmoothImageFragmentListener;
import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.adapter.FontAdapter;
import com.gallarex.crown.photo.editor.camera.filter.adapter.FrameAdapter;
import com.gallarex.crown.photo.editor.camera.filter.adapter.FxAdapter;
import com.gallarex.crown.photo.editor.camera.filter.adapter.LightAdapter;
import com.gallarex.crown.photo.editor.camera.filter.adapter.OverlayAdapter;
import com.gallarex.crown.photo.editor.camera.filter.adapter.StickerCatAdapter;
import com.gallarex.crown.photo.editor.camera.filter.adapter.stickerItemsAdapter;
import com.gallarex.crown.photo.editor.camera.filter.app.Ads;
import com.gallarex.crown.photo.editor.camera.filter.customlibs.HorizontalListView;
import com.gallarex.crown.photo.editor.camera.filter.customview.ClipArt;
import com.gallarex.crown.photo.editor.camera.filter.customview.TextArtView;
import com.gallarex.crown.photo.editor.camera.filter.utils.Filters.FilterFromJson;
import com.gallarex.crown.photo.editor.camera.filter.utils.JSONResponse;
import com.gallarex.crown.photo.editor.camera.filter.utils.Utils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.myandroid.views.MultiTouchListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;

/**
 * Implements SmoothImageFragmentListener so a smoothing or whitening control can push strength
 * values into onSmoothChanged and onWhiteChanged. image, origBitmap and the two Paint fields are
 * static, so every instance shares them and they keep their values after the activity is
 * destroyed. All other state belongs to the instance.
 */
public class EditActivity extends BaseActivity implements SmoothImageFragmentListener {
    private static String image;
    /**
     * Created in onCreate with alpha 190 and 120 out of 255, roughly 75% and 47% opacity. Being
     * static, each new instance replaces them.
     */
    private static Paint shareLightPaint, sharedOverlayPaint;
    /**
     * Output of the last skin smoothing or whitening. Once set, FilterGroupGlobal renders over it
     * instead of its src argument, so every later layer change is applied to the smoothed or
     * whitened picture.
     */
    private Bitmap processed;

    /**
     * The picture being edited, taken from getFinalCropedImage in init. Light, overlay and frame
     * assets are scaled to its size, blurFactor is measured against its width, and setImage falls
     * back to it when handed null.
     */
    private static Bitmap origBitmap;
    public RelativeLayout adLinLay;
    View layoutVisible;
    int touchX, touchY;
    GridView hl_stickers;
    HorizontalListView hl_bg_color, hl_frame, hl_fx, hl_font, hl_sticker_category, hl_light, hl_overlays;
    String[] filterArray, fxArray, textureArray, lightArray, overlayArray,
            fontArray, stickerCatArray, stickers_1, stickers_2, stickers_3, stickers_4, stickers_5, stickers_6,
            stickers_7, stickers_8, stickers_9, stickers_10, stickers_11, stickers_12, stickers_13, stickers_14, frameArray,
            filter_background_Array, backgroundArray, loveArray, configFilterArray, cropRatioArray, lookupArray;
    int previousPos = 0;
    LinearLayout ll_ratio_original, ll_ratio_insta, ll_ratio_rect, ll_oval_reset,
            ll_oval_xs, ll_oval_s, ll_oval_m, ll_oval_l, ll_addtext, ll_aligncenter, ll_alignleft, ll_alignright,
            layout_textbgcolor, layout_textcolor, ll_alignment_layout,
            ll_textcolor, ll_textbgcolor, ll_textalignment, seekOpacity, seekOverlay;
    Bitmap bmpA, frmBmp, blurCircle, globalOvalBlurBmp, blurRect;
    Bitmap bmpSeekChanger, overlayBitmap, lightBitmap;
    /**
     * allowBlurOvalFlag lets a touch on iv_gestureView place the blur circle. blurOvalApplyFlag
     * makes ProcessBitmap redraw the circle after each render. The size buttons set both and the
     * reset button clears both. Every bottom-menu item clears only allowBlurOvalFlag, so an
     * existing circle stays but cannot be moved.
     */
    private Boolean allowBlurOvalFlag = false, blurOvalApplyFlag = false;
    boolean selectedRatio;
    private AmniXSkinSmooth amniXSkinSmooth;
    /**
     * Strengths handed to AmniXSkinSmooth. smoothFinal is the raw seek progress, and whiteFinal is
     * the incoming value times 0.1.
     */
    float smoothFinal = 1f;
    float whiteFinal = 1f;
    /**
     * The *Pos fields are the selected index in each asset list, where 0 means no layer, and
     * ProcessBitmap loads a layer only when its index is nonzero. overlayProgress and
     * textureProgress are seek steps 1 to 6 that ProcessBitmap turns into alpha values. A step of
     * 0 leaves the asset's own alpha.
     */
    int filterPos, texturePos, framePos, lightPos, overlayPos, overlayProgress, textureProgress;
    /**
     * Blur circle radius in bitmap pixels. The size buttons set it to a view-pixel size divided by
     * blurFactor, and reset sets it to 0.
     */
    private float radius = 100f;
    SeekBar seek_blur;
    IndicatorSeekBar seek_smooth, seekbarOpacity, seekbarOverlay;
    View rl_opensubview, rl_openview, selectedSubView;
    TextArtView tv;
    RelativeLayout rl_add_sticker, rl_sticker, rl_smooth, rl_frame, rl_fx, rl_text,
            rl_blur_oval, rl_blur_rectangle, rl_texture, rl_overlays, main_layout, resize_layout, rl_ratio;
    LinearLayout l_bottom_layout, layout_stickers, layout_smooth, layout_frame, layout_fx, layout_filter, layout_overlay, layout_light, layout_text,
            layout_blur_oval, layout_ratio, ll_filterseek_layout;
    Bitmap finalBlurBmp;
    int minvalue = 20;
    /**
     * One of "original", "insta" or "rect", set by the ratio buttons. setImage sends the image to
     * mMoveImg only in "rect" mode.
     */
    String ratio = "original";
    TextView tv_title, tv_addtext, tv_oval_xs, tv_oval_s, tv_oval_m, tv_oval_l, tv_oval_reset, tv_textcolor,
            tv_textbgcolor, tv_textalignment;
    ImageView iv_gestureView, mMoveImg, iv_gestureViewOriginal, iv_gestureViewglobal, iv_back, iv_close, iv_originalImage, iv_addtext, iv_set_background, iv_oval_reset, iv_oval_xs, iv_oval_s, iv_oval_m, iv_oval_l, iv_textcolor
            , iv_textbgcolor, iv_textalignment, resizeimg;

    Button iv_done, choose_background_color;
    CropImageView iv_cropimage;
    /**
     * Display size in pixels of the image area, computed by the layout-fitting methods and passed
     * to Utils.getInstance for stickers and text.
     */
    int width, height;
    private Boolean is_instagram_clicked = false;
    int shadowValue = 100;
    int sharpValue = 50;
    int[] size = new int[2];

    /**
     * lastcount and the two margins drive addLayout. margin grows by marginValue for each nested
     * image it builds.
     */
    int lastcount = 4;
    int margin = 30, marginValue = 50;
    /**
     * View size divided by bitmap size, per axis. drawCircleOverlay divides touch coordinates by
     * these to get bitmap pixels, and the size buttons divide the radius by blurFactor.
     */
    float blurFactor, blurFactorY;
    /**
     * Back-navigation depth: 0 means no panel, 1 means a bottom panel is open, and 2 means a
     * sub-panel such as the font list or sticker grid is open.
     */
    int onBack;
    GPUImageFilterGroup fx_filters;
    stickerItemsAdapter stickerAdapter;
    FrameAdapter frameAdapter;
    FontAdapter fontAdapter;
    LightAdapter lightAdapter;
    OverlayAdapter overlayAdapter;
    FxAdapter fxAdapter;
    StickerCatAdapter stickerCatAdapter;
    GPUImageLookupFilter mLookupFilter;
    GPUImageFilter mFilter;
    /**
     * Result of the last ProcessBitmap render. The blur circle, the ratio modes and setFrame build
     * on it when it is non-null, and fall back to origBitmap otherwise.
     */
    Bitmap globalImage;
    ProgressDialog progressDialog;
    Toast toast;
    Utils utils;
    ArrayList<String[]> loadeddata;
    /**
     * Source of ids for added stickers and text. It is incremented before use, so the first view
     * gets id 1, and findViewById(selectedView) can later find that view again.
     */
    int counter;
    int brightValue = 50, contrastValue = 50, highlightValue = 50, satuValue = 50, tintvalue = 0;
    private InterstitialAd mInterstitialAd;

    private Ads ads;
    int warmthValue = 50;
    // Set while a menu tap is being handled, to ignore repeated taps for one second.
    boolean isclicked;

    /**
     * Puts the image URI in the intent data. init loads it with imageLoader and stores it through
     * setFinalCropedImage before reading origBitmap.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Called from the seek_smooth listener with the seek bar's integer progress, which becomes the
     * smoothing strength without any scaling.
     */
    @Override
    public void onSmoothChanged(float scale) {
        smoothFinal = scale;
        Smoothface();
    }

    @Override
    public void onEditStarted() {

    }

    @Override
    public void OnEditCompleted() {

    }

    /**
     * Whitens skin in the background on a mutable ARGB_8888 copy of changedimage, or of origBitmap
     * when that is null, so the source pixels are left as they were. The library calls follow a
     * fixed order: store the bitmap, init, run, fetch and free, uninit. The result is stored in
     * processed and shown directly, without rerunning the layer pipeline.
     */
    private void Whitnessface() {
        final ProgressDialog mProgressDialog = ProgressDialog.show(EditActivity.this,
                "Please Wait!", "Doing SOme Work", true,
                false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Bitmap toProcess;
                // changedimage is normally origBitmap, set in init, so whitening starts from the
                // loaded picture rather than from an earlier smoothing result.
                if (changedimage == null) {
                    toProcess = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    toProcess = changedimage.copy(Bitmap.Config.ARGB_8888, true);
                }
                amniXSkinSmooth.storeBitmap(toProcess, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinWhiteness(whiteFinal);
                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null result means the library produced nothing, and the screen keeps its
                // current image.
                if (processed != null) {
                    setImage(processed, false);
                } else {
                    Toast.makeText(EditActivity.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Unlike whitening, this always starts from origBitmap, so any earlier whitening held in
     * processed is replaced. The copy is made in onPreExecute on the main thread, and the library
     * work runs in doInBackground.
     */
    private void Smoothface() {
        final ProgressDialog mProgressDialog = ProgressDialog.show(EditActivity.this,
                "Please Wait!", "Doing SOme Work", true,
                false);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The copy is kept in a field because the background step reads it after this
                // callback returns.
                smoothBitmap = origBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                amniXSkinSmooth.storeBitmap(smoothBitmap, false);
                amniXSkinSmooth.initSdk();
                amniXSkinSmooth.startSkinSmoothness(smoothFinal);
                processed = amniXSkinSmooth.getBitmapAndFree();
                amniXSkinSmooth.unInitSdk();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (processed != null) {
                    // Reruns the layer pipeline so the light, overlay, frame and fx layers are
                    // applied again on top of the new processed image.
                    new ProcessBitmap().execute();
                } else {
                    Toast.makeText(EditActivity.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    Bitmap backgroundBitmap;
    Bitmap smoothBitmap;

    /**
     * Scales the incoming value by 0.1 before whitening. A value of 5 gives whiteFinal 0.5.
     */
    @Override
    public void onWhiteChanged(float scale) {
        whiteFinal = scale * 0.1f;
        Whitnessface();
    }



    /**
     * Posts to the UI thread, so it may be called from any thread. Uses a custom layout centred on
     * screen.
     */
    public void displayToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Cancelling the previous toast makes quick messages replace each other instead of
                // queueing.
                if (toast != null) {
                    toast.cancel();
                }
                View view = getLayoutInflater().inflate(R.layout.layout_toast, null);
                TextView txtMessage = view.findViewById(R.id.texttoast);
                txtMessage.setText(message);
                toast = new Toast(getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Shows either the close button or the back button, never both. Both buttons end up in
     * onBackPressed.
     */
    private void setTitle(String title, boolean is_close_btn_show) {
        tv_title.setText(title);
        if (is_close_btn_show) {
            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    View rl_selected_view;

    /**
     * Replaces the open bottom panel. If a sub-panel is recorded as open (onBack 2), it is faded
     * out first. The old panel then slides down and is hidden, and the new one slides up. The
     * parameters hide the fields of the same names, so this.rl_opensubview is the field.
     */
    public void animatemenu(View rl_opensubview, View rl_openview, int onback_value) {
        // Fading out the recorded sub-panel also clears rl_opensubview and selectedSubView. The
        // onBack value it leaves is overwritten on the next line.
        if (onBack == 2) {
            animatesubcatmenu(null, this.rl_opensubview, 1);
        }
        this.onBack = onback_value;
        if (rl_openview != null) {
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            rl_openview.setVisibility(View.GONE);
        }
        // The field ends up holding the panel just opened, or null when closing. Callers pass it
        // back as the second argument so the next call hides it.
        this.rl_openview = rl_opensubview;
        if (rl_opensubview != null) {
            rl_opensubview.setVisibility(View.VISIBLE);
            rl_opensubview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Fades out the old sub-panel and fades in the new one, recording the new one as both
     * rl_opensubview and selectedSubView. Passing null as the first argument just closes and
     * clears.
     */
    public void animatesubcatmenu(View rl_opensubview, View rl_openview, int onback_value) {
        this.onBack = onback_value;
        if (rl_openview != null) {
            alphaanimationreverse(rl_openview);
        }
        this.rl_opensubview = rl_opensubview;
        this.selectedSubView = rl_opensubview;
        if (rl_opensubview != null) {
            alphaAnimation(rl_opensubview);
        }
    }


    /**
     * Makes the view visible before the 500 ms fade-in. It also records the view as the open
     * sub-panel and sets onBack to 2, so Back will fade it out.
     */
    public void alphaAnimation(View rl_openview) {
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            animationSet.addAnimation(fadeIn);
            rl_openview.startAnimation(animationSet);
            this.rl_opensubview = rl_openview;
            onBack = 2;
        }
    }

    /**
     * Sets onBack to 1 and clears selectedSubView, so a later tap on the same sub-menu opens it
     * again. A null view changes nothing.
     */
    public void alphaanimationreverse(final View rl_openview) {
        if (rl_openview != null) {
            AlphaAnimation animationSet = new AlphaAnimation(1.0f, 0.0f);
            animationSet.setDuration(500);
            rl_openview.startAnimation(animationSet);
            // The view is hidden right after the fade starts, so the fade plays on a view that is
            // already GONE.
            rl_openview.setVisibility(View.GONE);
            onBack = 1;
            selectedSubView = null;
        }
    }

    /**
     * Each bottom item must be a ViewGroup whose first child is a ViewGroup holding an
     * ImageView at index 0 and its label at index 1. Otherwise the casts fail. The old item
     * returns to white with a hidden label, and the new one gets the accent colour, a visible
     * label and the white background.
     */
    private void selectBottomBack(View rl_selected_view_new, View rl_selected_view) {
        if (rl_selected_view != null) {
            ViewGroup view = (ViewGroup) rl_selected_view;
            ((ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).setColorFilter(ContextCompat.getColor(context, R.color.white));
            ((ViewGroup) view.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
            view.getChildAt(0).setBackground(ContextCompat.getDrawable(context, R.drawable.bg_radius_dark));
        }
        this.rl_selected_view = rl_selected_view_new;
        if (rl_selected_view_new != null) {
            this.rl_selected_view = rl_selected_view_new;
            ViewGroup view = (ViewGroup) rl_selected_view_new;
            ((ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
            ((ViewGroup) view.getChildAt(0)).getChildAt(1).setVisibility(View.VISIBLE);
            view.getChildAt(0).setBackground(ContextCompat.getDrawable(context, R.drawable.bg_radius_white));
        }
    }

    /**
     * A scale of -1 on one axis mirrors the image. createBitmap returns a new bitmap of the same
     * size.
     */
    private Bitmap flipImage(Bitmap src, boolean is_horizontal) {
        Matrix matrix = new Matrix();
        if (is_horizontal)
            matrix.preScale(-1.0f, 1.0f);
        else
            matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Android's Matrix rotates clockwise on screen for positive degrees, so left=true turns the
     * image 90 degrees clockwise and left=false turns it counter-clockwise. Width and height swap
     * in the result.
     */
    private Bitmap rotateImage(Bitmap source, boolean left) {
        Matrix matrix = new Matrix();
        if (left)
            matrix.postRotate(90);
        else
            matrix.postRotate(-90);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);
        // The paints are rebuilt on each creation because they are static.
        shareLightPaint = new Paint();
        shareLightPaint.setAlpha(190);
        sharedOverlayPaint = new Paint();
        sharedOverlayPaint.setAlpha(120);


        ads = new Ads(this);
        // checkForConsent and Ads come from BaseActivity and the app package. The interstitial
        // loaded here is the one shown before saving.
        this.checkForConsent(this, 0, null);
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial unit id is stored Base64-encoded and decoded here with the platform
        // default charset.
        byte[] data = Base64.decode("Y2EtYXBwLXB1Yi03Nzk3MjA3MDE0NjU3MjczLzM4NzI4NjIyOTg=", Base64.DEFAULT);
        String text = new String(data);
        mInterstitialAd.setAdUnitId(text);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        ads.showInterstitial(getApplicationContext());

        // The image loader must be set up before init, because init loads the intent image through
        // it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
        mMoveImg.setImageBitmap(origBitmap);
        // onSeeking records whether the movement came from the user in fromuser, a field shared
        // with the other seek bars. Only a user drag acts when the finger lifts.
        seekbarOpacity.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    textureProgress = seekBar.getProgress();

                    // ProcessBitmap reloads lightBitmap from the asset whenever lightPos is
                    // nonzero and applies the alpha for textureProgress, which replaces the bitmap
                    // built here.
                    lightBitmap = applyLightSeekChanger(seekBar.getProgress());
                    new ProcessBitmap().execute();
                }

            }
        });
        // Works like the light seek bar, but the step is stored in overlayProgress.
        seekbarOverlay.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    overlayProgress = seekBar.getProgress();

                    // As with the light layer, ProcessBitmap reloads overlayBitmap from assets
                    // while overlayPos is nonzero and applies the alpha for overlayProgress.
                    overlayBitmap = applyOverlaySeekChanger(seekBar.getProgress());

                    new ProcessBitmap().execute();
                }

            }
        });
        // The switch does nothing, so every event goes to MultiTouchListener. This view shows the
        // image in rectangle mode.
        mMoveImg.setOnTouchListener(new MultiTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                }
                return super.onTouch(view, motionEvent);
            }
        });
        // While a blur size is active, a finger-down stores the touch and redraws the blur circle
        // there. Any event, of any action, also resets the text-tool icons and deselects stickers
        // and text. Returning false passes the event on to the view itself.
        iv_gestureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:

                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Set only by the blur size buttons. Every bottom-menu item clears it, so
                        // touches on the image move the circle only while that panel is in use.
                        if (allowBlurOvalFlag) {
                            int[] viewCoords = new int[2];
                            iv_gestureView.getLocationOnScreen(viewCoords);
                            // The touch is kept in iv_gestureView coordinates. drawCircleOverlay
                            // scales it to bitmap pixels with blurFactor and blurFactorY.
                            touchX = (int) motionEvent.getX();
                            touchY = (int) motionEvent.getY();
                            applyBlur();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                }
                // Clearing rl_opensubview makes animatemenu skip fading out a sub-panel that
                // disableAll has already hidden.
                resetText();
                disableAll();
                rl_opensubview = null;
                return false;
            }
        });

        // Each optional menu item is removed from the bottom bar unless its string resource is
        // exactly "true", so features can be switched off from resources alone.
        if (!getString(R.string.flag_menu_texture).equals("true"))
            l_bottom_layout.removeView(rl_texture);
        if (!getString(R.string.flag_menu_overlay).equals("true"))
            l_bottom_layout.removeView(rl_overlays);
        if (!getString(R.string.flag_menu_frame).equals("true"))
            l_bottom_layout.removeView(rl_frame);
        if (!getString(R.string.flag_menu_blur_oval).equals("true"))
            l_bottom_layout.removeView(rl_blur_oval);
        if (!getString(R.string.flag_menu_blur_rect).equals("true"))
            l_bottom_layout.removeView(rl_blur_rectangle);
        // An UnsatisfiedLinkError means the native skin library could not load. The smooth item is
        // then removed and amniXSkinSmooth stays null.
        try {
            amniXSkinSmooth = AmniXSkinSmooth.getInstance();
        } catch (UnsatisfiedLinkError error) {
            l_bottom_layout.removeView(rl_smooth);
        }

    }

    /**
     * Builds a blur layer the size of the source bitmap with a clear circle cut at the last touch.
     * The circle position comes from the touchX and touchY fields, which are view pixels. Dividing
     * by blurFactor (view width over bitmap width) and blurFactorY (view height over bitmap
     * height) turns them into bitmap pixels. In a 1080 px wide view showing a 2160 px wide bitmap,
     * blurFactor is 0.5 and a touch at x 300 lands at bitmap x 600. The radius was already divided
     * by blurFactor when the size button was picked.
     */
    private Bitmap drawCircleOverlay(float x, float y) {
        GPUImage mGPUImage = new GPUImage(context);
        if (globalImage == null) {
            mGPUImage.setImage(origBitmap);
        } else {
            mGPUImage.setImage(globalImage);
        }
        // A box blur of 1.3 over the current render (globalImage), or over origBitmap before the
        // first render.
        GPUImageFilter groupFilter = new GPUImageBoxBlurFilter(1.3f);
        mGPUImage.setFilter(groupFilter);
        mGPUImage.requestRender();
        Bitmap gpuBitmap = mGPUImage.getBitmapWithFilterApplied();

        // ARGB_4444 keeps an alpha channel for the clear circle with 4 bits per channel, half the
        // memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(gpuBitmap.getWidth(),
                gpuBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Paint clearPaint = new Paint();
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode sets every covered pixel to fully transparent, whatever the paint colour.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawBitmap(gpuBitmap, 0, 0, paint);
        // Cut a clear circle at the touch point so the sharp image shows through the blur.
        canvas.drawCircle((touchX / blurFactor), (touchY / blurFactorY), radius, clearPaint);
        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);
        return bitmap;
    }

    /**
     * Stacks the sharp image and the blur layer with its hole, so the sharp picture shows only
     * inside the circle. Both are drawn unscaled at 0,0, so they line up when their size matches
     * origBitmap. ProcessBitmap scales every asset layer to origBitmap's size for this reason.
     */
    private void applyBlur() {
        blurCircle = drawCircleOverlay(touchX, touchY);
        // A new bitmap each time. The previous globalOvalBlurBmp is simply replaced.
        globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(),
                origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(globalOvalBlurBmp);
        if (globalImage != null) {
            canvas.drawBitmap(globalImage, 0, 0, null);
        } else {
            canvas.drawBitmap(origBitmap, 0, 0, null);
        }
        // The blur layer is drawn last, so it covers everything outside the circle.
        canvas.drawBitmap(blurCircle, 0, 0, null);
        setImage(globalOvalBlurBmp, true);
        // Makes every later ProcessBitmap call this again, so the circle survives changes to the
        // other layers.
        blurOvalApplyFlag = true;

    }

    /**
     * Unwinds one level based on onBack.
     */
    @Override
    public void onBackPressed() {
        // At the top level, the user is asked before finishing, because closing drops all edits.
        if (onBack == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.discardchanges))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
                    .create().show();
        } else if (onBack == 1) {
            if (layout_frame.getVisibility() != View.VISIBLE) {
                layout_fx.getVisibility();
            }
            // Level 1: a bottom panel is open. The title resets, the menu item loses its
            // highlight, and the panel slides away with onBack back to 0.
            setTitle(getString(R.string.editor), false);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            // Level 2: only the sub-panel closes, the text icons reset, and stickers and text are
            // deselected. alphaanimationreverse leaves onBack at 1.
            alphaanimationreverse(rl_opensubview);
            resetText();
            disableAll();
            rl_opensubview = null;
        }
    }

    int tabWidth;

    /**
     * Lists the asset folders in the background, then builds the list adapters on the main thread
     * in onPostExecute. The adapters must not be used before it finishes, which is why the menu
     * handlers check the adapters and fontArray for null.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fits resize_layout to the image and shows it. The last argument also places it in
            // the hold-to-compare view.
            setLayoutRatio(origBitmap, false, false, true);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (origBitmap != null) {
                EditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                    }
                });
            }
            // The arrays are filled in this order, and an exception stops at the failing folder,
            // leaving all later arrays null.
            try {
                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                stickers_9 = getAssets().list(getString(R.string.sticker_9));
                stickers_10 = getAssets().list(getString(R.string.sticker_10));
                stickers_11 = getAssets().list(getString(R.string.sticker_11));
                stickers_12 = getAssets().list(getString(R.string.sticker_12));
                stickers_13 = getAssets().list(getString(R.string.sticker_13));
                stickers_14 = getAssets().list(getString(R.string.sticker_14));
                backgroundArray = getAssets().list(getString(R.string.backgroundimgpath));
                frameArray = getAssets().list(getString(R.string.frameimgpath));
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                configFilterArray = getAssets().list(getString(R.string.filterconfigpath));
                fontArray = getAssets().list(getString(R.string.fontfilepath));
                stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
                cropRatioArray = getAssets().list(getString(R.string.cropimgpath));
                textureArray = getAssets().list(getString(R.string.textureimgpath));
                lightArray = getAssets().list(getString(R.string.lightimgpath));
                overlayArray = getAssets().list(getString(R.string.overlayimgpath));
                filterArray = getAssets().list(getString(R.string.outilspath));
                filter_background_Array = getAssets().list(getString(R.string.texture_menupath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the adapters can be attached to their views directly.
            super.onPostExecute(aVoid);

            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightIndigo);
            hl_sticker_category.setAdapter(stickerCatAdapter);
            // Starts without a list. A category tap sets its path and list.
            stickerAdapter = new stickerItemsAdapter(context);


            frameAdapter = new FrameAdapter(context);
            frameAdapter.setpath(getString(R.string.framethumbimgpath));
            frameAdapter.addList(Arrays.asList(frameArray));
            frameAdapter.setDrawableId(R.color.indigoSelected);
            hl_frame.setAdapter(frameAdapter);

            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);

            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);

            lightAdapter = new LightAdapter(context);
            lightAdapter.setpath(getString(R.string.lightimgpath));
            lightAdapter.addList(Arrays.asList(lightArray));

            overlayAdapter = new OverlayAdapter(context);
            overlayAdapter.setpath(getString(R.string.overlayimgpath));
            overlayAdapter.addList(Arrays.asList(overlayArray));

            hl_light.setAdapter(lightAdapter);
            hl_overlays.setAdapter(overlayAdapter);

            GPUImage mGPUImage = new GPUImage(context);
            mGPUImage.setImage(origBitmap);
            GPUImageFilter groupFilter = new GPUImageGaussianBlurFilter(5.5f);
            mGPUImage.setFilter(groupFilter);
            mGPUImage.requestRender();
            Bitmap gpuBitmap = mGPUImage.getBitmapWithFilterApplied();

        }

    }


    /**
     * Binds the views and listeners, then resolves the image to edit. finish() only schedules the
     * close and does not stop this method, so the rest of init and onCreate still run after it.
     */
    private void init() {
        // tabWidth is a third of size[0]. A 1080 px screen gives 360.
        size = aisCommon.getScreenSizeInPixels();
        tabWidth = size[0] / 3;
        loadeddata = new ArrayList<>();
        choose_background_color = findViewById(R.id.choose_background_color);
        main_layout = findViewById(R.id.main_layout);
        resize_layout = findViewById(R.id.resize_layout);
        rl_sticker = findViewById(R.id.rl_stickers);
        rl_ratio = findViewById(R.id.rl_instagram);
        mMoveImg = findViewById(R.id.iv_move_img);
        adLinLay = findViewById(R.id.linearAds);
        rl_smooth = findViewById(R.id.rl_smooth);
        rl_frame = findViewById(R.id.rl_frame);
        rl_fx = findViewById(R.id.rl_fx);
        rl_text = findViewById(R.id.rl_text);
        rl_blur_oval = findViewById(R.id.rl_blur_circle);
        rl_blur_rectangle = findViewById(R.id.rl_blur_rectangle);
        rl_texture = findViewById(R.id.rl_texture);
        l_bottom_layout = findViewById(R.id.l_bottom_layout);
        rl_overlays = findViewById(R.id.rl_overlays);
        rl_add_sticker = findViewById(R.id.rl_add_sticker);
        layout_stickers = findViewById(R.id.layout_stickers);
        layout_smooth = findViewById(R.id.layout_smooth);
        layout_frame = findViewById(R.id.layout_frame);
        layout_fx = findViewById(R.id.layout_fx);
        layout_overlay = findViewById(R.id.layout_overlay);
        layout_light = findViewById(R.id.layout_light);
        layout_text = findViewById(R.id.layout_text);
        layout_blur_oval = findViewById(R.id.layout_blur_oval);
        layout_filter = findViewById(R.id.layout_filter);
        layout_ratio = findViewById(R.id.layout_ratio);
        ll_addtext = findViewById(R.id.ll_addtext);
        ll_textcolor = findViewById(R.id.ll_textcolor);
        ll_textbgcolor = findViewById(R.id.ll_textbgcolor);
        ll_textalignment = findViewById(R.id.ll_textalignment);
        ll_alignment_layout = findViewById(R.id.ll_alignment_layout);
        ll_filterseek_layout = findViewById(R.id.ll_filterseek_layout);
        layout_textbgcolor = findViewById(R.id.layout_textbgcolor);
        layout_textcolor = findViewById(R.id.layout_textcolor);
        ll_aligncenter = findViewById(R.id.ll_aligncenter);
        ll_alignleft = findViewById(R.id.ll_alignleft);
        ll_alignright = findViewById(R.id.ll_alignright);

        tv_title = findViewById(R.id.tv_title);
        tv_addtext = findViewById(R.id.tv_addtext);
        tv_oval_xs = findViewById(R.id.tv_oval_xs);
        tv_oval_s = findViewById(R.id.tv_oval_s);
        tv_oval_m = findViewById(R.id.tv_oval_m);
        tv_oval_l = findViewById(R.id.tv_oval_l);
        tv_oval_reset = findViewById(R.id.tv_oval_reset);
        tv_textcolor = findViewById(R.id.tv_textcolor);
        tv_textbgcolor = findViewById(R.id.tv_textbgcolor);
        tv_textalignment = findViewById(R.id.tv_textalignment);

        iv_gestureView = findViewById(R.id.iv_gestureView);
        iv_gestureViewOriginal = findViewById(R.id.iv_gestureViewOriginal);
        iv_gestureViewglobal = findViewById(R.id.iv_gestureViewglobal);
        iv_set_background = findViewById(R.id.iv_set_background);
        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.iv_close);
        iv_done = findViewById(R.id.iv_done);
        iv_originalImage = findViewById(R.id.iv_originalImage);
        iv_addtext = findViewById(R.id.iv_addtext);
        iv_oval_xs = findViewById(R.id.iv_oval_xs);
        iv_oval_s = findViewById(R.id.iv_oval_s);
        iv_oval_m = findViewById(R.id.iv_oval_m);
        iv_oval_l = findViewById(R.id.iv_oval_l);
        iv_oval_reset = findViewById(R.id.iv_oval_reset);
        tv_oval_reset = findViewById(R.id.tv_oval_reset);
        iv_cropimage = findViewById(R.id.iv_cropview);
        iv_textcolor = findViewById(R.id.iv_textcolor);
        iv_textbgcolor = findViewById(R.id.iv_textbgcolor);
        iv_textalignment = findViewById(R.id.iv_textalignment);
        seek_smooth = findViewById(R.id.seekbar_seekbarsmooth);

        seekOpacity = findViewById(R.id.seekOpacity);
        seekbarOpacity = findViewById(R.id.seekbarOpacity);
        seekOverlay = findViewById(R.id.seekOverlay);
        seekbarOverlay = findViewById(R.id.seekbarOverlay);

        ll_oval_xs = findViewById(R.id.ll_oval_xs);
        ll_oval_s = findViewById(R.id.ll_oval_s);
        ll_oval_m = findViewById(R.id.ll_oval_m);
        ll_oval_l = findViewById(R.id.ll_oval_l);
        ll_oval_reset = findViewById(R.id.ll_oval_reset);
        ll_ratio_original = findViewById(R.id.ll_ratio_original);
        ll_ratio_insta = findViewById(R.id.ll_ratio_insta);
        ll_ratio_rect = findViewById(R.id.ll_ratio_rectangle);

        ll_ratio_original.setOnClickListener(textOnClickListner);
        ll_ratio_insta.setOnClickListener(textOnClickListner);
        ll_ratio_rect.setOnClickListener(textOnClickListner);
        rl_sticker.setOnClickListener(onBottomClickListner);
        rl_fx.setOnClickListener(onBottomClickListner);

        rl_texture.setOnClickListener(onBottomClickListner);
        rl_overlays.setOnClickListener(onBottomClickListner);
        rl_smooth.setOnClickListener(onBottomClickListner);
        rl_text.setOnClickListener(onBottomClickListner);
        rl_blur_oval.setOnClickListener(onBottomClickListner);
        rl_ratio.setOnClickListener(onBottomClickListner);
        rl_blur_rectangle.setOnClickListener(onBottomClickListner);
        rl_frame.setOnClickListener(onBottomClickListner);
        ll_addtext.setOnClickListener(textOnClickListner);

        ll_oval_xs.setOnClickListener(textOnClickListner);
        ll_oval_reset.setOnClickListener(textOnClickListner);
        ll_oval_s.setOnClickListener(textOnClickListner);
        ll_oval_m.setOnClickListener(textOnClickListner);
        ll_oval_l.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);
        ll_alignright.setOnClickListener(textOnClickListner);
        ll_alignleft.setOnClickListener(textOnClickListner);
        ll_aligncenter.setOnClickListener(textOnClickListner);

        hl_stickers = findViewById(R.id.hl_stickers);
        hl_bg_color = findViewById(R.id.hl_bg_color);
        hl_frame = findViewById(R.id.hl_frame);
        hl_fx = findViewById(R.id.hl_fx);
        hl_font = findViewById(R.id.hl_font);
        hl_sticker_category = findViewById(R.id.hl_sticker_category);
        hl_light = findViewById(R.id.hl_light);
        hl_overlays = findViewById(R.id.hl_overlays);

        // A picture given as the intent data (startWithUri) becomes the image to edit.
        if (getIntent().getData() != null)
            setFinalCropedImage(imageLoader.loadImageSync(getIntent().getData().toString(), options));
        // With no image, the activity is closed and LoadAllData is not started.
        if (getFinalCropedImage() != null) {
            origBitmap = getFinalCropedImage();
        } else {
            finish();
        }

        // backgroundBitmap and changedimage start as the same object as origBitmap. Whitening
        // works on a copy, so origBitmap's pixels are not changed through them.
        if (origBitmap != null) {
            backgroundBitmap = origBitmap;
            changedimage = origBitmap;
            new LoadAllData().execute();
        }

        // Touching the background around the image deselects every sticker and text view.
        // Returning false lets the touch go on to other handlers.
        resize_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });
        main_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disableAll();
                return false;
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Show the original image while the compare button is held down.
        iv_originalImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        iv_gestureViewOriginal.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                        iv_gestureViewOriginal.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });
        // When the frame or fx panel is open, Done only closes it. Otherwise it asks to save.
        // Saving needs both storage permissions, and it runs after the interstitial closes when
        // one is loaded, or at once otherwise.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle(getString(R.string.editor), false);
                // Frame and fx show the close button in the title (setTitle with true), and Done
                // here acts as their confirm.
                if (layout_frame.getVisibility() == View.VISIBLE) {
                    animatemenu(null, rl_openview, 0);
                    selectBottomBack(null, rl_selected_view);

                } else if (layout_fx.getVisibility() == View.VISIBLE) {
                    animatemenu(null, rl_openview, 0);
                    selectBottomBack(null, rl_selected_view);

                } else {

                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.alert))
                            .setMessage(getString(R.string.save_message))
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Dexter asks for any permission not yet granted and reports
                                    // once for the whole set.
                                    Dexter.withActivity(context)
                                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .withListener(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                    // When not every permission is granted, nothing is
                                                    // saved.
                                                    if (report.areAllPermissionsGranted()) {
                                                        // The interstitial is shown before saving, and the
                                                        // save then starts from its close callback.
                                                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                                            mInterstitialAd.show();
                                                            // The listener is attached after show(). The save
                                                            // starts when the ad closes, or when a load failure
                                                            // is reported.
                                                            mInterstitialAd.setAdListener(new AdListener() {
                                                                @Override
                                                                public void onAdOpened() {
                                                                    super.onAdOpened();
                                                                }

                                                                @Override
                                                                public void onAdFailedToLoad(int i) {
                                                                    super.onAdFailedToLoad(i);
                                                                    new SaveImage().execute();
                                                                }

                                                                @Override
                                                                public void onAdClosed() {
                                                                    super.onAdClosed();
                                                                    new SaveImage().execute();
                                                                }
                                                            });
                                                        } else {
                                                            new SaveImage().execute();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                                    // After the toast, continuePermissionRequest lets
                                                    // Dexter go on to show the system prompt.
                                                    token.continuePermissionRequest();
                                                }
                                            })
                                            .check();
                                }
                            })
                            .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();

                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle(getString(R.string.editor), false);
                onBackPressed();
            }
        });
        // Choosing a light resets textureProgress to step 4, which ProcessBitmap maps to alpha
        // 120. Position 0 sets lightBitmap to null, and since ProcessBitmap reloads the layer only
        // for a nonzero lightPos, the layer stays off.
        hl_light.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lightAdapter.setSel(position);
                lightPos = position;
                textureProgress = 4;
                // The opacity seek bar appears only when the flag_seek_light resource is "true".
                // Otherwise it keeps its space but stays hidden.
                if (position != 0) {
                    if (getString(R.string.flag_seek_light).equals("true"))
                        seekOpacity.setVisibility(View.VISIBLE);
                    else
                        seekOpacity.setVisibility(View.INVISIBLE);
                    new ProcessBitmap().execute();
                } else {
                    seekOpacity.setVisibility(View.INVISIBLE);
                    lightBitmap = null;
                    new ProcessBitmap().execute();
                }
            }
        });

        // Unlike the light list, overlayProgress is not reset here, so a new overlay keeps the
        // last seek step. Position 0 turns the layer off because ProcessBitmap skips loading when
        // overlayPos is 0.
        hl_overlays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                overlayAdapter.setSel(position);
                overlayPos = position;
                if (position != 0) {
                    new ProcessBitmap().execute();
                    seekOpacity.setVisibility(View.GONE);
                    if (getString(R.string.flag_seek_overlay).equals("true"))
                        seekOverlay.setVisibility(View.VISIBLE);
                    else
                        seekOverlay.setVisibility(View.INVISIBLE);
                } else {
                    seekOverlay.setVisibility(View.INVISIBLE);
                    overlayBitmap = null;
                    new ProcessBitmap().execute();
                }

            }
        });
        // Category indexes 0 to 13 each map to one sticker folder. Choosing the category already
        // shown (selectedView equal to the index) leaves the grid as it is. selectedView is also
        // used elsewhere as the id of the selected text view, and disableAll sets it to -1, so the
        // next category tap always loads its list.
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                stickerCatAdapter.setSel(i);
                switch (i) {
                    case 0:
                        // Loading a new category also fades the sticker grid in and records it as
                        // the open sub-panel.
                        if (selectedView != 0) {
                            alphaAnimation(hl_stickers);
                            selectedView = 0;
                            stickerAdapter.setpath(getString(R.string.sticker_1));
                            stickerAdapter.addList(Arrays.asList(stickers_1));

                        }
                        break;
                    case 1:
                        if (selectedView != 1) {
                            alphaAnimation(hl_stickers);
                            selectedView = 1;
                            stickerAdapter.setpath(getString(R.string.sticker_2));
                            stickerAdapter.addList(Arrays.asList(stickers_2));

                        }
                        break;
                    case 2:
                        if (selectedView != 2) {
                            alphaAnimation(hl_stickers);
                            selectedView = 2;
                            stickerAdapter.setpath(getString(R.string.sticker_3));
                            stickerAdapter.addList(Arrays.asList(stickers_3));

                        }
                        break;
                    case 3:
                        if (selectedView != 3) {
                            alphaAnimation(hl_stickers);
                            selectedView = 3;
                            stickerAdapter.setpath(getString(R.string.sticker_4));
                            stickerAdapter.addList(Arrays.asList(stickers_4));

                        }
                        break;
                    case 4:
                        if (selectedView != 4) {
                            alphaAnimation(hl_stickers);
                            selectedView = 4;

                            stickerAdapter.setpath(getString(R.string.sticker_5));
                            stickerAdapter.addList(Arrays.asList(stickers_5));

                        }
                        break;
                    case 5:
                        if (selectedView != 5) {
                            alphaAnimation(hl_stickers);
                            selectedView = 5;
                            stickerAdapter.setpath(getString(R.string.sticker_6));
                            stickerAdapter.addList(Arrays.asList(stickers_6));

                        }
                        break;
                    case 6:
                        if (selectedView != 6) {
                            alphaAnimation(hl_stickers);
                            selectedView = 6;

                            stickerAdapter.setpath(getString(R.string.sticker_7));
                            stickerAdapter.addList(Arrays.asList(stickers_7));

                        }
                        break;
                    case 7:
                        if (selectedView != 7) {
                            alphaAnimation(hl_stickers);
                            selectedView = 7;

                            stickerAdapter.setpath(getString(R.string.sticker_8));
                            stickerAdapter.addList(Arrays.asList(stickers_8));

                        }
                        break;
                    case 8:
                        if (selectedView != 8) {
                            alphaAnimation(hl_stickers);
                            selectedView = 8;

                            stickerAdapter.setpath(getString(R.string.sticker_9));
                            stickerAdapter.addList(Arrays.asList(stickers_9));

                        }
                        break;
                    case 9:
                        if (selectedView != 9) {
                            alphaAnimation(hl_stickers);
                            selectedView = 9;

                            stickerAdapter.setpath(getString(R.string.sticker_10));
                            stickerAdapter.addList(Arrays.asList(stickers_10));

                        }
                        break;
                    case 10:
                        if (selectedView != 10) {
                            alphaAnimation(hl_stickers);
                            selectedView = 10;

                            stickerAdapter.setpath(getString(R.string.sticker_11));
                            stickerAdapter.addList(Arrays.asList(stickers_11));

                        }
                        break;
                    case 11:
                        if (selectedView != 11) {
                            alphaAnimation(hl_stickers);
                            selectedView = 11;

                            stickerAdapter.setpath(getString(R.string.sticker_12));
                            stickerAdapter.addList(Arrays.asList(stickers_12));

                        }
                        break;
                    case 12:
                        if (selectedView != 12) {
                            alphaAnimation(hl_stickers);
                            selectedView = 12;
                            stickerAdapter.setpath(getString(R.string.sticker_13));
                            stickerAdapter.addList(Arrays.asList(stickers_13));

                        }
                        break;
                    case 13:
                        if (selectedView != 13) {
                            alphaAnimation(hl_stickers);
                            selectedView = 13;
                            stickerAdapter.setpath(getString(R.string.sticker_14));
                            stickerAdapter.addList(Arrays.asList(stickers_14));

                        }
                        break;

                }
                // The adapter is attached on every category tap, including one that did not change
                // the list.
                hl_stickers.setAdapter(stickerAdapter);

                // Covers a repeated tap on the same category, where alphaAnimation did not run, so
                // Back still closes the grid.
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }
            }
        });
        // If the view with id selectedView is a TextArtView, only its font changes. Otherwise a
        // new text view is added in the chosen font, and it becomes the selection.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[position]);
                } else {

                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));
                }


            }
        });
        // Adds the tapped sticker as a ClipArt, then closes the grid.
        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(position)));
                alphaanimationreverse(hl_stickers);
                // Resetting to -1 means the next tap on any category, including the same one,
                // reloads its list.
                selectedView = -1;
            }
        });
        // framePos 0 sets frmBmp to null, and ProcessBitmap reloads a frame only when framePos is
        // nonzero, so the frame is removed.
        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                framePos = i;
                if (i != 0) {
                    new ProcessBitmap().execute();

                } else {
                    frmBmp = null;
                    new ProcessBitmap().execute();
                }
                frameAdapter.setSel(i);
            }
        });
        // A nonzero index makes ProcessBitmap build the filters from configFilterArray at the same
        // index, while the thumbnails come from fxArray. The two asset folders therefore pair up
        // by index. Index 0 sets fx_filters to null.
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                filterPos = i;
                fxAdapter.setSel(i);
                if (i != 0) {
                    new ProcessBitmap().execute();

                } else {
                    fx_filters = null;
                    new ProcessBitmap().execute();
                }
            }
        });

        // Runs smoothing once per user drag, when the finger lifts, with the progress as the
        // strength. fromuser is cleared first so a later stop not caused by the user does nothing.
        seek_smooth.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                fromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (fromuser) {
                    fromuser = false;
                    onSmoothChanged(seekBar.getProgress());
                }

            }
        });
    }


    /**
     * Returns every text-tool icon and label to white and restores the default icons, so that only
     * the tool picked next is highlighted.
     */
    private void resetText() {
        iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
        iv_textcolor.setImageResource(R.drawable.ic_border_color_black_24dp);
        iv_textbgcolor.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
        iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
        iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.white));
        iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.white));
        iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.white));
        iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.white));
        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Returns all blur-size icons and labels to white, so that only the size picked next shows the
     * theme colour.
     */
    private void resetTextBlurOval() {
        iv_oval_xs.setColorFilter(ContextCompat.getColor(context, R.color.white));
        iv_oval_s.setColorFilter(ContextCompat.getColor(context, R.color.white));
        iv_oval_m.setColorFilter(ContextCompat.getColor(context, R.color.white));
        iv_oval_l.setColorFilter(ContextCompat.getColor(context, R.color.white));
        iv_oval_reset.setColorFilter(ContextCompat.getColor(context, R.color.white));
        tv_oval_xs.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_oval_s.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_oval_m.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_oval_l.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv_oval_reset.setTextColor(ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Draws the mask, stretched to globalImage's size, over globalImage and shows the result. With
     * a non-null mask, globalImage must already exist. The stretched mask is kept in frmBmp, which
     * FilterGroupGlobal draws over later renders.
     */
    public void setFrame(Bitmap mask) {
        if (mask != null) {
            Bitmap original = globalImage;
            Bitmap result = Bitmap.createBitmap(original.getWidth(),
                    original.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(result);
            Bitmap scaledUserphotoBmp = Bitmap.createScaledBitmap(mask, original.getWidth(), original.getHeight(), false);
            mCanvas.drawBitmap(original, 0, 0, null);
            mCanvas.drawBitmap(scaledUserphotoBmp, 0, 0, null);
            frmBmp = scaledUserphotoBmp;
            setImage(result, false);

        }
    }

    /**
     * Posted to main_layout so it runs after layout, when main_layout has its measured size. In
     * ratio mode resize_layout becomes a square as wide as main_layout. Otherwise the image is
     * fitted inside main_layout with its aspect kept. The image is shown unless rotate is set, and
     * Utils is refreshed with the new sizes.
     */
    private void setLayoutRatio(final Bitmap bm, final boolean ratio, final boolean rotate, final boolean flipImage) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = ratio;
                if (ratio) {
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                            height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {
                    if (bm == null) {
                        return;
                    }
                    // Compares the layout's aspect with the bitmap's. With a 1080x1500 layout
                    // (0.72) and a 4000x3000 photo (1.33), the layout is narrower, so width is
                    // 1080 and height is 1080*3000/4000 = 810. Integer division truncates any
                    // fraction.
                    if (main_layout.getWidth() * 1f / main_layout.getHeight() > bm.getWidth() * 1f / bm.getHeight()) {
                        height = main_layout.getHeight();
                        width = height * bm.getWidth() / bm.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = width * bm.getHeight() / bm.getWidth();
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                            height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                }
                // A null bm has already returned above in the fitting branch, but in ratio mode
                // null reaches setImage, which falls back to origBitmap.
                if (!rotate)
                    setImage(bm, true);
                if (flipImage)
                    iv_gestureViewOriginal.setImageBitmap(bm);
                // Stickers and text are sized through Utils, so it must be rebuilt whenever the
                // display size changes.
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{width, height});
            }
        });
    }

    /**
     * Updates only the width and height fields with the same fit rule as setLayoutRatio, without
     * posting. The result is correct only once main_layout has been laid out.
     */
    private void setGPULayout(Bitmap bm) {
        if (bm == null) {
            return;
        }
        // A wide layout, 1080x600 (1.8), holding a 4000x3000 photo (1.33) fits to height: height
        // 600, width 600*4000/3000 = 800.
        if (main_layout.getWidth() * 1f / main_layout.getHeight() > bm.getWidth() * 1f / bm.getHeight()) {
            height = main_layout.getHeight();
            width = height * bm.getWidth() / bm.getHeight();
        } else {
            width = main_layout.getWidth();
            height = width * bm.getHeight() / bm.getWidth();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }

    /**
     * Whitening uses it as its base, and ProcessBitmap uses it as its source when processed is
     * null. init sets it to origBitmap, and so does setImage when handed null.
     */
    Bitmap changedimage;

    /**
     * A null bitmap falls back to origBitmap and resets changedimage. A bitmap with zero width or
     * height is not shown.
     */
    private void setImage(Bitmap bm, boolean appendToImage) {
        if (bm == null) {
            bm = origBitmap;
            changedimage = bm;
        }
        if (bm != null) {
            if (bm.getWidth() != 0 && bm.getHeight() != 0) {
                // In rectangle mode iv_gestureView shows the blurred square, so the edited image
                // goes to the movable view instead.
                if (ratio != "rect") {
                    iv_gestureView.setImageBitmap(bm);
                } else {
                    mMoveImg.setImageBitmap(bm);
                }
            }
        }
    }

    /**
     * Shared by the three seek bar listeners. The latest onSeeking call decides whether the next
     * stop counts as a user action.
     */
    boolean fromuser;

    /**
     * Checks the sub-panels in a fixed order, hl_font first, and returns the first visible one or
     * null. textOnClickListner fades it out before opening another.
     */
    public View getSubViewVisible() {
        View subViewShow = null;
        if (hl_font.getVisibility() == View.VISIBLE) {
            subViewShow = hl_font;
        } else if (layout_textcolor.getVisibility() == View.VISIBLE) {
            subViewShow = layout_textcolor;
        } else if (ll_alignment_layout.getVisibility() == View.VISIBLE) {
            subViewShow = ll_alignment_layout;
        } else if (hl_light.getVisibility() == View.VISIBLE) {
            subViewShow = hl_light;
        } else if (hl_overlays.getVisibility() == View.VISIBLE) {
            subViewShow = hl_overlays;
        } else if (ll_filterseek_layout.getVisibility() == View.VISIBLE) {
            subViewShow = ll_filterseek_layout;
        }
        return subViewShow;
    }

    /**
     * Sets margins by count and shows the bitmap as the background. Counts 4, 3 and 2 set both
     * margin and step. Counts 1 and 0 set only the starting margin and keep the previous step, and
     * any other count keeps both.
     */
    public void addLayout(int lastcount, Bitmap finalBlurBmp) {
        this.lastcount = lastcount;
        // For lastcount 2 the loop runs three times with margins 40, 100 and 160.
        switch (lastcount) {
            case 4:
                margin = 30;
                marginValue = 40;
                break;

            case 3:
                margin = 35;
                marginValue = 55;
                break;

            case 2:
                margin = 40;
                marginValue = 60;
                break;

            case 1:
                margin = 60;
                break;

            case 0:
                margin = 50;
                break;

        }

        iv_set_background.setImageBitmap(finalBlurBmp);

        // Each pass makes a centred, center-cropped copy of the bitmap inset by the current
        // margin, then widens the margin for the next pass.
        for (int i = 0; i < lastcount + 1; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, margin, margin, margin);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ImageView child = new ImageView(context);
            child.setImageBitmap(finalBlurBmp);
            child.setLayoutParams(params);
            child.setScaleType(ImageView.ScaleType.CENTER_CROP);
            margin += marginValue;
        }
    }

    /**
     * Saves the composed image while a dialog is shown. The dialog is stored in the shared
     * progressDialog field so onDestroy can dismiss it.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            disableAll();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Passes resize_layout, the container that holds the image, to aisCommon, which turns
            // it into a bitmap and stores it in the gallery.
            aisCommon.saveBitmapToGallery(aisCommon.getBitmapFromView(resize_layout), ads);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Always reports success. Any failure inside aisCommon is not checked here.
            displayToast(getString(R.string.saved));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch (requestCode) {
            case 24:
                if (resultCode == RESULT_OK) {

                    final Uri imageUri = imageReturnedIntent.getData();
                    if (imageUri.toString().contains("content")) {
                        imageLoader.loadImageSync(imageUri.toString(), options);
                    } else {
                        imageLoader.loadImageSync("file://" + imageUri.toString(), options);

                    }

                }
                break;
        }
    }

    /**
     * Builds one filter group in the order light blend, overlay blend, fx group, so the fx filters
     * act on the already blended image. When processed is set it is used as the input instead of
     * src. A frame, when loaded, is drawn unscaled over the render.
     */
    private Bitmap FilterGroupGlobal(Bitmap lightBitmap, Bitmap overlayBitmap, GPUImageFilterGroup fx_filters, Bitmap src) {
        GPUImageFilterGroup globalFilter = new GPUImageFilterGroup();
        // The overlay blend uses the light bitmap as the top layer, so its transparency, set
        // through makeTransparent, controls the effect's strength.
        if (lightBitmap != null) {
            GPUImageOverlayBlendFilter gpuImageOverlayBlendFilter = new GPUImageOverlayBlendFilter();
            gpuImageOverlayBlendFilter.setBitmap(lightBitmap);
            globalFilter.addFilter(gpuImageOverlayBlendFilter);
        }
        if (overlayBitmap != null) {
            GPUImageOverlayBlendFilter gpuImageOverlayBlendFilter = new GPUImageOverlayBlendFilter();
            gpuImageOverlayBlendFilter.setBitmap(overlayBitmap);
            globalFilter.addFilter(gpuImageOverlayBlendFilter);
        }
        if (fx_filters != null) {
            globalFilter.addFilter(fx_filters);
        }

        GPUImage mGPUImage = new GPUImage(context);
        mFilter = globalFilter;
        mGPUImage.setImage(src);
        // processed takes precedence over the src argument, which is why ProcessBitmap passes
        // processed whenever it exists.
        if (processed != null) {
            mGPUImage.setImage(processed);
        } else {
            mGPUImage.setImage(src);
        }
        // An empty group is not installed, and GPUImage keeps its default pass-through filter.
        if (globalFilter.getFilters().size() > 0) {
            mGPUImage.setFilter(globalFilter);
        }
        mGPUImage.requestRender();
        Bitmap gpuBitmap = mGPUImage.getBitmapWithFilterApplied();

        // The frame canvas takes changedimage's size, or origBitmap's when that is null, while
        // frmBmp was scaled to origBitmap. The two match as long as changedimage is origBitmap.
        if (frmBmp != null) {
            Bitmap finalBitmap;
            if (changedimage == null) {
                finalBitmap = Bitmap.createBitmap(origBitmap.getWidth(), origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
            } else {
                finalBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawBitmap(gpuBitmap, 0, 0, null);
            canvas.drawBitmap(frmBmp, 0, 0, null);
            return finalBitmap;
        }
        return gpuBitmap;
    }

    /**
     * All asset loading, scaling and filter building run in onPreExecute on the main thread, and
     * rendering runs in onPostExecute, also on the main thread. doInBackground only reads
     * changedimage. A layer whose position was set back to 0 keeps the null that its click handler
     * assigned.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {

        Bitmap bmp, textureBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recovers origBitmap from the BaseActivity store when the static field is empty.
            if (origBitmap == null)
                origBitmap = getFinalCropedImage();
            progressDialog = ProgressDialog.show(context, "", "Applying Effect...");
            if (lightPos != 0) {
                // Reloaded from assets on every run, so each seek step starts from the asset's own
                // pixels and earlier alpha changes do not build up.
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);
                // Stretched to origBitmap's size, ignoring aspect, so the blend covers the whole
                // photo.
                if (lightBitmap != null)
                    lightBitmap = Bitmap.createScaledBitmap(lightBitmap, origBitmap.getWidth(), origBitmap.getHeight(), false);

                // Step 4 (alpha 120, about 47%) is the value set when a light is picked, and it is
                // lighter than step 3's alpha of 170. Step 0 leaves the asset as loaded.
                if (textureProgress != 0 && lightBitmap != null)
                    switch (textureProgress) {
                        case 1:
                            lightBitmap = makeTransparent(lightBitmap, 20);
                            break;
                        case 2:
                            lightBitmap = makeTransparent(lightBitmap, 100);
                            break;
                        case 3:
                            lightBitmap = makeTransparent(lightBitmap, 170);
                            break;
                        case 4:
                            lightBitmap = makeTransparent(lightBitmap, 120);
                            break;
                        case 5:
                            lightBitmap = makeTransparent(lightBitmap, 225);
                            break;
                        case 6:
                            lightBitmap = makeTransparent(lightBitmap, 255);
                            break;

                    }
            }
            if (overlayPos != 0) {
                overlayBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.overlayimgpath) + "/" + overlayArray[overlayPos]);
                if (overlayBitmap != null)
                    overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, origBitmap.getWidth(), origBitmap.getHeight(), false);

                // Overlay steps map to alpha 20, 100, 170, 200, 225 and 255, rising with the step,
                // unlike the light table.
                if (overlayProgress != 0 && overlayBitmap != null)
                    switch (overlayProgress) {
                        case 1:
                            overlayBitmap = makeTransparent(overlayBitmap, 20);
                            break;
                        case 2:
                            overlayBitmap = makeTransparent(overlayBitmap, 100);
                            break;
                        case 3:
                            overlayBitmap = makeTransparent(overlayBitmap, 170);
                            break;
                        case 4:
                            overlayBitmap = makeTransparent(overlayBitmap, 200);
                            break;
                        case 5:
                            overlayBitmap = makeTransparent(overlayBitmap, 225);
                            break;
                        case 6:
                            overlayBitmap = makeTransparent(overlayBitmap, 255);
                            break;
                    }
            }
            // The frame is stretched to origBitmap's size, and FilterGroupGlobal draws it unscaled
            // over the render.
            if (framePos != 0) {
                frmBmp = imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[framePos]);
                if (frmBmp != null) {
                    frmBmp = Bitmap.createScaledBitmap(frmBmp, origBitmap.getWidth(), origBitmap.getHeight(), false);
                }
            }
            if (filterPos != 0) {
                // The names are listed from the folder named by R.string.filterconfigpath but
                // opened under the fixed config/ folder, so that string must name the same folder.
                fx_filters = new FilterFromJson(context, "config/" + configFilterArray[filterPos]).createFiltreFromJson();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            bmp = changedimage;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The source is processed if set, then changedimage, then origBitmap.
            if (processed != null)
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, processed);
            else if (changedimage != null) {
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, changedimage);
            } else {
                globalImage = FilterGroupGlobal(lightBitmap, overlayBitmap, fx_filters, origBitmap);
            }
            // applyBlur rebuilds the circle from the new globalImage at the last touch position,
            // so the circle follows layer changes.
            if (blurOvalApplyFlag) {
                applyBlur();
            }
            if (blurOvalApplyFlag) {
                setImage(globalOvalBlurBmp, true);
            } else {
                setImage(globalImage, true);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }


        }
    }

    /**
     * Each sticker gets the next counter id. Closing removes it from its parent. Tapping raises it
     * above the other stickers and text, then deselects everything.
     */
    private void AddClipArt(final JSONResponse.ClipArtEntity clipArtEntity) {
        final ClipArt ca = new ClipArt(context, utils);
        ca.setClipArtEntity(clipArtEntity);
        counter++;
        ca.setId(counter);

        // rl_add_sticker holds every sticker and text view, and disableAll walks its children.
        rl_add_sticker.addView(ca);
        ca.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String obj, View v) {
                Log.e(this.getClass().getSimpleName(), "Edit Clicked");
            }

            @Override
            public void onClosed(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
            }

            @Override
            public void onSingleTaped(View v) {
            }

            @Override
            public void onDoubleTapped(View v) {
            }


        });

        // bringToFront reorders the children of rl_add_sticker, so later additions are no longer
        // necessarily on top.
        ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ca.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * Hides the sticker grid, clears the text selection to -1, and asks each ClipArt and
     * TextArtView child to disable itself. Children of other types are skipped.
     */
    public void disableAll() {
        hl_stickers.setVisibility(View.GONE);
        selectedView = -1;
        int total = rl_add_sticker.getChildCount();
        View v;
        for (int i = 0; i < total; i++) {
            v = rl_add_sticker.getChildAt(i);
            if (v instanceof ClipArt)
                ((ClipArt) v).disableAll();
            else if (v instanceof TextArtView)
                ((TextArtView) v).disableAll();

        }
    }

    /**
     * Holds either the id of the selected text view or the open sticker category index, with -1
     * for none. A View returns null for findViewById(-1), so the text tools then show the "not
     * selected" toast.
     */
    int selectedView;

    /**
     * The new text view is made the selection at once, so the colour, background and alignment
     * tools act on it without a tap.
     */
    private void AddTextArt(final JSONResponse.TextArtEntity textArtEntity) {
        disableAll();
        tv = new TextArtView(context, utils);
        tv.setTextArtEntity(textArtEntity);
        tv.setTextAlpha(1.0f);
        counter++;
        tv.setId(counter);
        rl_add_sticker.addView(tv);
        rl_add_sticker.setAlpha(1.0f);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAll();

                selectedView = v.getId();
            }
        });
        // Set last because disableAll at the start cleared it to -1.
        selectedView = counter;
    }

    /**
     * Maps steps 1 to 6 to opacity 0.2, 0.4, 0.6, 0.8, 0.9 and 1.0, and renders lightBitmap
     * through that filter. For any other step the group gets no filter. It also replaces the
     * shared mFilter field.
     */
    private Bitmap applyLightSeekChanger(int progress) {
        GPUImageFilterGroup gpuImageFilterGroup = new GPUImageFilterGroup();
        GPUImageOpacityFilter gpuImageOpacityFilter = new GPUImageOpacityFilter();
        switch (progress) {
            case 1:
                gpuImageOpacityFilter.setOpacity(0.2f);
                gpuImageFilterGroup.addFilter(gpuImageOpacityFilter);
                break;
            case 2:
                gpuImageOpacityFilter.setOpacity(0.4f);
                gpuImageFilterGroup.addFilter(gpuImageOpacityFilter);
                break;
            case 3:
                gpuImageOpacityFilter.setOpacity(0.6f);
                gpuImageFilterGroup.addFilter(gpuImageOpacityFilter);
                break;
            case 4:
                gpuImageOpacityFilter.setOpacity(0.8f);
                gpuImageFilterGroup.addFilter(gpuImageOpacityFilter);
                break;
            case 5:
                gpuImageOpacityFilter.setOpacity(0.9f);
                gpuImageFilterGroup.addFilter(gpuImageOpacityFilter);
                break;
            case 6:
                gpuImageOpacityFilter.setOpacity(1.0f);
                gpuImageFilterGroup.addFilter(gpuImageOpacityFilter);
                break;
        }
        GPUImage mGPUImage = new GPUImage(context);
        mFilter = gpuImageFilterGroup;
        mGPUImage.setImage(lightBitmap);
        mGPUImage.setFilter(mFilter);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Maps steps 1 to 6 to contrast values 0 to 100 in steps of 20. For any other step the
     * constructor's 0 stays. Renders overlayBitmap through the filter and replaces mFilter.
     */
    private Bitmap applyOverlaySeekChanger(int progress) {
        GPUImageContrastFilter gpuImageContrastFilter = new GPUImageContrastFilter(0f);
        switch (progress) {
            case 1:
                gpuImageContrastFilter.setContrast(0.0f);

                break;
            case 2:
                gpuImageContrastFilter.setContrast(20f);

                break;
            case 3:
                gpuImageContrastFilter.setContrast(40f);

                break;
            case 4:
                gpuImageContrastFilter.setContrast(60f);

                break;
            case 5:
                gpuImageContrastFilter.setContrast(80f);

                break;
            case 6:
                gpuImageContrastFilter.setContrast(100f);

                break;
        }
        GPUImage mGPUImage = new GPUImage(context);
        mFilter = gpuImageContrastFilter;
        mGPUImage.setImage(overlayBitmap);
        mGPUImage.setFilter(mFilter);
        mGPUImage.requestRender();
        return mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Draws src onto a new transparent ARGB_8888 bitmap with paint alpha value (0 to 255), which
     * scales every pixel's alpha by value/255. A pixel at alpha 200 drawn with value 120 ends at
     * about 94. src itself is not changed.
     */
    public Bitmap makeTransparent(Bitmap src, int value) {
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(bmp);
        myCanvas.drawARGB(0, 0, 0, 0);
        Paint paint = new Paint();
        paint.setAlpha(value);
        myCanvas.drawBitmap(src, 0, 0, paint);
        return bmp;
    }

    /**
     * Dismissing a dialog that is still showing avoids a leaked-window error when the activity is
     * destroyed mid-task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * At density 3.0, 16 dp is 48 px. At density 1.5, 15 dp gives 22.5, which Math.round makes 23.
     */
    public static int dpToPx(int num, Context context) {
        return Math.round(num * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Works out the blur scale from the current iv_gestureView size on every tap, before the
     * repeat-tap guard. A 1080x810 view over a 4000x3000 bitmap gives 0.27 on both axes, so the S
     * size of 180 becomes a radius of 180/0.27, about 667 bitmap pixels, which keeps the same size
     * on screen.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float origwidth = origBitmap.getWidth();
            float origheight = origBitmap.getHeight();
            float prevheight = iv_gestureView.getHeight();
            float prevwidth = iv_gestureView.getWidth();
            blurFactor = prevwidth / origwidth;
            blurFactorY = prevheight / origheight;
            // blurFactor has exact scaling factor for gesture coordinates
            if (!isclicked) {
                isclicked = true;

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
            } else {
                return;
            }
            // Read before the switch changes any visibility, so it names the sub-panel that was
            // open when the tap arrived.
            View subViewVisible = getSubViewVisible();
            // Cases that open no sub-panel, such as blur size and ratio, set it back to 1.
            onBack = 2;
            switch (v.getId()) {
                case R.id.ll_addtext:
                    // Tapping the font tool while the font list is already the chosen sub-panel
                    // does nothing.
                    if (selectedSubView != hl_font) {
                        resetText();
                        alphaanimationreverse(subViewVisible);
                        selectedSubView = hl_font;
                        iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                        iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        alphaAnimation(hl_font);
                        rl_opensubview = hl_font;
                    }
                    break;
                case R.id.ll_oval_xs:
                    // The circle appears at the next touch on the image. The radius set below is
                    // in bitmap pixels.
                    allowBlurOvalFlag = true;
                    blurOvalApplyFlag = true;
                    resetTextBlurOval();
                    iv_oval_xs.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                    tv_oval_xs.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                    radius = 100;
                    // Converts view pixels to bitmap pixels. This relies on blurFactor being
                    // nonzero, which holds once iv_gestureView has been laid out.
                    radius = radius / blurFactor;
                    onBack = 1;
                    break;
                // Square layout built from the current render when one exists. The movable view is
                // hidden because only rectangle mode uses it.
                case R.id.ll_ratio_insta:
                    ratio = "insta";
                    mMoveImg.setVisibility(View.INVISIBLE);
                    if (globalImage != null) {
                        setRatio(globalImage, true, false);
                    } else {
                        setRatio(origBitmap, true, false);
                    }
                    onBack = 1;
                    break;
                case R.id.ll_ratio_original:
                    ratio = "original";
                    mMoveImg.setVisibility(View.INVISIBLE);
                    if (globalImage != null) {
                        setRatio(globalImage, false, false);
                    } else {
                        setRatio(origBitmap, false, false);
                    }
                    onBack = 1;
                    break;
                // onPreExecute makes resize_layout a square as wide as main_layout. onPostExecute
                // then builds the blurred square with a clear inner rectangle and shows the
                // current picture in the movable view.
                case R.id.ll_ratio_rectangle:
                    ratio = "rect";
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(main_layout.getWidth(),
                                    main_layout.getWidth());
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                            resize_layout.setLayoutParams(params);
                            resize_layout.invalidate();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // The x and y values are passed here, but drawRectRatio sizes itself
                            // from resize_layout and iv_set_background.
                            blurRect = drawRectRatio(main_layout.getWidth() / 3, main_layout.getHeight() / 3);
                            globalOvalBlurBmp = Bitmap.createBitmap(origBitmap.getWidth(),
                                    origBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                            Canvas mRectCanvas = new Canvas(globalOvalBlurBmp);
                            mRectCanvas.drawBitmap(blurRect, 0, 0, null);

                            mMoveImg.setVisibility(View.VISIBLE);

                            if (globalImage != null) {
                                mMoveImg.setImageBitmap(globalImage);
                            } else {
                                mMoveImg.setImageBitmap(origBitmap);
                            }

                            if (blurRect != null) {
                                iv_gestureView.setImageBitmap(blurRect);
                            }
                            onBack = 1;
                        }
                    }.execute();
                    break;
                case R.id.ll_oval_s:
                    allowBlurOvalFlag = true;
                    blurOvalApplyFlag = true;
                    resetTextBlurOval();
                    iv_oval_s.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                    tv_oval_s.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                    radius = 180;
                    radius = radius / blurFactor;
                    onBack = 1;
                    break;
                case R.id.ll_oval_m:
                    allowBlurOvalFlag = true;
                    blurOvalApplyFlag = true;
                    resetTextBlurOval();
                    iv_oval_m.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                    tv_oval_m.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                    radius = 260;
                    radius = radius / blurFactor;
                    onBack = 1;
                    break;
                case R.id.ll_oval_l:
                    allowBlurOvalFlag = true;
                    blurOvalApplyFlag = true;
                    resetTextBlurOval();
                    iv_oval_l.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                    tv_oval_l.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                    radius = 340;
                    radius = radius / blurFactor;
                    onBack = 1;
                    break;
                // Clears both flags and the stored circle image, and reruns ProcessBitmap, which
                // then shows globalImage without the circle.
                case R.id.ll_oval_reset:
                    allowBlurOvalFlag = false;
                    blurOvalApplyFlag = false;
                    resetTextBlurOval();
                    iv_oval_reset.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                    tv_oval_reset.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                    globalOvalBlurBmp = null;
                    radius = 0;
                    new ProcessBitmap().execute();
                    onBack = 1;
                    break;
                case R.id.ll_textcolor:
                    // Text colour needs a selected TextArtView, otherwise a hint toast is shown.
                    if (!(findViewById(selectedView) instanceof TextArtView)) {
                        displayToast(getString(R.string.textvalidation));
                        return;
                    }
                    if (selectedSubView != layout_textcolor) {
                        resetText();
                        iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        ColorPickerDialogBuilder
                                .with(context)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        // The selection is checked again when OK is pressed, and
                                        // the colour is applied only if a TextArtView is still
                                        // selected.
                                        if (findViewById(selectedView) instanceof TextArtView)
                                            ((TextArtView) findViewById(selectedView)).setTextColor(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .build()
                                .show();
                    }
                    break;
                case R.id.ll_textbgcolor:
                    if (!(findViewById(selectedView) instanceof TextArtView)) {
                        displayToast("Text Not Selected.");
                        return;
                    }
                    if (selectedSubView != layout_textbgcolor) {
                        resetText();
                        iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        ColorPickerDialogBuilder
                                .with(context)
                                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                .density(12)
                                .setPositiveButton("ok", new ColorPickerClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                        if (findViewById(selectedView) instanceof TextArtView)
                                            ((TextArtView) findViewById(selectedView)).setTextBackground(selectedColor);
                                    }
                                })
                                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .build()
                                .show();
                    }

                    break;
                case R.id.ll_textalignment:
                    if (!(findViewById(selectedView) instanceof TextArtView)) {
                        displayToast("Text Not Selected.");

                        return;
                    }
                    if (selectedSubView != ll_alignment_layout) {
                        resetText();
                        alphaanimationreverse(subViewVisible);
                        iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
                        iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        selectedSubView = ll_alignment_layout;
                        alphaAnimation(ll_alignment_layout);
                        rl_opensubview = ll_alignment_layout;

                    }
                    break;
                case R.id.ll_aligncenter:
                    if (findViewById(selectedView) instanceof TextArtView)
                        ((TextArtView) findViewById(selectedView)).setTextGravity(Gravity.CENTER);
                    break;
                case R.id.ll_alignleft:
                    // Left and right combine CENTER_VERTICAL with a side flag so the text stays
                    // vertically centred.
                    if (findViewById(selectedView) instanceof TextArtView)
                        ((TextArtView) findViewById(selectedView)).setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    break;
                case R.id.ll_alignright:
                    if (findViewById(selectedView) instanceof TextArtView)
                        ((TextArtView) findViewById(selectedView)).setTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    break;
            }
        }
    };

    /**
     * Each bottom item toggles. Tapping the highlighted item closes its panel and restores the
     * editor title. Tapping another item moves the highlight and opens its panel with onBack 1.
     * Every case first clears allowBlurOvalFlag and deselects stickers and text.
     */
    View.OnClickListener onBottomClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same one-second guard as textOnClickListner, sharing the same isclicked field, so a
            // tap on either listener blocks both.
            if (isclicked) {
                return;
            }
            isclicked = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);
            switch (v.getId()) {
                // Here blurFactor is the screen width over the bitmap width, without blurFactorY.
                // The size buttons recompute both from iv_gestureView before they use them.
                case R.id.rl_blur_circle:
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    float screenwidth = displayMetrics.widthPixels;
                    float origwidth = origBitmap.getWidth();
                    // A 1080 px screen over a 4000 px wide bitmap gives 0.27.
                    blurFactor = screenwidth / origwidth;
                    allowBlurOvalFlag = false;
                    disableAll();
                    seekOpacity.setVisibility(View.INVISIBLE);
                    seekOverlay.setVisibility(View.INVISIBLE);
                    if (rl_selected_view != rl_blur_oval) {
                        setTitle(getString(R.string.blur_oval), false);
                        selectedSubView = null;
                        selectBottomBack(rl_blur_oval, rl_selected_view);
                        animatemenu(layout_blur_oval, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;
                case R.id.rl_frame:
                    allowBlurOvalFlag = false;
                    disableAll();
                    seekOpacity.setVisibility(View.INVISIBLE);
                    seekOverlay.setVisibility(View.INVISIBLE);
                    if (rl_selected_view != rl_frame) {
                        setTitle(getString(R.string.frame), true);
                        selectBottomBack(rl_frame, rl_selected_view);
                        animatemenu(layout_frame, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;
                case R.id.rl_fx:
                    allowBlurOvalFlag = false;
                    disableAll();
                    seekOpacity.setVisibility(View.INVISIBLE);
                    seekOverlay.setVisibility(View.INVISIBLE);
                    if (rl_selected_view != rl_fx) {
                        setTitle(getString(R.string.fx), true);
                        // Updates the width and height fields from changedimage before the panel
                        // opens.
                        setGPULayout(changedimage);
                        selectBottomBack(rl_fx, rl_selected_view);
                        animatemenu(layout_fx, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;
                case R.id.rl_instagram:
                    allowBlurOvalFlag = false;
                    disableAll();
                    seekOpacity.setVisibility(View.INVISIBLE);
                    seekOverlay.setVisibility(View.INVISIBLE);
                    // Renders a Gaussian blur of 5 over origBitmap into iv_set_background for the
                    // square layout modes.
                    GPUImage mGPUImage = new GPUImage(context);
                    mGPUImage.setImage(origBitmap);
                    mGPUImage.setFilter(new GPUImageGaussianBlurFilter(5f));
                    mGPUImage.requestRender();
                    iv_set_background.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
                    if (rl_selected_view != rl_ratio) {
                        setTitle(getString(R.string.instagram), false);
                        selectedSubView = null;
                        selectBottomBack(rl_ratio, rl_selected_view);
                        animatemenu(layout_ratio, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;
                case R.id.rl_overlays:
                    allowBlurOvalFlag = false;
                    disableAll();
                    if (overlayAdapter != null) {
                        overlayAdapter.setSel(overlayPos);
                    }
                    // Takes the lock again and starts a second one-second timer. Whichever timer
                    // fires first clears it.
                    isclicked = true;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);
                    // Setting 2 makes animatemenu first close any recorded sub-panel. animatemenu
                    // then sets onBack to 1 when opening or 0 when closing.
                    onBack = 2;
                    setTitle(getString(R.string.overlays), false);
                    if (rl_selected_view != rl_overlays) {
                        selectBottomBack(rl_overlays, rl_selected_view);
                        animatemenu(layout_overlay, rl_openview, 1);
                    } else {
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    seekOpacity.setVisibility(View.GONE);
                    seekOverlay.setVisibility(View.GONE);
                    break;
                case R.id.rl_smooth:
                    allowBlurOvalFlag = false;
                    disableAll();
                    seekOpacity.setVisibility(View.INVISIBLE);
                    seekOverlay.setVisibility(View.INVISIBLE);
                    if (rl_selected_view != rl_smooth) {
                        if (layoutVisible != null) {
                            layoutVisible.setVisibility(View.GONE);
                        }
                        setTitle("Smooth", false);
                        selectBottomBack(rl_smooth, rl_selected_view);
                        animatemenu(layout_smooth, rl_openview, 1);
                    } else {
                        setTitle("Editor", false);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;
                case R.id.rl_stickers:
                    ads.showInterstitialEditor();
                    allowBlurOvalFlag = false;
                    disableAll();
                    seekOpacity.setVisibility(View.INVISIBLE);
                    seekOverlay.setVisibility(View.INVISIBLE);
                    if (rl_selected_view != rl_sticker) {
                        selectedView = -1;
                        setTitle(getString(R.string.stickers), false);
                        selectBottomBack(rl_sticker, rl_selected_view);
                        animatemenu(layout_stickers, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;
                // Adds or restyles text on every tap, including a tap that closes the panel.
                // Nothing is added while fontArray is still null, before LoadAllData has finished.
                case R.id.rl_text:
                    allowBlurOvalFlag = false;
                    // Read before disableAll, which would reset selectedView to -1.
                    View selectedText = findViewById(selectedView);
                    disableAll();
                    seekOpacity.setVisibility(View.INVISIBLE);
                    seekOverlay.setVisibility(View.INVISIBLE);
                    // An existing selected text only has its font reset to the first font. A new
                    // one is added otherwise.
                    if (selectedText instanceof TextArtView) {
                        if (fontArray != null)
                            ((TextArtView) selectedText).setFontFromAssets(fontArray[0]);
                    } else if (fontArray != null) {
                        AddTextArt(JSONResponse.getDefaultTextArt(fontArray[0]));
                    }
                    if (rl_selected_view != rl_text) {
                        setTitle(getString(R.string.text), false);
                        selectedSubView = null;
                        resetText();
                        selectBottomBack(rl_text, rl_selected_view);
                        animatemenu(layout_text, rl_openview, 1);
                    } else {
                        setTitle(getString(R.string.editor), false);
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    break;
                case R.id.rl_texture:
                    allowBlurOvalFlag = false;
                    disableAll();
                    if (lightAdapter != null) {
                        lightAdapter.setSel(lightPos);
                    }
                    isclicked = true;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);
                    onBack = 2;
                    setTitle(getString(R.string.texture), false);
                    if (rl_selected_view != rl_texture) {
                        selectBottomBack(rl_texture, rl_selected_view);
                        animatemenu(layout_light, rl_openview, 1);
                    } else {
                        selectBottomBack(null, rl_selected_view);
                        animatemenu(null, rl_openview, 0);
                    }
                    seekOpacity.setVisibility(View.GONE);
                    seekOverlay.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Like setLayoutRatio, but rect mode resizes iv_gestureView instead of resize_layout, to a
     * square two thirds of main_layout's width (1080 gives 720). The image always goes to
     * iv_gestureView, whatever the ratio field holds.
     */
    private void setRatio(final Bitmap bm, final boolean ratio, final boolean rect) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = ratio;
                // rect takes priority over ratio when both are true.
                if (rect) {
                    width = main_layout.getWidth() * 2 / 3;
                    height = main_layout.getWidth() * 2 / 3;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                            height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    iv_gestureView.setLayoutParams(params);
                    iv_gestureView.invalidate();
                } else if (ratio) {
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                            height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                } else {
                    if (bm == null) {
                        return;
                    }
                    // Same fit rule as setLayoutRatio. A 3000x4000 photo in a 1080x1500 layout:
                    // 0.72 is not greater than 0.75, so width is 1080 and height is 1080*4000/3000
                    // = 1440.
                    if (main_layout.getWidth() * 1f / main_layout.getHeight() > bm.getWidth() * 1f / bm.getHeight()) {
                        height = main_layout.getHeight();
                        width = height * bm.getWidth() / bm.getHeight();
                    } else {
                        width = main_layout.getWidth();
                        height = width * bm.getHeight() / bm.getWidth();
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                            height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();
                }
                // Unlike setImage, this ignores rectangle mode and always targets iv_gestureView.
                setImageInGestureView(bm, true);

                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{width, height});
            }
        });
    }

    /**
     * Same null fallback as setImage, which resets changedimage, but always shows the bitmap in
     * iv_gestureView.
     */
    private void setImageInGestureView(Bitmap bm, boolean appendToImage) {
        if (bm == null) {
            bm = origBitmap;
            changedimage = bm;
        }
        if (bm != null) {
            if (bm.getWidth() != 0 && bm.getHeight() != 0) {
                iv_gestureView.setImageBitmap(bm);
            }
        }
    }

    /**
     * Blurs origBitmap, center-crops a square and scales it to resize_layout's size. It then
     * clears an inner rectangle inset by one eighth of iv_set_background's size on each side and
     * outlines it with a 2 px white stroke. For a 4000x3000 photo the crop starts at x 2000-1500 =
     * 500 and is 3000 square.
     */
    private Bitmap drawRectRatio(float x, float y) {
        GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(origBitmap);
        GPUImageFilter groupFilter = new GPUImageGaussianBlurFilter(5f);
        mGPUImage.setFilter(groupFilter);
        mGPUImage.requestRender();
        Bitmap original = mGPUImage.getBitmapWithFilterApplied();
        // Center-crop the blurred image to a square and scale it to the layout size.
        Bitmap result = Bitmap.createScaledBitmap((original.getWidth() >= original.getHeight()) ? Bitmap.createBitmap(
                original,
                original.getWidth() / 2 - original.getHeight() / 2,
                0,
                original.getHeight(),
                original.getHeight()
        ) : Bitmap.createBitmap(
                original,
                0,
                original.getHeight() / 2 - original.getWidth() / 2,
                original.getWidth(),
                original.getWidth()
        ), resize_layout.getWidth(), resize_layout.getHeight(), false);

        Bitmap bitmap = Bitmap.createBitmap(resize_layout.getWidth(),
                resize_layout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAlpha(255);
        Paint clearPaint = new Paint();
        clearPaint.setColor(getResources().getColor(android.R.color.transparent));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawBitmap(result, 0, 0, paint);
        Rect r = new Rect();
        // The inset uses iv_set_background's size while the bitmap uses resize_layout's, so they
        // line up only when the two views are the same size. A 1080 px width gives left 135 and
        // right 945.
        float left = iv_set_background.getWidth() / 8;
        float top = iv_set_background.getHeight() / 8;
        float right = iv_set_background.getWidth() - iv_set_background.getWidth() / 8;
        float bottom = iv_set_background.getHeight() - iv_set_background.getHeight() / 8;
        // The CLEAR paint punches a transparent window so the view showing the image underneath is
        // visible inside the rectangle.
        canvas.drawRect(left, top, right, bottom, clearPaint);
        Paint rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(2);
        rectPaint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, rectPaint);
        Log.i("touch coordinates", "touch x" + touchX);
        Log.i("touch coordinates", "touch y" + touchY);
        Log.i("gesture coordinates", "max x" + origBitmap.getWidth());
        Log.i("gesture coordinates", "max y" + origBitmap.getHeight());
        Log.i("screen_width", "screen resolution width" + width);
        Log.i("screen_height", "screen resolution height" + height);
        // Places and scales the movable image by the original's shape. A square image goes to the
        // inner rectangle's corner. A wider one keeps its x and is scaled 1.5, and a taller one
        // keeps its y and is scaled 2. setScaleX and setScaleY scale around the view's pivot,
        // which is its centre by default.
        if (origBitmap.getWidth() == origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX() + left);
            mMoveImg.setY(iv_gestureView.getTop() + top);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (origBitmap.getWidth() > origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX());
            mMoveImg.setY(iv_gestureView.getTop() + top);
            mMoveImg.setScaleY(1.5f);
            mMoveImg.setScaleX(1.5f);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (origBitmap.getWidth() < origBitmap.getHeight()) {
            mMoveImg.setX(iv_gestureView.getX() + left);
            mMoveImg.setY(iv_gestureView.getY());
            mMoveImg.setScaleX(2f);
            mMoveImg.setScaleY(2f);
            mMoveImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return bitmap;
    }

    /**
     * Resets the inherited mTypeBanner to 0 each time the screen comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        mTypeBanner = 0;
    }
}
