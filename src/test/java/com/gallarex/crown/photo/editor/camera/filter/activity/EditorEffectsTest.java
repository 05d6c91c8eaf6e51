/*
 * Exercises the editor's effect panels, saving, the storage permission path and the tap lock under
 * Robolectric. Each test opens the editor on a 200 by 150 picture, picks list items or drags
 * slider bars, and compares the shown bitmap with the original at fixed pixels. Panels are opened
 * through tap, which waits past the editor's one-second tap lock so the next tap is not dropped.
 * Saving goes through a confirm dialog, Dexter's permission screen and then the saved screen.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.TestSupport;
import com.gallarex.crown.photo.editor.camera.filter.customlibs.HorizontalListView;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorEffectsTest {
    private EditActivity activity;
    private Bitmap picture;

    @Before
    public void openEditor() {
        picture = TestSupport.picture(200, 150);
        // Blends a half-transparent grey over the picture, pulling the red and blue halves toward
        // middle values before the editor opens on it.
        new Canvas(picture).drawColor(0x80808080);
        activity = TestSupport.openEditor(picture);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_gestureView)).getDrawable()).getBitmap();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Each panel button tap is followed by passASecond, because a tap within a second of the last
     * is dropped, as the tap-lock test shows.
     */
    private void tap(int id) {
        view(id).performClick();
        TestSupport.passASecond();
    }

    /**
     * Passes the list child at the same index as the position, so only items laid out from the
     * list's start can be picked; idle then lets the effect's posted work finish before the shown
     * bitmap is read.
     */
    private Bitmap pick(int listId, int position) {
        HorizontalListView list = (HorizontalListView) view(listId);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        TestSupport.idle();
        return shown();
    }

    /**
     * Samples (50, 75) in the red half and (150, 75) in the blue half; the green disc of radius
     * 37.5 at (100, 75) spans x 62.5 to 137.5, so neither point is on it.
     */
    private void assertFlatAreaChanged(Bitmap before, Bitmap after) {
        assertNotEquals(before.getPixel(50, 75), after.getPixel(50, 75));
        assertNotEquals(before.getPixel(150, 75), after.getPixel(150, 75));
    }

    /**
     * Sum of channel differences at (50, 75) from the original, ignoring alpha; for example red
     * 200 against 150, green 10 against 30 and blue 10 against 10 gives 50 + 20 + 0 = 70.
     */
    private int change(Bitmap b) {
        int a = picture.getPixel(50, 75), c = b.getPixel(50, 75);
        return Math.abs(Color.red(a) - Color.red(c)) + Math.abs(Color.green(a) - Color.green(c)) + Math.abs(Color.blue(a) - Color.blue(c));
    }

    /**
     * Presses at the left padding and releases at the given fraction of the track between
     * paddings; on a 300 wide bar with 10 padding each side, fraction 0.5 lands at 10 + 0.5 × 280
     * = 150. The bar must be shown and laid out, or the touch would miss.
     */
    private Bitmap drag(int barId, float fraction) {
        View bar = view(barId);
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        TestSupport.touch(bar, new float[]{bar.getPaddingLeft(), y}, new float[]{x, y}, new float[]{x, y});
        return shown();
    }

    @Test
    public void fxItemFiltersThePictureAndItemZeroClears() {
        tap(R.id.rl_fx);
        assertEquals(View.VISIBLE, view(R.id.layout_fx).getVisibility());
        // Item 1 must change both halves, and the latest dialog must exist and no longer be
        // showing once the pick is done.
        assertFlatAreaChanged(picture, pick(R.id.hl_fx, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Item zero removes the effect and must give back the original pixels exactly.
        assertTrue(TestSupport.samePixels(picture, pick(R.id.hl_fx, 0)));
    }

    @Test
    public void frameItemDrawsTheEdgesAndItemZeroClears() {
        tap(R.id.rl_frame);
        Bitmap framed = pick(R.id.hl_frame, 1);
        // Both corners change while the 140 by 100 centre from (30, 25) stays the same, so the
        // frame covers only the edges.
        assertNotEquals(picture.getPixel(0, 0), framed.getPixel(0, 0));
        assertNotEquals(picture.getPixel(199, 149), framed.getPixel(199, 149));
        assertTrue(TestSupport.samePixels(Bitmap.createBitmap(picture, 30, 25, 140, 100), Bitmap.createBitmap(framed, 30, 25, 140, 100)));
        assertTrue(TestSupport.samePixels(picture, pick(R.id.hl_frame, 0)));
    }

    @Test
    public void lightItemShowsItsSliderWhoseDragChangesTheStrength() {
        tap(R.id.rl_texture);
        assertEquals(View.VISIBLE, view(R.id.layout_light).getVisibility());
        Bitmap lit = pick(R.id.hl_light, 1);
        assertFlatAreaChanged(picture, lit);
        assertEquals(View.VISIBLE, view(R.id.seekOpacity).getVisibility());
        // Full strength must move the colour at (50, 75) more than 20 beyond what the pick alone
        // did.
        assertTrue(change(drag(R.id.seekbarOpacity, 1f)) > change(lit) + 20);
        assertTrue(TestSupport.samePixels(picture, pick(R.id.hl_light, 0)));
        // Item zero also hides the strength slider.
        assertNotEquals(View.VISIBLE, view(R.id.seekOpacity).getVisibility());
    }

    @Test
    public void overlayItemShowsItsSliderWhoseDragChangesTheStrength() {
        tap(R.id.rl_overlays);
        assertEquals(View.VISIBLE, view(R.id.layout_overlay).getVisibility());
        Bitmap covered = pick(R.id.hl_overlays, 1);
        assertFlatAreaChanged(picture, covered);
        assertEquals(View.VISIBLE, view(R.id.seekOverlay).getVisibility());
        // At half strength the change must be at least 15 below the picked overlay's, so the
        // pick's own strength changes the picture more than half does.
        assertTrue(change(drag(R.id.seekbarOverlay, 0.5f)) < change(covered) - 15);
        assertTrue(TestSupport.samePixels(picture, pick(R.id.hl_overlays, 0)));
        assertNotEquals(View.VISIBLE, view(R.id.seekOverlay).getVisibility());
    }

    @Test
    public void smoothDragSoftensTheRedBlueEdge() {
        tap(R.id.rl_smooth);
        assertEquals(View.VISIBLE, view(R.id.layout_smooth).getVisibility());
        // (99, 10) is the last red column, since blue starts at x 100; matching (90, 10) shows it
        // starts pure red. After full smoothing it must lose red and gain blue from its neighbour.
        int before = picture.getPixel(99, 10), after = drag(R.id.seekbar_seekbarsmooth, 1f).getPixel(99, 10);
        assertEquals(before, picture.getPixel(90, 10));
        assertTrue(Color.red(after) < Color.red(before) && Color.blue(after) > Color.blue(before));
    }

    @Test
    public void saveWritesAJpegAndOpensItOnTheSavedScreen() throws Exception {
        // Done with no panel open shows the save dialog; permissions are granted before yes so the
        // save goes straight through.
        view(R.id.iv_done).performClick();
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), started.getComponent().getClassName());
        // The toast has its own layout, so its text is read from the texttoast view.
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString());
        File file = new File(started.getStringExtra(SaveActivity.EXTRA_PATH));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file lands in a folder named after the app inside the public Pictures directory.
        assertEquals(new File(pictures, activity.getString(R.string.app_name)), file.getParentFile());
        try (FileInputStream in = new FileInputStream(file)) {
            // A JPEG file starts with the bytes FF D8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        View shownArea = view(R.id.resize_layout);
        // The written picture has the size of the resize layout on screen.
        assertEquals(shownArea.getWidth(), written.getWidth());
        assertEquals(shownArea.getHeight(), written.getHeight());
        // A quarter and three quarters across, 4 pixels down, red must beat blue and blue beat red
        // by more than 100.
        int left = written.getPixel(written.getWidth() / 4, 4), right = written.getPixel(written.getWidth() * 3 / 4, 4);
        assertTrue(Color.red(left) - Color.blue(left) > 100 && Color.blue(right) - Color.red(right) > 100);
        // The saved screen is built from the started intent and must show the same pixels as the
        // file.
        SaveActivity saved = Robolectric.buildActivity(SaveActivity.class, started).setup().get();
        Bitmap onScreen = ((BitmapDrawable) ((ImageView) saved.findViewById(R.id.iv_saved)).getDrawable()).getBitmap();
        assertTrue(TestSupport.samePixels(written, onScreen));
    }

    /** Yes in the save dialog; the permission screen Dexter starts answers with the given result. */
    private DexterActivity yesOnSave(boolean rationale, int result) {
        // Taps done and yes without granting anything, so the save must go through Dexter's
        // permission screen.
        view(R.id.iv_done).performClick();
        TestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Rationale is set after yes but before the looper runs, so the permission check that
        // follows sees it.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, rationale);
        TestSupport.idle();
        // Dexter's screen is built from the intent it started; if it asked for permissions, the
        // activity it started next is taken off and the same result is fed for both requested
        // permissions.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(dexter).getNextStartedActivity();
            dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result, result});
        }
        TestSupport.idle();
        return dexter;
    }

    @Test
    public void afterADenialAndARationaleSaveAsksAgainAndSaves() {
        yesOnSave(false, PackageManager.PERMISSION_DENIED);
        // After a denial with no rationale the saved screen is not started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        DexterActivity dexter = yesOnSave(true, PackageManager.PERMISSION_GRANTED);
        // By now a Permission Denied toast has shown, the permission is asked again on the second
        // run, and the grant leads to the saved screen.
        assertTrue(ShadowToast.showedToast("Permission Denied"));
        assertNotNull("the permission is asked again", shadowOf(dexter).getLastRequestedPermission());
        assertEquals(SaveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneWithTheFxPanelOpenOnlyClosesIt() {
        // With the effects panel open, done only closes it and shows no save dialog.
        tap(R.id.rl_fx);
        view(R.id.iv_done).performClick();
        TestSupport.idle();
        assertEquals(View.GONE, view(R.id.layout_fx).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bottomTapsWithinASecondAreDroppedAndASecondTapCloses() {
        // The second tap, within a second of the first, is dropped: the frame panel stays hidden.
        // After passASecond a tap on the same button closes its panel.
        view(R.id.rl_fx).performClick();
        view(R.id.rl_frame).performClick();
        assertEquals(View.VISIBLE, view(R.id.layout_fx).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_frame).getVisibility());
        TestSupport.passASecond();
        tap(R.id.rl_fx);
        assertEquals(View.GONE, view(R.id.layout_fx).getVisibility());
    }

    @Test
    public void effectsAreRebuiltFromTheChosenItemsNotStacked() {
        // Frame then fx: fx 1 differs from the frame alone, picking fx 1 again gives the same
        // pixels rather than filtering twice, and fx 0 returns to the frame alone.
        tap(R.id.rl_frame);
        Bitmap framed = pick(R.id.hl_frame, 1);
        tap(R.id.rl_fx);
        Bitmap both = pick(R.id.hl_fx, 1);
        assertFalse(TestSupport.samePixels(framed, both));
        assertTrue(TestSupport.samePixels(both, pick(R.id.hl_fx, 1)));
        assertTrue(TestSupport.samePixels(framed, pick(R.id.hl_fx, 0)));
    }

    @Test
    public void pickingALightAgainResetsItsStrengthAndAnOverlayHidesItsSlider() {
        tap(R.id.rl_texture);
        Bitmap lit = pick(R.id.hl_light, 1);
        drag(R.id.seekbarOpacity, 1f);
        // Picking the same light again after a full-strength drag gives its first result, so the
        // pick resets the strength.
        assertTrue(TestSupport.samePixels(lit, pick(R.id.hl_light, 1)));
        tap(R.id.rl_overlays);
        // Picking an overlay changes the picture and swaps the light's slider for the overlay's.
        assertFalse(TestSupport.samePixels(lit, pick(R.id.hl_overlays, 1)));
        assertEquals(View.GONE, view(R.id.seekOpacity).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.seekOverlay).getVisibility());
    }

    @Test
    public void smoothingBackToZeroRestoresThePicture() {
        tap(R.id.rl_smooth);
        drag(R.id.seekbar_seekbarsmooth, 1f);
        // Dragging smoothing back to zero must give the original pixels exactly.
        assertTrue(TestSupport.samePixels(picture, drag(R.id.seekbar_seekbarsmooth, 0f)));
    }
}
