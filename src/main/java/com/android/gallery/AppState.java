package com.android.gallery;

/**
 * Whether the last paste copied (true) or moved (false) the files; it picks the toast after the
 * scan.
 */
public class AppState {
    public static boolean isCopyMode;
}
