package com.android.gallery.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.gallery.models.MediaItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The folder grid: one square thumbnail per item, grey while it loads or where it can't.
 */
public class MediaAdapter extends BaseAdapter {
    private final Context context;
    private List<MediaItem> media;

    public MediaAdapter(Context context, List<MediaItem> media) {
        this.context = context;
        this.media = media;
    }

    public void updateMedia(List<MediaItem> newMedia) {
        media = newMedia;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public Object getItem(int position) {
        return media.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
        Glide.with(context).load(new File(media.get(position).getPath())).centerCrop()
                .placeholder(placeholder).error(placeholder).into(view);
        return view;
    }
}
