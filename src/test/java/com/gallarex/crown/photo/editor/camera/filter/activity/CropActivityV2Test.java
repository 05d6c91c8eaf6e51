/*
 * Drives the crop screen under Robolectric: it opens on a picture given by file path or content
 * URI, crops it at the chosen aspect ratio when save is tapped, and hands the result to the editor
 * through BaseActivity's static cropped image. A fresh 300 by 200 PNG is written before each test
 * because opening by path deletes the file.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityV2Test {
    private final Context app = RuntimeEnvironment.getApplication();
    private File source;

    @Before
    public void writeSource() throws Exception {
        // The cropped image is static and outlives a test, so it is cleared first; otherwise a
        // save that set nothing could pass on an older picture.
        BaseActivity.setFinalCropedImage(null);
        // A 300 by 200 source has the ratio 3:2, which the free-ratio crop is expected to keep.
        source = TestSupport.writePng(new File(app.getExternalCacheDir(), "camera.png"), TestSupport.picture(300, 200));
    }

    /**
     * The path or URI goes in the "imageuri" extra; idle lets posted loading work finish before
     * the test touches the views.
     */
    private CropActivityV2 open(String imageUri) {
        CropActivityV2 activity = Robolectric.buildActivity(CropActivityV2.class,
                new Intent(app, CropActivityV2.class).putExtra("imageuri", imageUri)).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Picks a ratio button, saves, and requires that the editor is started next and the crop
     * screen is finishing before returning the static crop.
     */
    private Bitmap cropAt(int ratioId) {
        CropActivityV2 activity = open(source.getAbsolutePath());
        activity.findViewById(ratioId).performClick();
        TestSupport.idle();
        activity.findViewById(R.id.saveBtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return BaseActivity.getFinalCropedImage();
    }

    @Test
    public void aFixedRatioCropOpensTheEditorWithTheCroppedPicture() {
        Bitmap square = cropAt(R.id.rl_ration_1_1);
        assertNotNull(square);
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void eachRatioShapesTheCrop() throws Exception {
        Bitmap wide = cropAt(R.id.rl_ration_16_9);
        assertEquals(16 / 9f, wide.getWidth() / (float) wide.getHeight(), 0.05f);
        // The previous crop deleted the source file, so it is written again before each further
        // ratio.
        writeSource();
        Bitmap tall = cropAt(R.id.rl_ration_9_16);
        assertEquals(9 / 16f, tall.getWidth() / (float) tall.getHeight(), 0.05f);
        writeSource();
        Bitmap free = cropAt(R.id.rl_ratio_free);
        // With no fixed ratio the crop keeps the source's 300:200, so about 1.5 within 0.05.
        assertEquals(3 / 2f, free.getWidth() / (float) free.getHeight(), 0.05f);
    }

    @Test
    public void aFilePathIsLoadedThenDeletedAndAContentUriIsRead() throws Exception {
        open(source.getAbsolutePath());
        // Opening by path removes the file once it has been read.
        assertFalse(source.exists());

        Uri uri = Uri.parse("content://photos.example/image/3");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        TestSupport.picture(120, 120).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shadow content resolver serves the PNG bytes for this URI, making a new stream each
        // time it is asked.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        CropActivityV2 activity = open(uri.toString());
        activity.findViewById(R.id.saveBtn).performClick();
        // No ratio is picked here; the 120 by 120 source is square, so the crop must come out with
        // ratio 1.
        assertEquals(1f, BaseActivity.getFinalCropedImage().getWidth() / (float) BaseActivity.getFinalCropedImage().getHeight(), 0.05f);
    }

    @Test
    public void closeFinishes() {
        CropActivityV2 activity = open(source.getAbsolutePath());
        // barWords keeps only children that are shown and have a size, so Close must really be
        // drawn in the top bar.
        assertTrue(TestSupport.barWords(activity.findViewById(R.id.top_bar)).contains("Close"));
        activity.findViewById(R.id.closeBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
