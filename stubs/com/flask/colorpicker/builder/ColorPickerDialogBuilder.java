// Replacement for the com.flask colour picker library (not served by Maven Central): a dialog
// with a grid of colour swatches, built in code.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;

/**
 * Builds an AlertDialog with density square swatches. Their hues are spread evenly around the
 * colour wheel at full saturation and brightness. A tap marks a swatch with a border, and the
 * positive button reports the marked colour (the first swatch when none was tapped).
 */
public class ColorPickerDialogBuilder {

    private static final int COLUMNS = 4;

    private final Context context;
    private int density = 8;
    private CharSequence positiveText, negativeText;
    private ColorPickerClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /**
     * There is only one style, so the type changes nothing.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /**
     * Sets how many swatches the dialog shows. Without this call there are 8.
     */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, ColorPickerClickListener onClickListener) {
        positiveText = text;
        positiveListener = onClickListener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        negativeText = text;
        negativeListener = onClickListener;
        return this;
    }

    /**
     * Each built dialog keeps its own selection, so one builder can build several dialogs.
     */
    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        int size = Math.round(48 * dp);
        int margin = Math.round(6 * dp);

        final int[] colors = new int[density];
        final View[] swatches = new View[density];
        // Index of the marked swatch. An array so the click listeners can change it.
        final int[] selected = {0};

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.min(COLUMNS, density));
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            final int index = i;
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected[0] = index;
                    markSwatches(swatches, colors, index, dp);
                }
            });
            swatches[i] = swatch;
            grid.addView(swatch);
        }
        markSwatches(swatches, colors, selected[0], dp);

        FrameLayout frame = new FrameLayout(context);
        int padding = Math.round(16 * dp);
        frame.setPadding(padding, padding, padding, padding);
        frame.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(frame);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int color = colors[selected[0]];
                    positiveListener.onClick(dialog, color, new Integer[]{color});
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    /**
     * Gives every swatch its colour and a dark border only to the selected one.
     */
    private static void markSwatches(View[] swatches, int[] colors, int selected, float dp) {
        for (int i = 0; i < swatches.length; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colors[i]);
            if (i == selected) {
                drawable.setStroke(Math.round(4 * dp), Color.DKGRAY);
            }
            swatches[i].setBackground(drawable);
        }
    }
}
