/*
 * Exercises the full-screen pager, reached either through album list, grid and item, or directly
 * from an intent, over a "Trip" folder of small JPEGs. The fixtures' lastModified times make the
 * default newest-first order a, b, c. start stores the activity and its MyViewPager in fields that
 * the helpers and tests share. idle advances the main looper in 16 ms steps so each animation end
 * is processed. The tests cover swiping and the bars, a MediaStore Uri, delete with undo and
 * deferred removal, rename checks, share, wallpaper with EXIF rotation, the slideshow and its
 * speed setting, and opening the effects editor.
 */
package com.android.gallery;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.gallery.activities.EffectsActivity;
import com.android.gallery.activities.MainActivity;
import com.android.gallery.activities.MediaActivity;
import com.android.gallery.activities.ViewPagerActivity;
import com.android.gallery.phone.Phone;
import com.bvmstdioapps.photogallery.album.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest {
    private File dir;
    /**
     * Set by start; every helper after it acts on this activity and pager.
     */
    private ViewPagerActivity act;
    private MyViewPager pager;

    @Before
    public void setUp() throws Exception {
        // Reset because other tests switch to video mode or leave a slideshow flag set.
        MainActivity.mediaType = 0;
        GallerySettings.imageMode = true;
        GallerySettings.slideshowRunning = false;
        dir = new File(Phone.setUp(), "Trip");
        dir.mkdirs();
    }

    /** A 40x20 JPEG, left half red, right half blue; newer files come first in the default order. */
    static File photo(File dir, String name, long time) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        Canvas c = new Canvas(b);
        // The clip limits drawColor to the left 20 of 40 columns, so only the left half turns red
        // over the blue fill.
        c.clipRect(0, 0, 20, 20);
        c.drawColor(Color.RED);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The sort order depends only on this time. Callers choose it, so a larger value means
        // earlier in the list.
        f.setLastModified(time);
        return f;
    }

    private void abc() throws Exception {
        // a has the largest time and c the smallest, giving pager indexes 0, 1, 2 for a, b, c.
        photo(dir, "a.jpg", 3000000);
        photo(dir, "b.jpg", 2000000);
        photo(dir, "c.jpg", 1000000);
    }

    /** MainActivity -> tap the album -> MediaActivity -> tap item pos -> the pager. */
    private void open(int pos) {
        // Trip is the only album, so row 0 opens it. pos selects which grid cell starts the pager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.albums)).performItemClick(null, 0, 0);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((GridView) media.findViewById(R.id.media_grid)).performItemClick(null, pos, 0);
        start(shadowOf(media).getNextStartedActivity());
    }

    private void start(Intent intent) {
        act = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        pager = (MyViewPager) act.findViewById(R.id.view_pager);
    }

    private String title() {
        return act.getTitle().toString();
    }

    private void menu(int id) {
        shadowOf(act).clickMenuItem(id);
    }

    private View page() {
        idle(16);
        // Idles one frame first, then asks the adapter for the item at the current index and
        // returns that fragment's view, the page the user sees.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private void tap() {
        page().performClick();
    }

    /** In frame-sized steps, so that each animation end is seen. */
    private void idle(int ms) {
        // Rounds up to whole frames: idle(10) still runs one 16 ms step, and idle(1200) runs 75.
        for (int t = 0; t < ms; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void opensAtTappedItemSwipesAndTogglesFullscreen() throws Exception {
        abc();
        open(1);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b.jpg", title());
        Phone.waitFor(() -> ((ImageView) page()).getDrawable() != null);
        assertNotNull(((ImageView) page()).getDrawable());
        pager.setCurrentItem(2);
        assertEquals("c.jpg", title());
        assertFalse(act.getSupportActionBar().isShowing());
        tap();
        idle(10);
        assertTrue(act.getSupportActionBar().isShowing());
        tap();
        assertFalse(act.getSupportActionBar().isShowing());
    }

    @Test
    public void opensMediaStoreUri() throws Exception {
        abc();
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/3")));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("c.jpg", title());
    }

    @Test
    public void deleteThenUndoThenDeleteAndTouch() throws Exception {
        abc();
        open(0);
        menu(R.id.menu_delete);
        View undo = act.findViewById(R.id.undo_delete);
        assertEquals(View.VISIBLE, undo.getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("b.jpg", title());
        undo.performClick();
        assertEquals(View.GONE, undo.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("a.jpg", title());
        menu(R.id.menu_delete);
        assertTrue(new File(dir, "a.jpg").exists());
        tap();
        assertFalse(new File(dir, "a.jpg").exists());
    }

    @Test
    public void lastItemGoesAtOnce() throws Exception {
        File only = photo(dir, "a.jpg", 1000);
        open(0);
        menu(R.id.menu_delete);
        assertFalse(only.exists());
        Phone.waitFor(() -> act.isFinishing());
        assertFalse(dir.exists());
    }

    @Test
    public void renameRefusesEmptyNameThenRenames() throws Exception {
        abc();
        open(1);
        menu(R.id.menu_edit);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) d.findViewById(R.id.file_name);
        name.setText(" ");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(act.getString(R.string.rename_file_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing() && new File(dir, "b.jpg").exists());
        name.setText("x");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing() || new File(dir, "b.jpg").exists());
        assertTrue(new File(dir, "x.jpg").exists());
        assertEquals("x.jpg", title());
    }

    @Test
    public void shareSendsCurrentFile() throws Exception {
        abc();
        // Opening at cell 2 shares c.jpg as the stream.
        open(2);
        menu(R.id.menu_share);
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(dir, "c.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperIsScreenSizedAndTurnedByExifUnlessUndecodable() throws Exception {
        File f = photo(dir, "a.jpg", 1000);
        new FileOutputStream(new File(dir, "bad.jpg")).close();
        new File(dir, "bad.jpg").setLastModified(500);
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        open(0);
        menu(R.id.menu_set_as_wallpaper);
        Bitmap w = shadowOf(WallpaperManager.getInstance(act)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, w.getWidth());
        assertEquals(act.getResources().getDisplayMetrics().heightPixels, w.getHeight());
        // Turned a quarter clockwise, the red left half is on top: the top right corner is red.
        int px = w.getPixel(w.getWidth() - 2, 2);
        assertTrue(Color.red(px) > Color.blue(px));
        pager.setCurrentItem(1);
        menu(R.id.menu_set_as_wallpaper);
        assertEquals("No image was chosen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideshowAdvancesSpeedIsKeptStopEnds() throws Exception {
        abc();
        open(0);
        // The slideshow never ends: frames must wait for the clock, or idling would never return.
        ShadowChoreographer.setPaused(true);
        menu(R.id.set_slide);
        View stop = act.findViewById(R.id.ss_cancel), speed = act.findViewById(R.id.ss_effects);
        assertTrue(stop.isShown() && speed.isShown());
        // With the default speed, the slideshow must move from a to b within 1.2 s.
        idle(1200);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b.jpg", title());
        speed.performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The speed dialog lists five choices. Row 3 must store 800 under "Speed" in the "Speed"
        // preferences.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        assertEquals(800, act.getSharedPreferences("Speed", 0).getInt("Speed", 0));
        // Stop hides its button, and 3 s of idling must leave the title on b, so the pager no
        // longer advances.
        stop.performClick();
        assertEquals(View.INVISIBLE, stop.getVisibility());
        idle(3000);
        assertEquals("b.jpg", title());
        // Delete acts on the page in view.
        menu(R.id.menu_delete);
        tap();
        assertFalse(new File(dir, "b.jpg").exists());
    }

    @Test
    public void effectsOpenEditorOnCurrentPhoto() throws Exception {
        abc();
        open(0);
        pager.setCurrentItem(1);
        menu(R.id.set_effect);
        assertEquals(EffectsActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(new File(dir, "b.jpg").getPath(), MediaActivity.lastClickedPath);
    }
}
