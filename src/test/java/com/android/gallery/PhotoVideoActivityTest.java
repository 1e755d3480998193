/*
 * Checks the standalone photo and video viewers that another app opens with ACTION_VIEW on a file
 * Uri. view resolves the intent through the package manager and asserts which activity answers it.
 * It then builds that activity and checks the title, the share intent and that tapping the content
 * fragment hides and then shows the action bar. The tests check that the photo's image loads, and
 * that a photo viewer opened first keeps its own item and bar state after a video viewer opens.
 */
package com.android.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.android.gallery.activities.PhotoActivity;
import com.android.gallery.activities.VideoActivity;
import com.android.gallery.phone.Phone;
import com.bvmstdioapps.photogallery.album.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoVideoActivityTest {

    /** Another app's ACTION_VIEW, resolved through the manifest as the phone would. */
    private AppCompatActivity view(File file, String type, Class<? extends Activity> expected) throws Exception {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
        // If no activity's filter matches, resolveActivity returns null and the test fails at this
        // line.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(expected.getName(), name);
        AppCompatActivity act = (AppCompatActivity) Robolectric.buildActivity(expected, intent).setup().get();
        // The title must be the file's name.
        assertEquals(file.getName(), act.getTitle().toString());

        shadowOf(act).clickMenuItem(R.id.menu_share);
        // Share starts a chooser. The SEND inside must carry the MIME type passed in, not one
        // worked out from the file.
        Intent send = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        assertTrue(act.getSupportActionBar().isShowing());
        // The first tap hides the bar at once. After the second tap the bar only shows once the
        // looper has run, so showing is queued.
        act.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView().performClick();
        assertFalse(act.getSupportActionBar().isShowing());
        act.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.getSupportActionBar().isShowing());
        return act;
    }

    @Test
    public void photoFromAnotherApp() throws Exception {
        File dir = new File(Phone.setUp(), "In");
        dir.mkdirs();
        // A 1000 px wide photo name with lastModified 1000, in an "In" folder under storage.
        AppCompatActivity act = view(ViewPagerActivityTest.photo(dir, "p.jpg", 1000), "image/*", PhotoActivity.class);
        ImageView photo = (ImageView) act.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView();
        Phone.waitFor(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void videoFromAnotherAppWhileAPhotoViewerIsOpen() throws Exception {
        File p = ViewPagerActivityTest.photo(Phone.setUp(), "p.jpg", 1000), f = new File(p.getParent(), "v.mp4");
        f.createNewFile();
        AppCompatActivity photo = view(p, "image/*", PhotoActivity.class);
        AppCompatActivity video = view(f, "video/*", VideoActivity.class);
        // The older viewer keeps its own item and bars.
        shadowOf(photo).clickMenuItem(R.id.menu_share);
        Intent send = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(p), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Tapping the photo viewer must hide only its own bar, while the video viewer's bar stays
        // shown.
        photo.getSupportFragmentManager().findFragmentById(R.id.fragment_holder).getView().performClick();
        assertFalse(photo.getSupportActionBar().isShowing());
        assertTrue(video.getSupportActionBar().isShowing());
    }
}
