package com.android.gallery.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.gallery.activities.ViewPagerActivity;
import com.android.gallery.fragments.MediaFragment;
import com.android.gallery.fragments.PhotoFragment;
import com.android.gallery.fragments.VideoFragment;
import com.android.gallery.models.MediaItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    private static String TAG = "PhotoPagerAdapter";

    private final ViewPagerActivity act;
    private final List<MediaItem> items;
    /**
     * Keyed by page position. Entries are added or overwritten here and cleared with the items, so
     * an entry can still outlive the fragment that the state adapter has since destroyed.
     */
    private final Map<Integer, MediaFragment> fragments;

    public PhotoPagerAdapter(ViewPagerActivity act, FragmentManager fragmentManager, List<MediaItem> items) {
        super(fragmentManager);
        this.act = act;
        this.items = items;
        fragments = new HashMap<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        MediaItem medium = items.get(position);
        Bundle bundle = new Bundle();
        // The item goes through the fragment arguments so it survives fragment recreation.
        // MediaItem must therefore be Serializable.
        bundle.putSerializable("medium", medium);

        MediaFragment fragment;
        if (medium.isVideo())
            fragment = new VideoFragment();
        else
            fragment = new PhotoFragment();

        fragments.put(position, fragment);
        fragment.setArguments(bundle);
        fragment.setListener(act);

        return fragment;
    }

    public void releaseFragment(int position) {
        if (fragments.get(position) != null) {
            fragments.get(position).release();
        }
    }

    // Applies to the current page and its direct neighbours
    public void updateNeighborVisibility(boolean isVisible, int position) {
        // Offsets -1 to 1 cover the previous, current and next page. Positions without an entry,
        // such as -1, return null and are skipped.
        for (int i = -1; i <= 1; i++)
            if (fragments.get(position + i) != null) {
                fragments.get(position + i).updateVisibility(isVisible);
            }
    }

    /**
     * The list given to the constructor is changed in place, so it must be mutable, and the
     * caller's list changes with it.
     */
    public void replaceItems(List<MediaItem> newMedia) {
        items.clear();
        items.addAll(newMedia);
        fragments.clear();
        notifyDataSetChanged();
    }

    // Every page is rebuilt after replaceItems, as its item may have changed.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
