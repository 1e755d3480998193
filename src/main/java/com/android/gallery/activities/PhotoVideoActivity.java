/*
 * Shows one photo or video, given by the launching intent's URI, in a fragment, and shows or hides
 * the system bars when the fragment asks for fullscreen. The share action sends the same URI.
 * isVideo is set by the subclass before onCreate runs, and it decides both the fragment type and
 * the share MIME type.
 */
package com.android.gallery.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.android.gallery.GalleryUtils;
import com.android.gallery.fragments.MediaFragment;
import com.android.gallery.fragments.PhotoFragment;
import com.android.gallery.fragments.VideoFragment;
import com.android.gallery.models.MediaItem;
import com.bvmstdioapps.photogallery.album.R;

import java.io.File;

public class PhotoVideoActivity extends ThemedActivity implements MediaFragment.FullscreenListener {
    private static String TAG = "PhotoVideoActivity";
    /**
     * Each instance keeps its own, set by its subclass.
     */
    protected boolean isVideo;
    /**
     * The URI from the launching intent, used for the fragment's item, the title and sharing.
     */
    private Uri mediaUri;
    private ActionBar actionBar;
    /**
     * Tracks whether the bars are shown; toggleFullscreen flips it and then applies it.
     */
    private boolean barsVisible;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);

        mediaUri = getIntent().getData();
        // With no URI, setup stops after the layout, so no fragment or title is set.
        if (mediaUri == null) return;

        actionBar = getSupportActionBar();
        barsVisible = true;
        showBars();

        Bundle args = new Bundle();
        // The File is built from the URI's path. When that is not a plain path on disk, such as a
        // content URI's, length() returns 0.
        File file = new File(mediaUri.getPath());
        // The item's path is the full URI string, with a date of 0.
        MediaItem item = new MediaItem(mediaUri.toString(), isVideo, 0L, file.length());
        args.putSerializable("medium", item);

        // The fragment is added only on first creation; after a recreation, the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            MediaFragment fragment;

            if (isVideo) fragment = new VideoFragment();
            else fragment = new PhotoFragment();

            fragment.setListener(this);
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_holder, fragment)
                    .commit();
        }




        showBars();

        setTitle(GalleryUtils.getFilename(mediaUri.toString()));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_video_menu, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            shareMedia();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareMedia() {
        String chooserTitle = getResources().getString(R.string.share_via);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
        // The MIME type follows isVideo, so a subclass that leaves it false shares as an image.
        sharingIntent.setType(isVideo ? "video/*" : "image/*");

        // Show traditional Android sharing dialog
        startActivity(Intent.createChooser(sharingIntent, chooserTitle));
    }

    @Override
    public void toggleFullscreen() {
        barsVisible = !barsVisible;
        if (barsVisible) {
            showBars();
        } else {
            hideBars();
        }
    }

    private void showBars() {
        GalleryUtils.showSystemUI(actionBar, getWindow());
    }

    private void hideBars() {
        GalleryUtils.hideSystemUI(actionBar, getWindow());
    }


}
