/*
 * Shows sticker category thumbnails as circular images, one per name in a caller-supplied list,
 * all loaded from the asset folder given as selFolderName. The selected row gets an
 * accent-coloured border and the rest get a transparent one. setSel moves that selection and
 * redraws.
 */
package com.gallarex.crown.photo.editor.camera.filter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StickerCatAdapter extends BaseAdapter {

    String[] text;
    /**
     * The caller's list is kept by reference, not copied, so clear() here also empties the
     * caller's list.
     */
    private List<String> list;
    private ImageLoader imageLoader;
    String path;
    private LayoutInflater inflater;
    Context context;
    DisplayImageOptions options = Constants.optionsadapter;
    /**
     * Starts at Java's default of 0, so the first category is bordered until setSel is called.
     */
    int pos;
    String selFolderName;
    int selectedTextColor;

    public StickerCatAdapter(Context context, List<String> list, String selFolderName, int selectedTextColor) {
        this.context = context;
        this.list = list;
        this.selFolderName = selFolderName;
        this.selectedTextColor = selectedTextColor;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        text = context.getResources().getStringArray(R.array.stickerText);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its CircleImageView is cached in a holder; recycled rows read
        // the holder from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_stickers_editor, null);
            holder.image = convertView
                    .findViewById(R.id.iv_back_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage("assets://" + selFolderName + "/" + list.get(position), holder.image, options);
        holder.image.setTag(list.get(position));
        // Both branches set the border, so a recycled row loses the accent colour it had at its
        // previous position.
        if (pos == position) {
            holder.image.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.image.setBorderColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        return convertView;
    }

    public void clear() {
        // Clears the shared list without notifying, so the rows update only on the next refresh.
        if (list != null && list.size() > 0)
            list.clear();
    }

    public void setSel(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public CircleImageView image;
    }
}
