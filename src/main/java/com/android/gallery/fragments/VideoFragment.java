package com.android.gallery.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

/**
 * Plays one video, from a path or a URI string, with the media controls.
 */
public class VideoFragment extends MediaFragment {
    private VideoView videoView;
    private MediaController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String path = getMedium().getPath();
        videoView = new VideoView(getActivity());
        controller = new MediaController(getActivity());
        videoView.setMediaController(controller);
        videoView.setVideoURI(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullscreen();
            }
        });
        return videoView;
    }

    @Override
    public void release() {
        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    public void updateVisibility(boolean isFullscreen) {
        if (controller == null) return;
        if (isFullscreen) controller.hide();
        else controller.show();
    }
}
