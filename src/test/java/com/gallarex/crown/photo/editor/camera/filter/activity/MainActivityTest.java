/*
 * Launches the main screen from the package's launch intent and follows the three routes by which
 * a picture reaches the crop screen: a gallery pick, the live camera result, and a file written by
 * the system camera. cropImageUri consumes the next started activity, checks that it is the crop
 * screen and returns its imageuri extra. Because it consumes the intent, each test reads it only
 * once.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.gallarex.crown.photo.editor.camera.filter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startFromTheLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the launcher entry resolves to this activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    private String cropImageUri() {
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivityV2.class.getName(), crop.getComponent().getClassName());
        return crop.getStringExtra("imageuri");
    }

    @Test
    public void homeShowsCameraAndGalleryBehindThePackageCheck() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_camera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_gallery).getVisibility());
        // The package check finishes the screen for this package name, as it always did.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGalleryPickGoesToTheCropScreen() {
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the pick result as if the gallery had returned this uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(picked.toString(), cropImageUri());
    }

    @Test
    public void theLiveCameraPictureGoesToTheCropScreenAndACancelGoesNowhere() {
        activity.findViewById(R.id.btn_camera).performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveFilterActivity.class.getName(), live.getComponent().getClassName());

        shadowOf(activity).receiveResult(live, Activity.RESULT_CANCELED, null);
        // A cancelled camera result starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(live, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/libCGE/rec_1.jpg"));
        // The path extra from the live camera is passed on unchanged as the crop screen's
        // imageuri.
        assertEquals("/sdcard/libCGE/rec_1.jpg", cropImageUri());
    }

    @Test
    public void theNormalCameraPictureReachesTheCropScreenOnceWritten() throws Exception {
        MainActivity.startNormalCamera(activity, activity.aisCommon);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // A resume before anything has been written to the file must not start the crop screen.
        controller.pause().resume();
        assertNull("no picture yet", shadowOf(activity).getNextStartedActivity());

        Field field = MainActivity.class.getDeclaredField("normalCameraFile");
        field.setAccessible(true);
        // normalCameraFile is static, hence get(null). Writing three bytes to it is enough for the
        // next resume to send its path to crop.
        File written = (File) field.get(null);
        try (FileOutputStream out = new FileOutputStream(written)) {
            out.write(new byte[]{1, 2, 3});
        }
        controller.pause().resume();
        assertEquals(written.getAbsolutePath(), cropImageUri());
    }
}
