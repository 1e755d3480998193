package com.android.gallery.fragments;

import android.support.v4.app.Fragment;

import com.android.gallery.models.MediaItem;

/**
 * A page of the pager or the single viewer. Its item comes from the "medium" argument; a tap
 * asks the listener to toggle full screen.
 */
public abstract class MediaFragment extends Fragment {
    protected FullscreenListener listener;

    public void setListener(FullscreenListener listener) {
        this.listener = listener;
    }

    protected MediaItem getMedium() {
        return (MediaItem) getArguments().getSerializable("medium");
    }

    protected void toggleFullscreen() {
        if (listener != null) listener.toggleFullscreen();
    }

    public abstract void release();

    public abstract void updateVisibility(boolean isFullscreen);

    public interface FullscreenListener {
        void toggleFullscreen();
    }
}
