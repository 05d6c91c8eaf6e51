/*
 * Gives a list one TextView per font file. getView reuses any TextView it is handed and styles
 * only new ones, then sets the name and typeface on every call.
 */
package com.gallarex.crown.photo.editor.camera.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallarex.crown.photo.editor.camera.filter.R;

/**
 * Font strip. Each item is the font's name, the file name without its extension, drawn in that
 * font. The files are read from the asset folder named by R.string.fontfilepath.
 */
public class FontAdapter extends BaseAdapter {

    private Context context;
    private String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A reused view keeps the padding, colour and size it got when made, so only new views are
        // styled here.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 12dp rounded to whole pixels, e.g. 36 pixels at a density of 3.
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics()));
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        String file = fontFiles[position];
        int dot = file.lastIndexOf('.');
        // Only a dot after the first character starts the extension, so "Arial.ttf" shows "Arial",
        // while ".ttf" and "Arial" are shown whole.
        textView.setText(dot > 0 ? file.substring(0, dot) : file);
        // The typeface is read from the asset again on each call, for new and reused views alike.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.fontfilepath) + "/" + file));
        return textView;
    }
}
