package com.gallarex.crown.photo.editor.camera.filter.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.utils.JSONResponse;
import com.gallarex.crown.photo.editor.camera.filter.utils.Utils;
import com.myandroid.views.MultiTouchListener;

/**
 * A text laid over the picture, held in a TextView that is this view's only child and fills its
 * width. It appears in the middle of the picture, moves and scales through MultiTouchListener,
 * and a tap counts as a click. While selected it shows a white border.
 */
public class TextArtView extends FrameLayout {

    private TextView textView;
    private GradientDrawable border;
    private Utils utils;

    public TextArtView(Context context, Utils utils) {
        super(context);
        this.utils = utils;
        setOnTouchListener(new MultiTouchListener());
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));

        border = new GradientDrawable();
        border.setStroke(Math.max(1, padding / 2), Color.WHITE);
        setPadding(padding, padding, padding, padding);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // As wide as the picture, so the alignment has room to move the letters.
        setLayoutParams(new ViewGroup.LayoutParams(utils.getResizeWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackground(border);
    }

    /**
     * The size is known only once laid out, so the text is centred in the picture on its first
     * size. Later size changes, such as a new font, keep its place.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            setX((utils.getResizeWidth() - w) / 2f);
            setY((utils.getResizeHeight() - h) / 2f);
        }
    }

    public void setTextArtEntity(JSONResponse.TextArtEntity entity) {
        textView.setText(entity.text);
        textView.setTextColor(entity.textColor);
        setFontFromAssets(entity.fontFile);
    }

    public void setTextAlpha(float alpha) {
        textView.setAlpha(alpha);
    }

    /**
     * The file is read from the asset folder named by R.string.fontfilepath.
     */
    public void setFontFromAssets(String file) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                getContext().getString(R.string.fontfilepath) + "/" + file));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Fills the area behind the letters with the colour.
     */
    public void setTextBackground(int color) {
        textView.setBackgroundColor(color);
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /**
     * Hides the border. Tapping the text shows it again.
     */
    public void disableAll() {
        setBackground(null);
    }

    /**
     * A tap shows the border again after the click listener, which may have hidden it.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        setBackground(border);
        return handled;
    }
}
