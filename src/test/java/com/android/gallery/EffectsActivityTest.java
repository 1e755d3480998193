package com.android.gallery;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.*;
import android.view.*;
import android.widget.*;

import com.android.gallery.activities.EffectsActivity;
import com.android.gallery.activities.MediaActivity;
import com.android.gallery.phone.Phone;
import com.bvmstdioapps.photogallery.album.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {
    private File storage;
    private EffectsActivity act;

    @Before
    public void setUp() throws Exception {
        storage = Phone.setUp();
        File dir = new File(storage, "DCIM");
        dir.mkdirs();
        // 40x20: left half red, right half blue; EXIF says turn 90 degrees clockwise.
        File photo = ViewPagerActivityTest.photo(dir, "p.jpg", 1000);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        MediaActivity.lastClickedPath = photo.getPath();
        act = Robolectric.buildActivity(EffectsActivity.class).setup().get();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) act.findViewById(R.id.finalIMG)).getDrawable()).getBitmap();
    }

    private static boolean near(int c, int r, int g, int b) {
        return Math.abs(Color.red(c) - r) + Math.abs(Color.green(c) - g) + Math.abs(Color.blue(c) - b) < 30;
    }

    private static MotionEvent ev(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private void stroke(int y) {
        View v = act.drawingView;
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, y));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 60, y));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 60, y));
    }

    private int drawn(int y) {
        View v = act.drawingView;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(35, y);
    }

    @Test
    public void showsTurnedPhotoAndStripOfEffectsThatApplyOnTap() {
        Bitmap photo = shown();
        assertEquals(20, photo.getWidth());
        assertEquals(40, photo.getHeight());
        assertTrue(near(photo.getPixel(10, 5), 255, 0, 0));
        assertTrue(near(photo.getPixel(10, 35), 0, 0, 255));

        ViewGroup strip = act.effectsList;
        assertEquals(13, act.effectsList.getAdapter().getCount());
        View first = strip.getChildAt(0), last = strip.getChildAt(strip.getChildCount() - 1);
        assertEquals("Original", ((TextView) first.findViewById(R.id.name_effect)).getText().toString());
        Phone.waitFor(() -> ((ImageView) last.findViewById(R.id.image_effect)).getDrawable() != null);
        assertNotNull(((ImageView) first.findViewById(R.id.image_effect)).getDrawable());
        assertNotNull(((ImageView) last.findViewById(R.id.image_effect)).getDrawable());

        act.effectsList.performItemClick(first, 12, 12); // Mono
        Phone.waitFor(() -> shown() != photo);
        Bitmap mono = shown();
        assertEquals(20, mono.getWidth());
        int c = mono.getPixel(10, 5);
        assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c) && near(c, 76, 76, 76));
    }

    @Test
    public void strokesDrawInPenColourAndUndoRedo() {
        stroke(10);
        stroke(40);
        assertEquals(Color.BLACK, drawn(10));
        assertEquals(Color.BLACK, drawn(40));
        shadowOf(act).clickMenuItem(R.id.effect_undo);
        assertEquals(0, drawn(40));
        assertEquals(Color.BLACK, drawn(10));
        shadowOf(act).clickMenuItem(R.id.effect_redo);
        assertEquals(Color.BLACK, drawn(40));
        shadowOf(act).clickMenuItem(R.id.effect_undo);
        stroke(25);
        assertEquals(Color.BLACK, drawn(25));
    }

    @Test
    public void colourPickerOkSetsPen() {
        shadowOf(act).clickMenuItem(R.id.effect_color);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Phone.waitFor(() -> true);
        // Top right of the saturation/value square: full saturation and value, hue 0 (red).
        d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri)
                .dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 9999, -9999));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true);
        stroke(10);
        assertEquals(Color.RED, drawn(10));
    }

    @Test
    public void saveWritesPhotoAndDrawingAsPngUnderMyGallery() {
        stroke(10);
        shadowOf(act).clickMenuItem(R.id.effect_save);
        Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Photo Saved To Gallery", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(storage, "My Gallery").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Photo_\\d{4}(-\\d\\d){5}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        View root = act.findViewById(R.id.rl_main);
        assertEquals(root.getWidth(), png.getWidth());
        assertEquals(root.getHeight(), png.getHeight());
        assertEquals(Color.BLACK, png.getPixel(35, 10));
        assertTrue(near(png.getPixel(root.getWidth() / 2, root.getHeight() / 4), 255, 0, 0));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndShareSendsNothing() throws Exception {
        new File(storage, "My Gallery").createNewFile(); // a file where the folder should be
        shadowOf(act).clickMenuItem(R.id.effect_save);
        Phone.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Photo cannot save to gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(act).clickMenuItem(R.id.effect_share);
        Phone.waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void shareNeedsNetworkThenSendsSavedFile() {
        ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(act).clickMenuItem(R.id.effect_share);
        assertEquals("Internet Connection Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(act).clickMenuItem(R.id.effect_share);
        Phone.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", uri.getScheme());
        assertEquals(new File(storage, "My Gallery").listFiles()[0].getPath(), uri.getPath());
    }
}
