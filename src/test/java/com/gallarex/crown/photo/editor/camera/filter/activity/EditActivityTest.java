/*
 * Checks the editor screen after opening it the way the crop screen does: the picture it shows,
 * the sizes of its item lists, opening by URI through startWithUri, the hold-to-compare view, and
 * the back button closing an open panel before it asks to discard. Each test gets a fresh editor
 * on a 200 by 150 picture from the before step.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private EditActivity activity;
    private Bitmap picture;

    /**
     * TestSupport.openEditor sets the static cropped image, runs AsyncTasks in place and idles the
     * looper, so the picture is on screen when a test begins.
     */
    @Before
    public void openEditor() {
        picture = TestSupport.picture(200, 150);
        activity = TestSupport.openEditor(picture);
    }

    /**
     * Reads the bitmap an ImageView holds; the cast fails with a ClassCastException if its
     * drawable is not a BitmapDrawable.
     */
    private static Bitmap shown(EditActivity editor, int id) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void opensOnTheCroppedPictureWithItsLists() {
        assertFalse(activity.isFinishing());
        assertTrue(TestSupport.samePixels(picture, shown(activity, R.id.iv_gestureView)));
        // The expected counts are 3 effects, 3 fonts and 14 sticker categories; a change to these
        // lists needs these numbers changed too.
        assertEquals(3, ((HorizontalListView) activity.findViewById(R.id.hl_fx)).getAdapter().getCount());
        assertEquals(3, ((HorizontalListView) activity.findViewById(R.id.hl_font)).getAdapter().getCount());
        assertEquals(14, ((HorizontalListView) activity.findViewById(R.id.hl_sticker_category)).getAdapter().getCount());
    }

    @Test
    public void startWithUriOpensTheEditorOnThatPicture() throws Exception {
        File file = TestSupport.writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "given.png"), TestSupport.picture(90, 60));
        // startWithUri starts the intent from the given activity; the test takes it from the
        // shadow and builds a second editor from it.
        EditActivity.startWithUri(activity, Uri.fromFile(file));
        Intent intent = shadowOf(activity).getNextStartedActivity();

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        TestSupport.idle();

        assertFalse(editor.isFinishing());
        // Width 90 is the given file's width, which tells this picture apart from the 200 wide one
        // of the before step.
        assertEquals(90, shown(editor, R.id.iv_gestureView).getWidth());
    }

    @Test
    public void holdingCompareShowsTheOriginal() {
        View compare = activity.findViewById(R.id.iv_originalImage);
        View original = activity.findViewById(R.id.iv_gestureViewOriginal);

        // Events go through dispatchTouchEvent so the compare view's touch handling sees a press;
        // while held the original shows, with the unedited pixels.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, original.getVisibility());
        assertTrue(TestSupport.samePixels(picture, shown(activity, R.id.iv_gestureViewOriginal)));
        // Releasing must hide the original view again, as GONE rather than INVISIBLE.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, original.getVisibility());
    }

    @Test
    public void backAsksBeforeDiscardingAndClosesAnOpenPanelFirst() {
        assertTrue(TestSupport.barWords(activity.findViewById(R.id.top_bar)).contains("Back"));
        // Opening the effects panel swaps the bar's Back word for Close; idle lets that change be
        // laid out before barWords reads the bar.
        activity.findViewById(R.id.rl_fx).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_fx).getVisibility());
        TestSupport.idle();
        List<String> words = TestSupport.barWords(activity.findViewById(R.id.top_bar));
        assertTrue(words.contains("Close") && !words.contains("Back"));
        // With a panel open, back only closes it and shows no dialog.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_fx).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // With no panel open, back asks first; the negative button keeps the editor open and the
        // positive one finishes it.
        activity.findViewById(R.id.iv_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }
}
