package com.gallarex.crown.photo.editor.camera.filter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OverlayAdapter extends BaseAdapter {

    private List<String> items;
    private ImageLoader imageLoader;
    String path;
    private LayoutInflater inflater;
    Context context;
    DisplayImageOptions options = Constants.optionsadapter;
    int pos = 0;

    public OverlayAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId = R.drawable.btn_square_back_selec_indigo;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    int drawableId;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched for their views; recycled rows get the
        // ViewHolder back from their tag, which saves the lookups on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_overlay_editor, null);
            holder.image = convertView
                    .findViewById(R.id.iv_back_item);
            holder.select = convertView.findViewById(R.id.iv_back_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage("assets://" + path + "/" + items.get(position), holder.image, options);
        // The tag lets anything holding the image view read back which file name it shows.
        holder.image.setTag(items.get(position));
        // Every bind sets the select image, so a recycled row never keeps a stale mark.
        if (pos == position)
            holder.select.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_fx_live));
        else
            holder.select.setImageDrawable(null);
        return convertView;
    }

    /**
     * Empties the list in place but does not notify, so visible rows change only on the next
     * refresh.
     */
    public void clear() {
        if (items != null && items.size() > 0)
            items.clear();
    }

    /**
     * Hands back the adapter's own list, not a copy, so edits made through it reach the rows once
     * they are redrawn.
     */
    public List<String> getList() {
        return items;
    }

    /**
     * Stores the id and triggers a redraw; the constructor gives it a starting drawable resource.
     */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        notifyDataSetChanged();
    }

    public void addList(List<String> items) {
        if (this.items != null && this.items.size() > 0)
            this.items.clear();
        else
            this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public String getPath() {
        return path;
    }

    public void setpath(String path) {
        this.path = path;
    }

    /**
     * Stores the new selection and redraws, so the mark moves off the old row in the same pass.
     */
    public void setSel(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public ImageView image;
        public ImageView select;

    }
}
