package com.gallarex.crown.photo.editor.camera.filter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallarex.crown.photo.editor.camera.filter.R;
import com.gallarex.crown.photo.editor.camera.filter.constants.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class stickerItemsAdapter extends BaseAdapter {

    private List<String> items;
    private ImageLoader imageLoader;
    String path;
    private LayoutInflater inflater;
    Context context;
    DisplayImageOptions options = Constants.optionsadapter;
    int pos;

    public stickerItemsAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Returns 0 while addList has never run, so the adapter can be attached before its data
        // arrives.
        if (items != null)
            return items.size();
        else
            return 0;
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
        // Only a new row is inflated and searched for its image view; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.sticker_item, null);
            holder.image = convertView
                    .findViewById(R.id.ivSticker);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String strImageLoader = "assets://" + path + "/" + items.get(position);
        // Logged at error level on every bind, so scrolling writes one line per row that is drawn.
        Log.e("Shape Path", strImageLoader);
        // Because all four callbacks are empty, loading behaves as if no listener were given. The
        // options alone decide what is shown while loading or on failure.
        imageLoader.displayImage(strImageLoader,
                holder.image, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        // The file name is stored on the view so it can be read back from whichever row was
        // touched.
        holder.image.setTag(items.get(position));
        return convertView;
    }

    public void clear() {
        if (items != null && items.size() > 0)
            items.clear();
    }

    public List<String> getList() {
        return items;
    }

    /**
     * A non-empty list is cleared and reused; otherwise a new ArrayList is created. Then the names
     * are copied in and the rows redrawn.
     */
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
     * Only stores the index; unlike setSel in the other adapters, it does not call
     * notifyDataSetChanged.
     */
    public void setSel(int pos) {
        this.pos = pos;
    }

    static class ViewHolder {
        public ImageView image;
    }
}
