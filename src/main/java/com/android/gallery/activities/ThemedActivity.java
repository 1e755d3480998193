/*
 * Base activity that picks a light or dark theme from AppSettings before the activity is created,
 * and closes the screen when the toolbar home button is pressed.
 */
package com.android.gallery.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.android.gallery.AppSettings;
import com.bvmstdioapps.photogallery.album.R;

public class ThemedActivity extends AppCompatActivity {

    private static String TAG = "ThemedActivity";

    protected AppSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = AppSettings.getInstance(getApplicationContext());

        int theme = settings.isDarkTheme() ? R.style.AppTheme_Dark : R.style.AppTheme;

        // The viewer screens get the full-screen variant of the same light or dark choice.
        if (this instanceof ViewPagerActivity || this instanceof PhotoActivity || this instanceof VideoActivity) {
            theme = settings.isDarkTheme() ? R.style.FullScreenTheme_Dark : R.style.FullScreenTheme;
        }

        // setTheme must come before super.onCreate so that the chosen theme applies to the window
        // and the views created afterwards.
        setTheme(theme);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
