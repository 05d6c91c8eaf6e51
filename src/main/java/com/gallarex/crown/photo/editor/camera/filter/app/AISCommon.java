package com.gallarex.crown.photo.editor.camera.filter.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.activity.SaveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen, view and gallery helpers shared by the app's screens.
 */
public class AISCommon {
    private Activity activity;

    public AISCommon(Activity activity) {
        this.activity = activity;
    }

    /**
     * The display's width and height in pixels.
     */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }

    /**
     * Draws the view, with all its children, into a new bitmap of the view's size.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the picture as a JPEG into the app's folder under the public Pictures directory,
     * has the media scanner add it to the gallery, then opens SaveActivity on it through the
     * ads, which may show an interstitial first. Nothing opens when the file cannot be written.
     */
    public void saveBitmapToGallery(Bitmap bitmap, Ads ads) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_name));
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("AISCommon", "Can not save " + file, e);
            return;
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        ads.showInterstitial(new Intent(activity, SaveActivity.class).putExtra(SaveActivity.EXTRA_PATH, file.getAbsolutePath()));
    }
}
