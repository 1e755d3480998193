/*
 * Supplies the rows of a list of image effects, each showing the effect's name and a preview
 * rendered in the background from a 100x100 copy of the source bitmap. getView reuses rows through
 * a ViewHolder kept in the view's tag. It resets the row, cancels the task still attached to that
 * holder and starts a new BitmapTask for the effect's type. When the task finishes, the listener
 * stores the preview on the Effect and puts it in the row. The items are the shared
 * BitmapFilters.effectList, so the count and items follow that list.
 */
package com.android.gallery.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gallery.effects.BitmapFilters;
import com.android.gallery.effects.Effect;
import com.bvmstdioapps.photogallery.album.R;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Refers to the shared static list rather than a copy, so changes to BitmapFilters.effectList
     * show up in getCount() and getItem().
     */
    private ArrayList<Effect> effects;
    private Bitmap sourceBitmap;
    /**
     * Index of the row most recently built by getView, not a selection; the list asks for rows in
     * any order, so this is overwritten on every call.
     */
    public int position;

    /**
     * Only set when a row is inflated, so a recycled row never replaces it.
     */
    public View rootView;
    public ViewHolder lastHolder;
    /**
     * Last task started by any row; each row also keeps its own task in ViewHolder.task, which is
     * the one cancelled on reuse.
     */
    private BitmapTask renderTask;

    public EffectAdapter(Context context, Bitmap sourceBitmap) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        effects = BitmapFilters.effectList;
    }

    @Override
    public int getCount() {
        return effects.size();
    }

    @Override
    public Object getItem(int position)
    {
        return effects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which is why hasStableIds() reports false.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Overwritten on every call, so it follows the latest row drawn, not the one the user
        // picked.
        this.position = position;
        Effect effect = effects.get(position);

        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.effect_view, null);
            // Enabled both here and on the recycled path so every returned row has its drawing
            // cache on.
            convertView.setDrawingCacheEnabled(true);

            holder = new ViewHolder();
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progBar);
            holder.image = (ImageView) convertView.findViewById(R.id.image_effect);
            holder.name = (TextView) convertView.findViewById(R.id.name_effect);
            convertView.setTag(holder);

            rootView = convertView;
        }
        else
        {
            convertView.setDrawingCacheEnabled(true);
            holder = (ViewHolder) convertView.getTag();
        }

        // Cleared so a recycled row does not show the previous effect while its preview renders,
        // and the task still rendering for the row's previous effect is cancelled.
        holder.image.setImageBitmap(null);
        // The spinner stays until the listener below hides it with the finished preview.
        holder.progress.setVisibility(View.VISIBLE);
        if (holder.task != null) holder.task.cancel(false);
        holder.name.setText(effect.getName());
        // Each call makes a fresh 100x100 bitmap with filtering, stretched without keeping the
        // aspect ratio, so a 400x200 source is squeezed to a square before the effect runs.
        Bitmap bm = Bitmap.createScaledBitmap(sourceBitmap, 100, 100, true);
        // The anonymous listener can only capture a final variable.
        final ViewHolder finalHolder = holder;
        // Renders the effect preview in the background and shows it once ready
        renderTask = new BitmapTask(context,bm, new BitmapTask.OnBitmapReadyListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                effect.setPreview(bitmap);
                finalHolder.progress.setVisibility(View.GONE);
                finalHolder.image.setImageBitmap(bitmap);
            }
        });
        // The effect's type is the task's only argument; the scaled bitmap came through the
        // constructor.
        renderTask.execute(effect.getType());
        // Stored on the holder so the next getView that reuses this row can cancel the task.
        holder.task = renderTask;
        lastHolder = holder;
        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        // A single row type lets any recycled convertView serve any position.
        return 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        // Returns false whatever getCount() is.
        return false;
    }

    /**
     * Observers are not kept, so notifyDataSetChanged() reaches no attached view; list changes
     * appear only when the view asks for rows again.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver)
    {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver)
    {

    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Every row can be clicked; isEnabled below agrees for each position.
        return true;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById, and holds the row's
     * running task so it can be cancelled.
     */
    static class ViewHolder
    {
        ImageView image;
        TextView name;
        ProgressBar progress;
        BitmapTask task;
    }
}
