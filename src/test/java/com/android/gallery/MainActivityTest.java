/*
 * Drives the album list screen under Robolectric against a storage tree with two photos in Camera,
 * one in Beach and an empty video in Movies. It checks the storage permission request, album
 * listing and opening, the switch to videos, sorting and its stored choice, the theme toggle, pick
 * and wallpaper requests, ad cadence and MediaItem ordering. setUp resets the static state kept by
 * MainActivity and GallerySettings before writing the files, because tests here change it. The
 * helpers read the album ListView's adapter, tap rows, drain the main looper and drive the sort
 * dialog. request chains MainActivity into MediaActivity and hands the grid's result back by hand.
 */
package com.android.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.gallery.activities.MainActivity;
import com.android.gallery.activities.MediaActivity;
import com.android.gallery.models.MediaItem;
import com.android.gallery.phone.Phone;
import com.bvmstdioapps.photogallery.album.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Root returned by Phone.setUp; every fixture file and expected path is built under it.
     */
    private File storage;
    /**
     * Path of the grid cell that request taps, kept so the pick test can compare it with the
     * returned Uri.
     */
    private String tapped;

    /**
     * The statics must be set here: videosMenuListsVideoFolders leaves mediaType at 1 and
     * imageMode false, and tapping an album leaves currentDirectory set.
     */
    @Before
    public void setUp() throws Exception {
        storage = Phone.setUp();
        MainActivity.mediaType = 0;
        MainActivity.currentDirectory = null;
        GallerySettings.imageMode = true;
        // Two PNGs in Camera and one in Beach give the titles "Camera (2)" and "Beach (1)". The 40
        // against 10 pixel sides make Camera the larger album when sorting by size.
        file("Camera/a.png", 40);
        file("Camera/b.png", 40);
        file("Beach/c.png", 10);
        // Side 0 leaves a zero-length mp4, which is only listed in video mode.
        file("Movies/v.mp4", 0);
    }

    /**
     * Creates the parent folders, then writes a side by side PNG. With side 0 the stream is opened
     * and closed with nothing written.
     */
    private File file(String name, int side) throws Exception {
        File f = new File(storage, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (side > 0) Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Collects each row's toString, the "Name (count)" text that the assertions compare.
     */
    private static List<String> albums(Activity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.albums)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getItem(i).toString());
        return out;
    }

    /**
     * Clicks with a null view and the position as both position and id, so the list's click
     * listener runs without a laid-out row.
     */
    private static void tap(Activity main, int position) {
        ((ListView) main.findViewById(R.id.albums)).performItemClick(null, position, position);
    }

    /**
     * Runs every task already queued on the main looper, so dialogs and reloads started by a click
     * are done before anything is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sort menu, then the dialog's radio buttons and OK; returns the dialog's checks before the clicks. */
    private static int[] sortBy(Activity main, int by, int order) {
        shadowOf(main).clickMenuItem(R.id.sort);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup sorting = dialog.findViewById(R.id.dialog_radio_sorting), direction = dialog.findViewById(R.id.dialog_radio_order);
        // Read before any click, so callers can check which choice the dialog preselected from the
        // stored setting.
        int[] before = {sorting.getCheckedRadioButtonId(), direction.getCheckedRadioButtonId()};
        dialog.findViewById(by).performClick();
        dialog.findViewById(order).performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work queued by the OK button finish before the album order is read.
        idle();
        return before;
    }

    /**
     * Write permission is denied before setup, so setup must request it. After the grant, the
     * result callback is called directly, with the code and permissions from the recorded request.
     */
    @Test
    public void asksForStorageThenListsPhotoAlbumsOpensTappedOneAndReloadsOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With the default order, Beach is listed before Camera.
        assertEquals(Arrays.asList("Beach (1)", "Camera (2)"), albums(main));

        // Row 1 is Camera. The started intent must carry its path as "directory", and the static
        // currentDirectory must hold the same path.
        tap(main, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        String camera = new File(storage, "Camera").getPath();
        assertEquals(MediaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(camera, next.getStringExtra("directory"));
        assertEquals(camera, MainActivity.currentDirectory);

        // Removing Beach's only photo and then pausing and resuming checks that resume rescans:
        // the emptied folder drops out of the list.
        new File(storage, "Beach/c.png").delete();
        controller.pause().resume();
        assertEquals(Arrays.asList("Camera (2)"), albums(main));
    }

    /**
     * The videos item sets mediaType to 1 and clears imageMode, after which only Movies is listed.
     * A grid built from the intent started by tapping it holds one cell.
     */
    @Test
    public void videosMenuListsVideoFolders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.videos);
        assertEquals(1, MainActivity.mediaType);
        assertFalse(GallerySettings.imageMode);
        assertEquals(Arrays.asList("Movies (1)"), albums(main));

        tap(main, 0);
        MediaActivity grid = Robolectric.buildActivity(MediaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(1, ((GridView) grid.findViewById(R.id.media_grid)).getAdapter().getCount());
    }

    @Test
    public void sortMenuReordersAlbumsAndKeepsTheChoice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        sortBy(main, R.id.dialog_radio_size, R.id.dialog_radio_descending);
        assertEquals(Arrays.asList("Camera (2)", "Beach (1)"), albums(main));
        assertEquals(4 | 0x400, AppSettings.getInstance(main).getAlbumSorting());
        assertEquals(Arrays.asList("Camera (2)", "Beach (1)"), albums(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void sortDialogStoresEachCombinationAndShowsTheStoredOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] by = {R.id.dialog_radio_name, R.id.dialog_radio_date, R.id.dialog_radio_size};
        int[] flag = {1, 2, 4};
        int[] shown = {R.id.dialog_radio_name, R.id.dialog_radio_ascending};
        for (int i = 0; i < 6; i++) {
            int order = i % 2 == 0 ? R.id.dialog_radio_descending : R.id.dialog_radio_ascending;
            assertArrayEquals(shown, sortBy(main, by[i / 2], order));
            assertEquals(flag[i / 2] | (i % 2 == 0 ? 0x400 : 0), AppSettings.getInstance(main).getAlbumSorting());
            shown = new int[]{by[i / 2], order};
        }
    }

    /**
     * The toggle must store isDarkTheme, and once the looper is idled the activity reports
     * AppTheme_Dark in place of AppTheme.
     */
    @Test
    public void darkThemeToggleRecreatesWithDarkTheme() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(R.style.AppTheme, (int) shadowOf(controller.get()).callGetThemeResId());
        shadowOf(controller.get()).clickMenuItem(R.id.dark_theme);
        idle();
        assertTrue(AppSettings.getInstance(RuntimeEnvironment.getApplication()).isDarkTheme());
        assertEquals(R.style.AppTheme_Dark, (int) shadowOf(controller.get()).callGetThemeResId());
    }

    /** Starts MainActivity with the request, taps the Camera album and its first item; returns MainActivity. */
    private MainActivity request(Intent intent, String extra) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        tap(main, 1);
        // Tapping Camera must start MediaActivity for a result, with the boolean extra named by
        // extra set to true.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(forResult.intent.getBooleanExtra(extra, false));
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, forResult.intent).setup().get();
        GridView grid = media.findViewById(R.id.media_grid);
        // The first cell's path is saved before the click, so the caller can match it with what
        // comes back.
        tapped = ((MediaItem) grid.getAdapter().getItem(0)).getPath();
        grid.performItemClick(null, 0, 0);
        Phone.waitFor(media::isFinishing);
        // The grid's result code and intent are passed to main by hand. Main must then finish with
        // RESULT_OK.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        return main;
    }

    @Test
    public void pickReturnsTappedItemPath() {
        // A GET_CONTENT image request must return a file Uri for exactly the tapped path.
        MainActivity main = request(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "get_image_intent");
        assertTrue(tapped.startsWith(new File(storage, "Camera").getPath()));
        assertEquals(Uri.fromFile(new File(tapped)), shadowOf(main).getResultIntent().getData());
    }

    @Test
    public void setWallpaperFromTappedItem() {
        WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        request(new Intent(Intent.ACTION_SET_WALLPAPER), "set_wallpaper_intent");
        // After the tap, the shadow's system wallpaper slot must hold a bitmap.
        assertNotNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void adOnEveryFifthCall() {
        List<Integer> shown = new ArrayList<>();
        // Across ten calls on the test application, shouldShowAd must return true only on the
        // fifth and tenth.
        for (int i = 1; i <= 10; i++) if (MainActivity.shouldShowAd(RuntimeEnvironment.getApplication())) shown.add(i);
        assertEquals(Arrays.asList(5, 10), shown);
    }

    @Test
    public void mediaItemOrderByEachFlagAndDirection() {
        // The expected orders show the constructor's third number acting as the date and the
        // fourth as the size. Name order a, B, c puts the capital B second, so names compare
        // without regard to case.
        MediaItem a = new MediaItem("/d/a.jpg", false, 2, 30), b = new MediaItem("/d/B.jpg", false, 3, 10),
                c = new MediaItem("/d/c.jpg", false, 1, 20);
        // 0x400 combined with a flag must give that flag's order reversed. Example: date gives c
        // (1), a (2), b (3), and date with 0x400 gives b, a, c.
        int[] sorting = {1, 1 | 0x400, 2, 2 | 0x400, 4, 4 | 0x400};
        MediaItem[][] expected = {{a, b, c}, {c, b, a}, {c, a, b}, {b, a, c}, {b, c, a}, {a, c, b}};
        for (int i = 0; i < sorting.length; i++) {
            // sorting is static, so it is set before each sort and changes the order that
            // Collections.sort gets from compareTo.
            MediaItem.sorting = sorting[i];
            // A new list from the same b, c, a start on each pass, so no pass sorts the previous
            // pass's output.
            List<MediaItem> items = new ArrayList<>(Arrays.asList(b, c, a));
            java.util.Collections.sort(items);
            assertEquals("sorting " + sorting[i], Arrays.asList(expected[i]), items);
        }
    }
}
