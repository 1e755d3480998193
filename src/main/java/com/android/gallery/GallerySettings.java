package com.android.gallery;

/**
 * Process-wide state of the viewers: whether a slideshow runs and whether photos (not videos)
 * are shown.
 */
public class GallerySettings {
    public static boolean slideshowRunning;
    public static boolean imageMode = true;
}
