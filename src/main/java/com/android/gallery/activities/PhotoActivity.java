/*
 * Shows a single photo by setting isVideo to false before the parent's onCreate reads it.
 */
package com.android.gallery.activities;

import android.os.Bundle;

public class PhotoActivity extends PhotoVideoActivity {
    private static String TAG = "PhotoActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isVideo = false;
        super.onCreate(savedInstanceState);

    }
}
