package com.android.gallery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored choices: the theme and the album and media orders (SortDialog's flags).
 */
public class AppSettings {
    private static final String PREFS = "AppSettings";
    private static final String DARK_THEME = "dark_theme";
    private static final String ALBUM_SORTING = "album_sorting";
    private static final String MEDIA_SORTING = "media_sorting";

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean(DARK_THEME, false);
    }

    public void setDarkTheme(boolean dark) {
        prefs.edit().putBoolean(DARK_THEME, dark).apply();
    }

    public int getAlbumSorting() {
        return prefs.getInt(ALBUM_SORTING, 1);
    }

    public void setAlbumSorting(int sorting) {
        prefs.edit().putInt(ALBUM_SORTING, sorting).apply();
    }

    public int getMediaSorting() {
        return prefs.getInt(MEDIA_SORTING, 2 | 0x400);
    }

    public void setMediaSorting(int sorting) {
        prefs.edit().putInt(MEDIA_SORTING, sorting).apply();
    }
}
