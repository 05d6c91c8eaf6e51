/*
 * Drives the photo editor through Robolectric and checks its sticker, text, blur-oval and ratio
 * panels using clicks, list item clicks and synthetic touches. openEditor builds a fresh 200×150
 * picture and editor before each test, so no state carries over between tests. The helpers wrap
 * the common moves: tap advances time, clicks and then idles the looper, and pickCategory and
 * pickSticker click items in the category strip and the sticker grid. Results are read from view
 * visibility, rendered pixels, typefaces loaded from assets, and the latest dialog or toast.
 */
package com.gallarex.crown.photo.editor.camera.filter.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.TestSupport;
import com.gallarex.crown.photo.editor.camera.filter.adapter.stickerItemsAdapter;
import com.gallarex.crown.photo.editor.camera.filter.customlibs.HorizontalListView;
import com.gallarex.crown.photo.editor.camera.filter.customview.ClipArt;
import com.gallarex.crown.photo.editor.camera.filter.customview.TextArtView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {
    private EditActivity activity;
    private Bitmap picture;
    /**
     * Sticker and text items are added to this container. Tests read its children by index, and an
     * item moves to the last index when it is touched.
     */
    private ViewGroup stickers;

    @Before
    public void openEditor() {
        // ratioSquareRectWindowAndOriginal depends on the 200:150 shape of this picture when it
        // checks the original-ratio height.
        picture = TestSupport.picture(200, 150);
        activity = TestSupport.openEditor(picture);
        stickers = activity.findViewById(R.id.rl_add_sticker);
    }

    private void tap(int id) {
        // Time is advanced before the click and the looper is idled after it. This lets the
        // click's posted work run before the caller asserts anything.
        TestSupport.passASecond();
        activity.findViewById(id).performClick();
        TestSupport.idle();
    }

    private void tapPhoto(float x, float y) {
        // A down and an up at the same point on the gesture view. The tests use it to deselect
        // items, to place the blur oval and to check that taps have no effect.
        TestSupport.touch(activity.findViewById(R.id.iv_gestureView), new float[]{x, y}, new float[]{x, y});
    }

    private void pickCategory(int position) {
        HorizontalListView strip = activity.findViewById(R.id.hl_sticker_category);
        // performItemClick is given the child currently laid out at that position, so the position
        // must be among the strip's visible children.
        strip.performItemClick(strip.getChildAt(position), position, 0);
        TestSupport.idle();
    }

    private void pickSticker(int position) {
        GridView grid = activity.findViewById(R.id.hl_stickers);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        TestSupport.idle();
    }

    private Bitmap bitmapOf(int id) {
        // Throws ClassCastException if the ImageView's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The first and last x at which the view draws the colour. */
    private int[] letters(View view, int colour) {
        Bitmap drawn = activity.aisCommon.getBitmapFromView(view);
        // The span starts as {width, -1}. If no pixel matches the colour, that result comes back
        // unchanged, with the start greater than the end.
        int[] span = {drawn.getWidth(), -1};
        // Every column is scanned in full. For example, if the colour appears only in columns 10
        // to 40, the result is {10, 40}.
        for (int x = 0; x < drawn.getWidth(); x++)
            for (int y = 0; y < drawn.getHeight(); y++)
                if (drawn.getPixel(x, y) == colour) {
                    span[0] = Math.min(span[0], x);
                    span[1] = Math.max(span[1], x);
                }
        return span;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private Typeface font(String file) {
        return Typeface.createFromAsset(activity.getAssets(), "fonts/" + file);
    }

    private static TextView textOf(View textArt) {
        // A text item is a TextArtView whose first child is the TextView holding the text. Any
        // other view throws on the cast.
        return (TextView) ((TextArtView) textArt).getChildAt(0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // A depth-first search that checks the view before its children and returns the first
        // match of the type, or null if there is none.
        if (type.isInstance(view)) return type.cast(view);
        // Because the instanceof test sits in the loop condition, the loop ends at once for views
        // that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps swatch i of the open colour dialog, presses ok and returns the swatch's colour. */
    private int chooseColour(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The swatches are the children of the first GridLayout in the dialog, so i indexes that
        // grid. The swatch must be clicked before the positive button so that ok applies it.
        View swatch = find(dialog.getWindow().getDecorView(), GridLayout.class).getChildAt(i);
        swatch.performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The expected colour is read back from the swatch's GradientDrawable, so the test
        // compares against whatever that swatch shows rather than a fixed value.
        return ((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor();
    }

    private static boolean redAndBlueMixed(int pixel) {
        // True only when both the red and blue channels are non-zero. The tests take this as the
        // sign of blended output.
        return Color.red(pixel) > 0 && Color.blue(pixel) > 0;
    }

    @Test
    public void stickerFromTheChosenCategoryIsAddedMovedAndClosed() throws Exception {
        tap(R.id.rl_stickers);
        assertEquals(View.VISIBLE, visibility(R.id.layout_stickers));
        // Position 4 is the fifth category and its adapter path is stickers/5, so the folder
        // numbers run one above the positions.
        pickCategory(4);
        GridView grid = activity.findViewById(R.id.hl_stickers);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("stickers/5", ((stickerItemsAdapter) grid.getAdapter()).getPath());

        pickSticker(0);
        assertEquals(View.GONE, grid.getVisibility());
        ClipArt clipArt = (ClipArt) stickers.getChildAt(0);
        // The new item must show exactly the pixels of the first file in that folder.
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("stickers/5/01_circle.png"));
        assertTrue(TestSupport.samePixels(asset, ((BitmapDrawable) ((ImageView) clipArt.getChildAt(0)).getDrawable()).getBitmap()));

        float x = clipArt.getX(), y = clipArt.getY();
        // A drag from (50,50) to (80,90) must move the item by exactly (30,40).
        TestSupport.touch(clipArt, new float[]{50, 50}, new float[]{80, 90}, new float[]{80, 90});
        assertEquals(x + 30, clipArt.getX(), 0.01);
        assertEquals(y + 40, clipArt.getY(), 0.01);

        View close = clipArt.getChildAt(1);
        // A touch inside the second child, the close button, removes the item.
        TestSupport.touch(clipArt, new float[]{close.getLeft() + 5, close.getTop() + 5}, new float[]{close.getLeft() + 5, close.getTop() + 5});
        assertEquals(0, stickers.getChildCount());

        tap(R.id.rl_stickers);
        // With the sticker panel closed again, back must offer a discard dialog.
        tap(R.id.iv_back);
        assertNotNull("back after closing the panel offers to discard", ShadowDialog.getLatestDialog());
    }

    @Test
    public void textGetsFontColoursAlignmentAndNeedsASelection() {
        tap(R.id.rl_text);
        assertEquals(View.VISIBLE, visibility(R.id.layout_text));
        TextView text = textOf(stickers.getChildAt(0));
        assertEquals("Your Text", text.getText().toString());
        assertSame(font("DejaVuSans.ttf"), text.getTypeface());

        TestSupport.passASecond();
        activity.findViewById(R.id.ll_addtext).performClick();
        HorizontalListView fonts = activity.findViewById(R.id.hl_font);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        // The fade is evaluated by hand, with a start of 0 and a time of 500 ms, so the check does
        // not depend on the clock.
        Animation fade = fonts.getAnimation();
        Transformation shown = new Transformation();
        fade.setStartTime(0);
        fade.getTransformation(500, shown);
        assertEquals("the font list fades in", 1f, shown.getAlpha(), 0.01f);
        TestSupport.idle();
        // Item 1 of the font list must apply DejaVuSansMono to the selected text.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertSame(font("DejaVuSansMono.ttf"), text.getTypeface());

        tap(R.id.ll_textcolor);
        // Swatch 2's colour is kept for the pixel scans of the alignment checks below.
        int colour = chooseColour(2);
        assertEquals(colour, text.getCurrentTextColor());
        tap(R.id.ll_textbgcolor);
        assertEquals(chooseColour(5), ((ColorDrawable) text.getBackground()).getColor());

        tap(R.id.ll_textalignment);
        assertEquals(View.VISIBLE, visibility(R.id.ll_alignment_layout));
        // Opening the alignment row hides the font list.
        assertEquals(View.GONE, fonts.getVisibility());
        View box = stickers.getChildAt(0);
        int width = box.getWidth();
        tap(R.id.ll_alignleft);
        // Alignment is measured from the rendered text pixels. With a box width of 200, left
        // alignment must start before column 25, right alignment must end after column 175, and
        // the start must shift by more than 50.
        int[] left = letters(box, colour);
        assertTrue("letters start at the box's left", left[0] < width / 8);
        tap(R.id.ll_alignright);
        int[] right = letters(box, colour);
        assertTrue("letters end at the box's right", right[1] > width - width / 8);
        assertTrue("the letters moved", right[0] - left[0] > width / 4);
        tap(R.id.ll_aligncenter);
        int[] centre = letters(box, colour);
        // The midpoint of the coloured span must be within 2 pixels of the box's centre.
        assertEquals("letters in the middle", width / 2f, (centre[0] + centre[1]) / 2f, 2);

        // Tapping the photo away from the text deselects it, so the colour button then only shows
        // the toast.
        tapPhoto(20, 20);
        tap(R.id.ll_textcolor);
        assertEquals("Text Not Selected.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString());
    }

    @Test
    public void blurOvalKeepsACircleAroundTheTapSharpUntilReset() {
        tap(R.id.rl_blur_circle);
        assertEquals(View.VISIBLE, visibility(R.id.layout_blur_oval));
        tap(R.id.ll_oval_m);
        // Once size M is chosen, a tap at (8,8) applies the oval.
        tapPhoto(8, 8);
        Bitmap shown = bitmapOf(R.id.iv_gestureView);
        // Columns 99 and 100 near the top must keep the picture's pixels, while the same columns
        // at row 145 must be blended.
        assertEquals(picture.getPixel(99, 10), shown.getPixel(99, 10));
        assertEquals(picture.getPixel(100, 10), shown.getPixel(100, 10));
        assertTrue(redAndBlueMixed(shown.getPixel(99, 145)));
        assertTrue(redAndBlueMixed(shown.getPixel(100, 145)));

        tap(R.id.ll_oval_reset);
        // Reset must restore every pixel of the picture.
        assertTrue(TestSupport.samePixels(picture, bitmapOf(R.id.iv_gestureView)));
    }

    @Test
    public void ratioSquareRectWindowAndOriginal() {
        View main = activity.findViewById(R.id.main_layout), resize = activity.findViewById(R.id.resize_layout);
        tap(R.id.rl_instagram);
        assertEquals(View.VISIBLE, visibility(R.id.layout_ratio));
        // The square ratio makes the resize layout as tall as the main layout is wide.
        tap(R.id.ll_ratio_insta);
        assertEquals(main.getWidth(), resize.getWidth());
        assertEquals(main.getWidth(), resize.getHeight());
        Bitmap square = activity.aisCommon.getBitmapFromView(resize);
        // Counts the green pixels along the middle row and the middle column. If the counts agree
        // within 2, the shape was not stretched.
        int c = square.getWidth() / 2, across = 0, down = 0;
        for (int i = 0; i < square.getWidth(); i++) {
            if (square.getPixel(i, c) == Color.GREEN) across++;
            if (square.getPixel(c, i) == Color.GREEN) down++;
        }
        assertEquals("the disc keeps its shape", across, down, 2);
        assertTrue("the blurred photo fills the rest", redAndBlueMixed(square.getPixel(c, 5)));

        // In rectangle mode, the gesture view holds a frame as wide as the resize layout. The
        // frame is transparent at its centre and blended near its top.
        tap(R.id.ll_ratio_rectangle);
        Bitmap frame = bitmapOf(R.id.iv_gestureView);
        assertEquals(resize.getWidth(), frame.getWidth());
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        assertTrue(redAndBlueMixed(frame.getPixel(frame.getWidth() / 2, 10)));
        ImageView moving = activity.findViewById(R.id.iv_move_img);
        assertEquals(View.VISIBLE, moving.getVisibility());
        // The movable image holds the unchanged picture, and it shows through the frame's
        // transparent centre.
        assertTrue(TestSupport.samePixels(picture, bitmapOf(R.id.iv_move_img)));
        Bitmap shown = activity.aisCommon.getBitmapFromView(resize);
        assertEquals("the frame, outside the window", frame.getPixel(frame.getWidth() / 2, 10), shown.getPixel(frame.getWidth() / 2, 10));
        assertEquals("the photo, in the window", Color.GREEN, shown.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        float x = moving.getX(), y = moving.getY();
        // Dragging the resize layout by (30,40) moves the movable photo by the same amount.
        TestSupport.touch(resize, new float[]{100, 100}, new float[]{130, 140}, new float[]{130, 140});
        assertEquals(x + 30, moving.getX(), 0.01);
        assertEquals(y + 40, moving.getY(), 0.01);

        tap(R.id.ll_ratio_original);
        assertEquals(main.getWidth(), resize.getWidth());
        // The original ratio restores 200:150. For example, a main width of 320 gives 320*150/200
        // = 240.
        assertEquals(main.getWidth() * 150 / 200, resize.getHeight());
        assertTrue(TestSupport.samePixels(picture, bitmapOf(R.id.iv_gestureView)));
    }

    @Test
    public void stickerSelectionFollowsTapsAndCategoriesReopenTheGrid() {
        tap(R.id.rl_stickers);
        HorizontalListView strip = activity.findViewById(R.id.hl_sticker_category);
        GridView grid = activity.findViewById(R.id.hl_stickers);
        // A swipe from x 300 to x 100 scrolls the strip. The tap point for item 7 is then its left
        // edge minus the scroll offset, plus 10.
        TestSupport.touch(strip, new float[]{300, 30}, new float[]{250, 30}, new float[]{100, 30}, new float[]{100, 30});
        int x = strip.getChildAt(7).getLeft() - strip.getScrollX() + 10;
        TestSupport.touch(strip, new float[]{x, 30}, new float[]{x, 30});
        // stickers/8 confirms that the tap hit item 7 after scrolling.
        assertEquals("stickers/8", ((stickerItemsAdapter) grid.getAdapter()).getPath());
        pickSticker(0);
        pickCategory(2);
        pickSticker(1);
        ClipArt first = (ClipArt) stickers.getChildAt(0), second = (ClipArt) stickers.getChildAt(1);

        // Touching the first item brings it to the last index and shows only its close button.
        TestSupport.touch(first, new float[]{40, 40}, new float[]{40, 40});
        assertSame(first, stickers.getChildAt(1));
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertEquals(View.GONE, second.getChildAt(1).getVisibility());
        tapPhoto(5, 5);
        // A tap on the photo hides the close button again.
        assertEquals(View.GONE, first.getChildAt(1).getVisibility());

        // Adding a sticker hides the grid, so tapping the same category again must bring the grid
        // back.
        pickCategory(2);
        pickSticker(0);
        pickCategory(2);
        assertEquals("tapping the category again after adding a sticker shows its grid", View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void textButtonsNeedASelectionAndFontsAndTapsPickTheText() {
        tap(R.id.rl_text);
        View first = stickers.getChildAt(0);
        // With nothing selected, the background and alignment buttons open neither a dialog nor
        // the alignment row. Only the toast appears.
        tapPhoto(20, 20);
        tap(R.id.ll_textbgcolor);
        tap(R.id.ll_textalignment);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, visibility(R.id.ll_alignment_layout));
        assertEquals("Text Not Selected.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.texttoast)).getText().toString());

        tap(R.id.ll_addtext);
        HorizontalListView fonts = activity.findViewById(R.id.hl_font);
        // With no text selected, picking font 2 adds a second text in that font and leaves the
        // first text's font unchanged.
        fonts.performItemClick(fonts.getChildAt(2), 2, 2);
        assertEquals(2, stickers.getChildCount());
        View second = stickers.getChildAt(1);
        assertSame(font("DejaVuSerif.ttf"), textOf(second).getTypeface());
        assertSame(font("DejaVuSans.ttf"), textOf(first).getTypeface());
        tap(R.id.ll_textalignment);
        // Alignment applies only to the selected new text. The first text keeps CENTER.
        tap(R.id.ll_alignright);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.RIGHT, textOf(second).getGravity());
        assertEquals(Gravity.CENTER, textOf(first).getGravity());

        // Touching the first text selects it, so the next alignment goes to it.
        TestSupport.touch(first, new float[]{10, 10}, new float[]{10, 10});
        tap(R.id.ll_alignleft);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.LEFT, textOf(first).getGravity());

        tap(R.id.rl_text);
        // The second tap on the text button closes the panel.
        assertEquals(View.GONE, visibility(R.id.layout_text));
        assertEquals("closing the text panel adds no text", 2, stickers.getChildCount());
    }

    @Test
    public void blurOvalWaitsForASizeAndStopsWhenThePanelCloses() {
        tap(R.id.rl_blur_circle);
        // Before a size is chosen, a tap changes nothing.
        tapPhoto(8, 8);
        assertTrue(TestSupport.samePixels(picture, bitmapOf(R.id.iv_gestureView)));
        tap(R.id.ll_oval_m);
        tapPhoto(8, 8);
        Bitmap blurred = bitmapOf(R.id.iv_gestureView);
        assertFalse(TestSupport.samePixels(picture, blurred));

        tap(R.id.rl_blur_circle);
        assertEquals(View.GONE, visibility(R.id.layout_blur_oval));
        // Once the panel is closed, a tap at (310,230) leaves the blurred bitmap as it was.
        tapPhoto(310, 230);
        assertTrue(TestSupport.samePixels(blurred, bitmapOf(R.id.iv_gestureView)));
    }

    @Test
    public void leavingTheRectWindowHidesTheMovablePhoto() {
        tap(R.id.rl_instagram);
        tap(R.id.ll_ratio_rectangle);
        // Switching from rectangle to square must hide the movable photo and restore the original
        // pixels.
        tap(R.id.ll_ratio_insta);
        assertNotEquals(View.VISIBLE, visibility(R.id.iv_move_img));
        assertTrue(TestSupport.samePixels(picture, bitmapOf(R.id.iv_gestureView)));

        tap(R.id.ll_ratio_rectangle);
        tap(R.id.ll_ratio_original);
        tap(R.id.rl_instagram);
        assertEquals(View.GONE, visibility(R.id.layout_ratio));
        assertEquals("Editor", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Going through rectangle to original, then closing the panel, must leave the title reset
        // and the movable photo hidden.
        assertNotEquals("Original leaves the moved rect copy over the photo", View.VISIBLE, visibility(R.id.iv_move_img));
    }

    @Test
    public void newStickerAndTextStartInTheMiddleOfThePicture() {
        tap(R.id.rl_stickers);
        pickCategory(0);
        pickSticker(0);
        tap(R.id.rl_text);
        View resize = activity.findViewById(R.id.resize_layout);
        for (View item : new View[]{stickers.getChildAt(0), stickers.getChildAt(1)}) {
            // Both the sticker and the text are centred in the resize layout within 1 pixel.
            assertEquals("centre x", resize.getWidth() / 2f, item.getX() + item.getWidth() / 2f, 1);
            assertEquals("centre y", resize.getHeight() / 2f, item.getY() + item.getHeight() / 2f, 1);
        }
        // The sticker's width is a third of the shorter side, with integer division. For example,
        // 320×240 gives 80.
        assertEquals(Math.min(resize.getWidth(), resize.getHeight()) / 3, stickers.getChildAt(0).getWidth());
    }
}
