package com.gallarex.crown.photo.editor.camera.filter.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallarex.crown.photo.editor.camera.filter.constants.Constants;
import com.gallarex.crown.photo.editor.camera.filter.utils.JSONResponse;
import com.gallarex.crown.photo.editor.camera.filter.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A sticker laid over the picture. It is a square a third of the picture's shorter side and
 * starts in the middle of the picture. A finger drag moves it, and a tap without a drag counts as
 * a click. While selected it shows a white border and a close control in its top right corner.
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
    private final int touchSlop;
    // Raw screen positions of the finger when it went down and at the last move.
    private float downX, downY, lastX, lastY;
    private boolean moved;
    // Time of the last tap, or -1 when the next tap cannot complete a double tap.
    private long lastTapTime = -1;

    public ClipArt(Context context, Utils utils) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
     * Hides the border and the close control. Touching the sticker shows them again.
     */
    public void disableAll() {
        showControls(false);
    }

    private void showControls(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
        image.setBackground(show ? border : null);
    }

    /**
     * Moves by the raw finger movement, since the view's own coordinates move with it. The tap
     * shows the controls again after the click listener, which may have hidden them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                showControls(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop) {
                    moved = true;
                    lastTapTime = -1;
                }
                if (moved) {
                    setX(getX() + event.getRawX() - lastX);
                    setY(getY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    boolean doubleTap = lastTapTime >= 0
                            && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                    lastTapTime = doubleTap ? -1 : event.getEventTime();
                    performClick();
                    showControls(true);
                    if (listener != null) {
                        if (doubleTap) {
                            listener.onDoubleTapped(this);
                        } else {
                            listener.onSingleTaped(this);
                        }
                    }
                }
                break;
        }
        return true;
    }
}
