package com.gallarex.crown.photo.editor.camera.filter.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallarex.crown.photo.editor.camera.filter.constants.Constants;
import com.gallarex.crown.photo.editor.camera.filter.utils.JSONResponse;
import com.gallarex.crown.photo.editor.camera.filter.utils.Utils;
import com.myandroid.views.MultiTouchListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A sticker laid over the picture. It is a square a third of the picture's shorter side and
 * starts in the middle of the picture. It moves and scales through MultiTouchListener, and a tap
 * counts as a click. While selected it shows a white border and a close control in its top right corner.
 */
public class ClipArt extends FrameLayout {

    /**
     * Told when the close control is tapped and when the sticker is tapped once or twice.
     * onEditClicked is part of the contract but this view has no edit control.
     */
    public interface ClipArtListner {
        void onEditClicked(String obj, View v);

        void onClosed(View v);

        void onSingleTaped(View v);

        void onDoubleTapped(View v);
    }

    private ImageView image;
    private ImageView close;
    private GradientDrawable border;
    private ClipArtListner listener;
    // Time of the last tap, or -1 when the next tap cannot complete a double tap.
    private long lastTapTime = -1;

    public ClipArt(Context context, Utils utils) {
        super(context);
        setOnTouchListener(new MultiTouchListener());
        int closeSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics()));

        border = new GradientDrawable();
        border.setStroke(Math.max(1, closeSize / 12), Color.WHITE);

        // The picture is inset by half the control, so the control sits on its corner.
        image = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        imageParams.setMargins(closeSize / 2, closeSize / 2, closeSize / 2, closeSize / 2);
        addView(image, imageParams);

        close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(close, new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClosed(ClipArt.this);
                }
            }
        });
        showControls(true);

        int side = Math.min(utils.getResizeWidth(), utils.getResizeHeight()) / 3;
        setLayoutParams(new ViewGroup.LayoutParams(side, side));
        setX((utils.getResizeWidth() - side) / 2f);
        setY((utils.getResizeHeight() - side) / 2f);
    }

    /**
     * Shows the entity's picture, loaded at once so the sticker never appears empty.
     */
    public void setClipArtEntity(JSONResponse.ClipArtEntity entity) {
        image.setImageBitmap(ImageLoader.getInstance().loadImageSync(entity.imagePath,
                Constants.optionsadapter));
    }

    public void setOnClipArtListner(ClipArtListner listener) {
        this.listener = listener;
    }

    /**
     * Hides the border and the close control. Tapping the sticker shows them again.
     */
    public void disableAll() {
        showControls(false);
    }

    private void showControls(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
        image.setBackground(show ? border : null);
    }

    /**
     * A tap shows the controls again after the click listener, which may have hidden them, then
     * tells the listener whether it was a single or a double tap.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showControls(true);
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = lastTapTime >= 0 && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        lastTapTime = doubleTap ? -1 : now;
        if (listener != null) {
            if (doubleTap) {
                listener.onDoubleTapped(this);
            } else {
                listener.onSingleTaped(this);
            }
        }
        return handled;
    }
}
