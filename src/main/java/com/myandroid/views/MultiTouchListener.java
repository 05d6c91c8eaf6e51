package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the touched view be dragged with one finger and scaled with two. The drag follows the
 * raw screen movement, since the view's own coordinates move with it. A touch that neither moves
 * past the touch slop nor adds a finger is a tap, and clicks the view.
 */
public class MultiTouchListener implements View.OnTouchListener {

    // Raw screen position of the dragging finger when it went down and at the last event.
    private float downX, downY, lastX, lastY;
    private boolean tap;
    // Set when the fingers change, so the next one finger move only takes a new start point.
    private boolean restartDrag;
    // Finger distance on screen and view scale when the pinch began.
    private float startSpan, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                restartDrag = false;
                tap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                restartDrag = true;
                tap = false;
                if (event.getPointerCount() == 2) {
                    startSpan = span(view, event);
                    startScale = view.getScaleX();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                restartDrag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startSpan > 0) {
                        float scale = startScale * span(view, event) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else {
                    if (!restartDrag) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    restartDrag = false;
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                if (Math.hypot(event.getRawX() - downX, event.getRawY() - downY)
                        > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    tap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tap) {
                    view.performClick();
                }
                break;
        }
        return true;
    }

    /**
     * Distance between the first two fingers on screen. Event coordinates are in the view's
     * unscaled space, so they are multiplied by its scale.
     */
    private static float span(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
