package com.android.gallery.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one photo, from a path or a URI string, fitted to the screen.
 */
public class PhotoFragment extends MediaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(getActivity());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
            }
        });
        Glide.with(this).load(getMedium().getPath()).into(view);
        return view;
    }

    @Override
    public void release() {
    }

    @Override
    public void updateVisibility(boolean isFullscreen) {
    }
}
