/*
 * Checks the rate dialog helpers in CalledClass on a plain activity. The dialog is looked up as
 * the fragment tagged custom-dialog after idling, and buttons are found by text or content
 * description. SaveActivity.rate_type is a static field that these tests read and the dialog
 * changes, so open puts it back to 0 before each test.
 */
package com.gallarex.crown.photo.editor.camera.filter.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.gallarex.crown.photo.editor.camera.filter.TestSupport;
import com.gallarex.crown.photo.editor.camera.filter.activity.SaveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalledClassTest {
    private Activity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaveActivity.rate_type = 0;
    }

    private DialogFragment dialog() {
        // Idling first lets a pending fragment transaction or timer run before the lookup. The
        // result is null once the dialog is gone.
        TestSupport.idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog");
    }

    private void press(DialogFragment dialog, String textOrDescription) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, textOrDescription,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Clicks the first match. It throws IndexOutOfBoundsException if no view matches.
        found.get(0).performClick();
        TestSupport.idle();
    }

    @Test
    public void showRateMeShowsTheDialogAndADismissalSetsRateType() {
        CalledClass.showRateMe(activity);
        DialogFragment dialog = dialog();
        assertTrue(dialog.getDialog().isShowing());

        press(dialog, "Close");

        // Close dismisses the dialog, sets rate_type to -1 and removes the fragment.
        assertEquals(-1, SaveActivity.rate_type);
        assertNull(dialog());
    }

    private static RatingBar ratingBar(View view) {
        // Like find in the editor tests, but limited to RatingBar: it checks the view first, then
        // its children depth-first.
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rateUsWaitsForTheTimerAndAHighRatingLeavesRateType() {
        CalledClass.RateUs(activity);
        // RateUs alone shows nothing without the looper running its timer.
        assertNull(dialog());

        CalledClass.showRateMe(activity);
        DialogFragment dialog = dialog();
        // A rating of 5 followed by OK closes the dialog and leaves rate_type at 0.
        ratingBar(dialog.getDialog().getWindow().getDecorView()).setRating(5);
        press(dialog, "OK");
        assertNull(dialog());
        assertEquals(0, SaveActivity.rate_type);
    }
}
