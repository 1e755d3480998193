package com.android.gallery.activities;

import android.os.Bundle;

public class VideoActivity extends PhotoVideoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which reads it to pick the fragment and share type.
        isVideo = true;
        super.onCreate(savedInstanceState);
    }
}
