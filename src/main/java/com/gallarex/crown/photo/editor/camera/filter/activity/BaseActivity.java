package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.gallarex.crown.photo.editor.camera.filter.app.AISCommon;
import com.gallarex.crown.photo.editor.camera.filter.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Common base of the app's screens. The fields are set in onCreate, so subclasses can use them
 * right after super.onCreate. The pictures handed from one screen to the next are kept in static
 * fields.
 */
public class BaseActivity extends AppCompatActivity {

    public Activity context;
    public AISCommon aisCommon;
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public int mTypeBanner;

    public static Bitmap retrievedBmpFromLiveCamera;
    private static Bitmap finalCropedImage, finalBitmapImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        aisCommon = new AISCommon(this);
        imageLoader = ImageLoader.getInstance();
        options = Constants.options;
    }

    public static void setFinalCropedImage(Bitmap bitmap) {
        finalCropedImage = bitmap;
    }

    public static Bitmap getFinalCropedImage() {
        return finalCropedImage;
    }

    public void setFinalBitmapImage(Bitmap bitmap) {
        finalBitmapImage = bitmap;
    }

    /**
     * Ad consent in its plainest form: no consent form is shown, only the banner type is kept.
     * The container, where a banner would go, may be null.
     */
    public void checkForConsent(Activity activity, int typeBanner, ViewGroup container) {
        mTypeBanner = typeBanner;
    }
}
