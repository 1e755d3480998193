/*
 * Tests the album grid screen, reached the way a user reaches it: MainActivity is built, the row
 * whose title starts with the album name is tapped, and MediaActivity is built from the started
 * intent. Camera holds a, b, c, given ages of 3, 1 and 2 minutes past a fixed base, so
 * newest-first is a, c, b; Trips holds x.jpg. screen keeps the current grid's controller. open
 * tears the previous controller down first, and pausing it is what carries out pending deletes.
 * setUp resets the static clipboards, media type and ad request count because tests change them.
 */
package com.android.gallery.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.gallery.AppSettings;
import com.android.gallery.GallerySettings;
import com.android.gallery.models.MediaItem;
import com.android.gallery.phone.Phone;
import com.bvmstdioapps.photogallery.album.R;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {
    private File camera, trips, a, b, c;
    /**
     * Controller of the grid last opened; tests pause it to trigger work done on leaving the
     * screen.
     */
    private ActivityController<MediaActivity> screen;

    @Before
    public void setUp() throws Exception {
        File storage = Phone.setUp();
        MainActivity.mediaType = 0;
        GallerySettings.imageMode = true;
        MediaActivity.copyClipboard = null;
        MediaActivity.cutClipboard = null;
        // Reset so the interstitial test starts counting from zero.
        StartAppAd.requests = 0;
        camera = new File(storage, "Camera");
        trips = new File(storage, "Trips");
        // The ages set lastModified, not content; all four files are the same 4x4 JPEG.
        a = photo(camera, "a.jpg", 3);
        b = photo(camera, "b.jpg", 1);
        c = photo(camera, "c.jpg", 2);
        photo(trips, "x.jpg", 1);
    }

    @Test
    public void gridShowsFolderNewestFirstWithTitleAndBannerAndTapOpensPager() {
        MediaActivity grid = open("Camera");
        assertEquals(asList("a.jpg", "c.jpg", "b.jpg"), names(grid));
        assertEquals("Camera", grid.getTitle().toString());
        assertTrue(((ViewGroup) grid.findViewById(R.id.coordinator_layout)).getChildAt(0) instanceof Banner);
        ImageView cell = (ImageView) grid(grid).getChildAt(0);
        Phone.waitFor(() -> cell.getDrawable() instanceof TransitionDrawable);
        // Glide fades from the grey placeholder to the thumbnail once it has loaded.
        assertTrue(cell.getDrawable() instanceof TransitionDrawable);
        grid(grid).performItemClick(null, 1, 1);
        Intent pager = shadowOf(grid).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(c.getAbsolutePath(), pager.getStringExtra("medium"));
    }

    @Test
    public void sortByNameReordersGridAndIsKept() {
        MediaActivity grid = open("Camera");
        shadowOf(grid).clickMenuItem(R.id.sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.dialog_radio_name)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.dialog_radio_ascending)).setChecked(true);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("a.jpg", "b.jpg", "c.jpg"), names(grid));
        assertEquals(1, AppSettings.getInstance(grid).getMediaSorting());
        assertEquals(asList("a.jpg", "b.jpg", "c.jpg"), names(open("Camera")));
    }

    @Test
    public void deleteHidesSelectionAndUndoBringsItBack() {
        MediaActivity grid = open("Camera");
        ActionMode mode = select(grid, 0, 2);
        assertEquals("2", mode.getTitle().toString());
        mode.getMenu().performIdentifierAction(R.id.cab_delete, 0);
        assertEquals(asList("c.jpg"), names(grid));
        Phone.waitFor(() -> grid.findViewById(R.id.snackbar_action) != null);
        grid.findViewById(R.id.snackbar_action).performClick();
        assertEquals(asList("a.jpg", "c.jpg", "b.jpg"), names(grid));
        screen.pause();
        assertTrue(a.exists() && b.exists());
    }

    @Test
    public void deleteThenLeavingTheScreenDeletesTheFile() {
        MediaActivity grid = open("Camera");
        select(grid, 0).getMenu().performIdentifierAction(R.id.cab_delete, 0);
        assertTrue(a.exists());
        screen.pause();
        assertFalse(a.exists());
        assertTrue(b.exists() && c.exists());
    }

    @Test
    public void shareOneThenSeveral() {
        MediaActivity grid = open("Camera");
        ActionMode mode = select(grid, 1);
        mode.getMenu().performIdentifierAction(R.id.cab_share, 0);
        Intent send = chosen(grid);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(c), send.getParcelableExtra(Intent.EXTRA_STREAM));
        grid(grid).setItemChecked(2, true);
        mode.getMenu().performIdentifierAction(R.id.cab_share, 0);
        send = chosen(grid);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(asList(Uri.fromFile(c), Uri.fromFile(b)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void inVideoModeOneVideoIsSharedAsVideo() throws Exception {
        MainActivity.mediaType = 1;
        GallerySettings.imageMode = false;
        File video = new File(camera, "v.mp4");
        new FileOutputStream(video).close();
        MediaActivity grid = open("Camera");
        assertEquals(asList("v.mp4"), names(grid));
        select(grid, 0).getMenu().performIdentifierAction(R.id.cab_share, 0);
        Intent send = chosen(grid);
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pasteWithNothingCopiedSaysNoFilesFound() {
        shadowOf(open("Camera")).clickMenuItem(R.id.paste);
        assertEquals("No files found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyThenPasteInAnotherAlbum() {
        select(open("Camera"), 0).getMenu().performIdentifierAction(R.id.cab_copy, 0);
        MediaActivity grid = paste("Trips");
        assertTrue(a.exists());
        assertTrue(new File(trips, "a.jpg").exists());
        assertTrue(names(grid).contains("a.jpg"));
        assertEquals("File paste successfully", ShadowToast.getTextOfLatestToast());
        a.delete();
        shadowOf(grid).clickMenuItem(R.id.paste);
        assertEquals("File could not be pasted: a.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveThenPasteInAnotherAlbum() {
        select(open("Camera"), 0).getMenu().performIdentifierAction(R.id.cab_move, 0);
        MediaActivity grid = paste("Trips");
        assertFalse(a.exists());
        assertTrue(new File(trips, "a.jpg").exists());
        assertTrue(names(grid).contains("a.jpg"));
        assertEquals("File moved successfully", ShadowToast.getTextOfLatestToast());
        shadowOf(grid).clickMenuItem(R.id.paste); // its source is gone now
        assertEquals("File could not be moved: a.jpg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshPicksUpANewFile() throws Exception {
        MediaActivity grid = open("Camera");
        // Age 4 makes d the newest, so it must lead the list after the refresh.
        photo(camera, "d.jpg", 4);
        SwipeRefreshLayout holder = grid.findViewById(R.id.media_holder);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(holder, "mListener")).onRefresh();
        assertEquals(asList("d.jpg", "a.jpg", "c.jpg", "b.jpg"), names(grid));
        assertFalse(holder.isRefreshing());
    }

    @Test
    public void fifthFingerLiftAsksForAnInterstitial() {
        // Each ACTION_UP reaches the grid. The count must stay 0 through the first four lifts and
        // be 1 after the fifth.
        GridView grid = grid(open("Camera"));
        for (int i = 1; i <= 5; i++) {
            assertEquals(0, StartAppAd.requests);
            long now = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        assertEquals(1, StartAppAd.requests);
    }

    private static File photo(File dir, String name, int age) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Age counts minutes past a fixed base: age 3 gives 1500000180000.
        file.setLastModified(1500000000000L + age * 60000L);
        return file;
    }

    /** Starts the launcher, taps the named album and builds the grid from the started intent. */
    private MediaActivity open(String album) {
        // The old grid is taken down first, and its pause applies any pending delete before the
        // next screen scans the folder.
        if (screen != null) screen.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.albums);
        for (int i = 0; i < list.getCount(); i++) {
            // Matching the name followed by a space keeps "Camera" from matching another album
            // whose name only begins with it.
            if (list.getItemAtPosition(i).toString().startsWith(album + " ")) list.performItemClick(null, i, i);
        }
        screen = Robolectric.buildActivity(MediaActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return screen.get();
    }

    private MediaActivity paste(String album) {
        MediaActivity grid = open(album);
        // Paste reports its outcome by toast, so the count is taken first and the helper waits for
        // a new toast before returning.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(grid).clickMenuItem(R.id.paste);
        Phone.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return grid;
    }

    private static GridView grid(MediaActivity activity) {
        return activity.findViewById(R.id.media_grid);
    }

    private static ActionMode select(MediaActivity activity, int... positions) {
        for (int position : positions) grid(activity).setItemChecked(position, true);
        // Returns the action mode that the list started for the checked items, read from
        // AbsListView's private field.
        return ReflectionHelpers.getField(grid(activity), "mChoiceActionMode");
    }

    private static Intent chosen(MediaActivity activity) {
        // Share wraps its SEND in a chooser; this unwraps it after checking the action.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static List<String> names(MediaActivity activity) {
        List<String> names = new ArrayList<>();
        GridView grid = grid(activity);
        for (int i = 0; i < grid.getCount(); i++) {
            // Each row's MediaItem path, reduced to the file name for comparison.
            names.add(new File(((MediaItem) grid.getItemAtPosition(i)).getPath()).getName());
        }
        return names;
    }
}
