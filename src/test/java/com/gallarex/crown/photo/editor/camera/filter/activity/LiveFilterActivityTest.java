/*
 * Builds the live camera activity and checks the filter list and beauty bar, panel switching,
 * flash cycling and the capture flow. The engine config is read by reflection from the private
 * field mCurrentConfig, so renaming that field breaks these tests. The assertions show the config
 * as an optional filter part followed by an optional beauty part, each ending in a space, with a
 * part dropped when it is off.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.TestSupport;
import com.gallarex.crown.photo.editor.camera.filter.customlibs.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFilterActivityTest {
    private ActivityController<LiveFilterActivity> controller;
    private LiveFilterActivity activity;

    @Before
    public void openCamera() {
        // This is called before the activity is built so that it also covers tasks started during
        // setup.
        TestSupport.runAsyncTasksInPlace();
        controller = Robolectric.buildActivity(LiveFilterActivity.class).setup();
        activity = controller.get();
        TestSupport.idle();
    }

    private String config() throws Exception {
        Field field = LiveFilterActivity.class.getDeclaredField("mCurrentConfig");
        field.setAccessible(true);
        return (String) field.get(activity);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private int flashIcon() {
        return shadowOf(((ImageView) activity.findViewById(R.id.flash_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFilterAndTheBeautySliderMakeTheEngineConfig() throws Exception {
        click(R.id.button_filter);
        HorizontalListView list = activity.findViewById(R.id.hl_fx);
        // The filter list has three entries. Item 0 clears the filter, as the later assertion
        // shows.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("@adjust lut lookup/01_warm.png ", config());

        click(R.id.button_adjust);
        View beauty = activity.findViewById(R.id.bar_smooth);
        // A touch at the middle of the bar gives the beautify part with 0.5. The 900 900 values
        // are compared verbatim.
        TestSupport.touch(beauty, new float[]{beauty.getWidth() / 2f, 5}, new float[]{beauty.getWidth() / 2f, 5});
        assertEquals("@adjust lut lookup/01_warm.png @beautify face 0.5 900 900 ", config());

        // No filter keeps the beauty part; no beauty keeps the filter part.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("@beautify face 0.5 900 900 ", config());
        // A touch at x 0 turns beauty off, and with no filter the config becomes empty.
        TestSupport.touch(beauty, new float[]{0, 5}, new float[]{0, 5});
        assertEquals("", config());
    }

    @Test
    public void panelsSwapWithTheBottomBar() {
        View adjust = activity.findViewById(R.id.layout_adjust);
        View filter = activity.findViewById(R.id.layout_filter);
        View bottom = activity.findViewById(R.id.bottomly);

        click(R.id.button_adjust);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        click(R.id.button_filter);
        assertEquals(View.GONE, adjust.getVisibility());
        assertEquals(View.VISIBLE, filter.getVisibility());
        click(R.id.close_filter);
        assertEquals(View.GONE, filter.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void flashStartsOffThenCyclesOnOffAuto() {
        // The icon's resource id is read through the drawable's shadow. The cycle runs off, on,
        // off, auto.
        assertEquals(R.drawable.ic_flash_off_black_24dp, flashIcon());
        click(R.id.flash_button);
        assertEquals(R.drawable.ic_flash_on_black_24dp, flashIcon());
        click(R.id.flash_button);
        assertEquals(R.drawable.ic_flash_off_black_24dp, flashIcon());
        click(R.id.flash_button);
        assertEquals(R.drawable.ic_flash_auto_black_24dp, flashIcon());
    }

    @Test
    public void captureReturnsTheSavedPicturePath() {
        click(R.id.button_capture);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(new File(path).isFile());
        // The saved file must decode to a 2048-pixel width.
        assertEquals(2048, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void aSecondTapWaitsForThePictureAndALostPictureLetsTheUserShootAgain() {
        // The first click is not followed by idle, so the capture is still pending when the second
        // tap arrives.
        activity.findViewById(R.id.button_capture).performClick();
        click(R.id.button_capture);
        assertEquals("Not ready to take picture!", ShadowToast.getTextOfLatestToast());

        // openCamera replaces the controller and activity. Pausing and resuming during a capture
        // makes it fail, hides the dialog, and lets a fresh capture finish the activity.
        openCamera();
        activity.findViewById(R.id.button_capture).performClick();
        controller.pause().resume();
        TestSupport.idle();
        assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(R.id.button_capture);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeFinishes() {
        click(R.id.home_button);
        assertTrue(activity.isFinishing());
    }
}
