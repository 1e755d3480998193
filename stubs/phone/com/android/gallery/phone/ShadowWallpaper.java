/*
 * Stand-in for the phone's wallpaper service, for Robolectric only (named in
 * robolectric.properties). Robolectric's says 0 for the desired wallpaper size; a phone gives its
 * screen size. The set bitmap is kept as in ShadowWallpaperManager.
 */
package com.android.gallery.phone;

import android.app.WallpaperManager;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class ShadowWallpaper extends ShadowWallpaperManager {

    /**
     * Always the screen size, whatever suggestDesiredDimensions asked, unlike Android, which
     * reports the suggested size.
     */
    @Implementation
    protected int getDesiredMinimumWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
