/*
 * Stand-in for the phone's media scanner, for Robolectric only (named in robolectric.properties).
 * MediaStoreProvider reads the disk directly, so a scan has nothing to record: like the real
 * scanner it calls the listener back later, once for each path. Robolectric's own never does.
 */
package com.android.gallery.phone;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowScanner {

    @Implementation
    protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Passes null as the Uri for every path, where Android's scanner gives the scanned
                // file's content Uri.
                for (String path : paths) callback.onScanCompleted(path, null);
            }
        });
    }
}
