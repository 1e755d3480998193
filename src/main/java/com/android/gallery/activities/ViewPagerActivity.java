/*
 * A full-screen pager over the images or videos that sit directly inside the folder of one opened
 * file, with delete-with-undo, rename, share, set-as-wallpaper, effects and a timed slideshow.
 * onCreate takes the path from the intent's content URI or its "medium" extra, loads that folder's
 * items from MediaStore sorted by the app setting, and opens the pager at the file's index.
 * Deletion has two stages: deleteMedium only marks the file and reloads the pager without it,
 * deletePendingFile removes it from disk on the next menu action, toggle, touch or pause, and
 * undoDeletion drops the mark. The item list, paths, position and flags are static and so shared
 * across instances, and updateTitle keeps MediaActivity.lastClickedPath on the page in view.
 */
package com.android.gallery.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.gallery.GallerySettings;
import com.android.gallery.GalleryUtils;
import com.android.gallery.MyViewPager;
import com.android.gallery.adapters.PhotoPagerAdapter;
import com.android.gallery.fragments.MediaFragment;
import com.android.gallery.models.MediaItem;
import com.bvmstdioapps.photogallery.album.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class ViewPagerActivity extends ThemedActivity implements ViewPager.OnPageChangeListener, View.OnSystemUiVisibilityChangeListener, View.OnTouchListener, MediaFragment.FullscreenListener {
    private static final String logTag = "ViewPagerActivity";
    /**
     * Index of the last choice in the speed dialog; static, so it lasts while the process lives,
     * but only slideDelay is saved to preferences.
     */
    static int speedIndex;
    /**
     * wallpaperSource is the EXIF-rotated decode of the page in view; wallpaperBitmap is that
     * image stretched to the screen size.
     */
    Bitmap wallpaperSource, wallpaperBitmap;
    int screenWidth, screenHeight;
    DisplayMetrics displayMetrics;
    /**
     * Chosen in loadMediaItems from MainActivity.mediaType: 0 gives the images table, 1 the videos
     * table.
     */
    Uri mediaUri=null;
    /**
     * Length in milliseconds of one slideshow animation cycle, 500 to 900 depending on the speed
     * picked.
     */
    int slideDelay=500;
    AnimatorSet slideshowAnimator;
    AlertDialog speedDialog;

    PhotoPagerAdapter pagerAdapter;
    @BindView(R.id.view_pager)
    MyViewPager mPager;
    @BindView(R.id.undo_delete)
    View mUndoBtn;
    @BindView(R.id.ss_cancel)
    View slideshowStop;
    @BindView(R.id.ss_effects)
    View slideshowSpeed;

    private static ActionBar actionBar;
    private static List<MediaItem> mediaItems;

    private static String currentPath;
    private static String folderPath;

    /**
     * pendingDeletePath is a file marked for deletion but still on disk; deletedPath is a file
     * already deleted that MediaStore may still list until the scan finishes; loadMediaItems skips
     * both, and an empty string means none.
     */
    private static String pendingDeletePath;
    private static String deletedPath;

    /**
     * Index of the page in view, set by onPageSelected and loadMediaItems; the slideshow also uses
     * it as the next page to show.
     */
    public static int currentPosition;
    private static boolean fullscreen;
    /**
     * True only from deleteMedium until the deletion is committed, so touches commit a pending
     * delete only while undo is offered.
     */
    private static boolean canUndo;
    public static Bitmap currentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medium);
        // Must run before mPager, mUndoBtn or the slideshow views are used below.
        ButterKnife.bind(this);
        // Decoded before the permission check; BitmapFactory returns null when the file can't be
        // decoded.
        currentImage = BitmapFactory.decodeFile(MediaActivity.lastClickedPath);
        if (!GalleryUtils.hasStoragePermission(getApplicationContext()))
        {
            finish();
            return;
        }
        Uri uri = getIntent().getData();
        if (uri != null)
        {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null)
                {
                    // getColumnIndexOrThrow throws if the provider's result has no DATA column,
                    // and the finally block still closes the cursor.
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // No row leaves no path, and the error below closes the activity.
                    currentPath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                }
            } finally {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        } else {
            // Without intent data the path comes from the "medium" extra; either way an empty
            // result ends the activity below.
            currentPath = getIntent().getStringExtra("medium");
        }

        if (currentPath == null || currentPath.isEmpty())
        {
            GalleryUtils.showToast(getApplicationContext(), R.string.unknown_error);
            finish();
            return;
        }

        // The static state outlives earlier instances, so position, mode and delete state are
        // reset before loadMediaItems sets the real index.
        currentPosition = 0;
        fullscreen = true;
        actionBar = getSupportActionBar();
        // Clears marks left by an earlier instance that would otherwise hide those files from the
        // new list.
        pendingDeletePath = deletedPath = "";

        hideSystemUi();
        // Asks the media scanner to index the opened file; the scan runs in the background.
        MediaScannerConnection.scanFile(this, new String[]{currentPath}, null, null);
        applyUndoButtonMargins();

        // The opened file's parent folder decides which items loadMediaItems lists.
        folderPath = new File(currentPath).getParent();
        // Besides building the list, loadMediaItems sets currentPosition to the opened file's
        // index when it finds the file.
        mediaItems = loadMediaItems();

        // Returns right away because finishIfEmpty has already called finish() and the pager would
        // have nothing to show.
        if (finishIfEmpty())
            return;

        pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(), mediaItems);
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(currentPosition);
        mPager.addOnPageChangeListener(this);
        mPager.setOnTouchListener(this);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        updateTitle();
        // The slideshow controls stay hidden until the slideshow menu item starts one.
        slideshowStop.setVisibility(View.GONE);
        slideshowStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Slideshow Stopped", Toast.LENGTH_SHORT).show();
                GallerySettings.slideshowRunning=false;
                // Listeners come off before end(), which would otherwise fire onAnimationEnd and
                // restart the animation.
                slideshowAnimator.removeAllListeners();
                slideshowAnimator.end();
                slideshowAnimator.cancel();
                slideshowStop.setVisibility(View.INVISIBLE);
                slideshowSpeed.setVisibility(View.INVISIBLE);
            }
        });
        slideshowSpeed.setVisibility(View.GONE);
        slideshowSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedDialog();
            }
        });


    }

    /**
     * Offers five speeds where choice n (index n-1) maps to 400 + 100n ms, e.g. "3" gives 700 ms,
     * saved under key "Speed". A running slideshow keeps the duration it started with; the new
     * delay is used from the next start.
     */
    public void showSpeedDialog() {
        final CharSequence[] items = {"1", "2", "3", "4", "5"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewPagerActivity.this);
        builder.setTitle("Slideshow Speed");
        // speedIndex preselects the previous choice made while this process was running.
        builder.setSingleChoiceItems(items, speedIndex ,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                speedIndex=which;
                switch (which){
                    case 0 : slideDelay=500;
                        saveSpeed("Speed",slideDelay);
                        break;
                    case 1 : slideDelay=600; saveSpeed("Speed",slideDelay);
                        break;
                    case 2 : slideDelay=700;saveSpeed("Speed",slideDelay);
                        break;
                    case 3 : slideDelay=800;saveSpeed("Speed",slideDelay);
                        break;
                    case 4 : slideDelay=900;saveSpeed("Speed",slideDelay);
                        break;
                    default:
                        break;
                }
                // The listener is built before the dialog exists, so it reaches the dialog through
                // the speedDialog field to close it after a pick.
                speedDialog.dismiss();
            }
        });

        speedDialog = builder.create();
        speedDialog.show();
    }

    /**
     * commit() writes at once, so loadSpeed sees the value on the next slideshow start.
     */
    private void saveSpeed(String prefName, int speed) {
        SharedPreferences prefs = getSharedPreferences("Speed", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefName, speed);
        editor.commit();
    }

    /**
     * Returns 500 ms, the fastest speed, when nothing has been saved.
     */
    private int loadSpeed(String prefName) {
        SharedPreferences prefs = getSharedPreferences("Speed", MODE_PRIVATE);
        return prefs.getInt(prefName, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on resume because storage permission can be revoked while the activity is
        // in the background.
        if (!GalleryUtils.hasStoragePermission(getApplicationContext())) {
            finish();
        }
    }

    /**
     * Clearing the mark is enough to bring the file back: it is still on disk, and loadMediaItems
     * stops skipping it on the reload.
     */
    @OnClick(R.id.undo_delete)
    public void undoDeletion() {
        canUndo = false;
        pendingDeletePath = "";
        deletedPath = "";
        mUndoBtn.setVisibility(View.GONE);
        reloadPager();
    }

    /**
     * Decodes the file and rotates it by its EXIF orientation, e.g. ROTATE_90 turns a 4000x3000
     * decode into 3000x4000. Other orientation values apply no rotation. Returns null when
     * decoding or the EXIF read fails, since the exception is caught and logged.
     */
    private Bitmap loadRotatedBitmap(String path){
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Bitmap rotatedBitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e){
            e.printStackTrace();
        }
        return rotatedBitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The image-only items are hidden in video mode; supportInvalidateOptionsMenu in
        // onPageSelected makes this run again.
        getMenuInflater().inflate(R.menu.viewpager_menu, menu);
        if (!GallerySettings.imageMode)
        {
            menu.findItem(R.id.set_effect).setVisible(false);
            menu.findItem(R.id.set_slide).setVisible(false);
            menu.findItem(R.id.menu_set_as_wallpaper).setVisible(false);
        }
        else{
            menu.findItem(R.id.set_effect).setVisible(true);
            menu.findItem(R.id.set_slide).setVisible(true);
            menu.findItem(R.id.menu_set_as_wallpaper).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu choice first commits the previous pending deletion, so only the latest deletion
        // can be undone.
        deletePendingFile();

        switch (item.getItemId())
        {
            case R.id.menu_delete:
                deleteMedium();
                return true;
            case R.id.menu_set_as_wallpaper:
                // lastClickedPath follows the page in view through updateTitle, so the wallpaper
                // is the image being shown.
                wallpaperSource = loadRotatedBitmap(MediaActivity.lastClickedPath);
                setAsWallpaper();
                return true;
            case R.id.menu_edit:
                showRenameDialog();
                return true;
            case R.id.menu_share:
                shareMedium();
                return true;
            case R.id.set_effect:
                // Exceptions from starting the effects screen are ignored, and the item still
                // counts as handled.
                try{
                    Intent intent=new Intent(getApplicationContext(),EffectsActivity.class);
                    startActivity(intent);
                }catch(Exception e){}
                return true;
            case R.id.set_slide:
                // The stored delay is read at each start; 500 is also the default, and that case
                // writes it back to preferences.
                slideDelay=loadSpeed("Speed");
                if(slideDelay==500){
                    saveSpeed("Speed",500);
                }
                // Must be set before startSlideshow, which does nothing while the flag is false.
                GallerySettings.slideshowRunning =true;
                slideshowStop.setVisibility(View.VISIBLE);
                slideshowSpeed.setVisibility(View.VISIBLE);

                startSlideshow();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each cycle lasts slideDelay ms; at its end the pager shows page currentPosition, which is
     * then incremented. With 5 items and currentPosition at 4, one end shows page 4 and sets it to
     * 5; every later end fails the size check and only restarts, so the slideshow stays on the
     * last page until stopped.
     */
    public void startSlideshow() {
        if(GallerySettings.slideshowRunning){
            Toast.makeText(getApplicationContext(), "Slideshow Started", Toast.LENGTH_SHORT).show();
            slideshowAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(ViewPagerActivity.this, R.animator.slideshow1);
            slideshowAnimator.setDuration(slideDelay);
            slideshowAnimator.setTarget(mPager);
            // Each finished animation advances the pager and restarts the animation
            slideshowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(currentPosition < mediaItems.size()){
                        mPager.setCurrentItem(currentPosition);
                        // Starting the set again from its own end listener is what keeps the
                        // slideshow looping.
                        slideshowAnimator.start();
                        currentPosition=currentPosition+1;
                    }else {
                        slideshowAnimator.start();
                    }
                }
            });
            slideshowAnimator.start();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared so a later startSlideshow call does nothing unless the menu starts it again.
        GallerySettings.slideshowRunning=false;
    }

    /**
     * Read just before scaling so the current rotation's width and height are used.
     */
    public void loadScreenMetrics(){
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    public void scaleWallpaperBitmap(){
        // Stretches to the exact screen size without keeping the aspect ratio. An image that could
        // not be decoded leaves no bitmap.
        wallpaperBitmap = wallpaperSource == null ? null : Bitmap.createScaledBitmap(wallpaperSource, screenWidth, screenHeight, false);
    }
    /**
     * Order matters: the screen metrics must be read before scaleWallpaperBitmap uses them, and a
     * failed decode reaches here as a null bitmap and only shows a toast.
     */
    private void setAsWallpaper()
    {
        loadScreenMetrics();
        scaleWallpaperBitmap();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            if(wallpaperBitmap != null){
                wallpaperManager.setBitmap(wallpaperBitmap);
                wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
            }else
                Toast.makeText(this, "No image was chosen", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            GalleryUtils.showToast(getApplicationContext(), R.string.set_as_wallpaper_failed);
            e.printStackTrace();
        }
    }

    private void shareMedium()
    {
        // Shares the page in view, found through the pager rather than currentPosition.
        GalleryUtils.shareMedium(currentMedia(), this);
    }

    /**
     * With more than one item the file is only marked and hidden behind an undo button. With one
     * item there is no undo: it is deleted at once, and the scan callback reaches
     * resetDeletedPath, whose reload finishes the activity when no items remain.
     */
    private void deleteMedium()
    {
        pendingDeletePath = currentFile().getAbsolutePath();
        if (mediaItems.size() <= 1) {
            deletePendingFile();
        } else {
            GalleryUtils.showToast(this, R.string.file_deleted);
            mUndoBtn.setVisibility(View.VISIBLE);
            canUndo = true;
            reloadPager();
        }
    }

    // The file is only removed from disk here, so a deletion stays undoable until then
    private void deletePendingFile()
    {
        // Nothing is marked, so menu actions, touches and pauses cost nothing.
        if (pendingDeletePath.isEmpty())
            return;

        // Cleared first so a failed delete leaves no deletedPath to hide a file that still exists.
        canUndo = false;
        deletedPath = "";
        final File file = new File(pendingDeletePath);

        if (file.delete()) {
            // Keeps the deleted file out of loadMediaItems until the scan callback clears it,
            // because MediaStore may still list it.
            deletedPath = pendingDeletePath;
            MediaScannerConnection.scanFile(ViewPagerActivity.this, new String[]{deletedPath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            resetDeletedPath();
                        }
                    });
        }

        // The mark is cleared whether or not the delete succeeded, so a file that could not be
        // deleted shows up again on the next reload.
        pendingDeletePath = "";
        mUndoBtn.setVisibility(View.GONE);
    }

    /**
     * Returns true after calling finish(), so callers must stop at once; an empty folder is also
     * removed.
     */
    private boolean finishIfEmpty()
    {
        if (mediaItems.size() > 0)
            return false;

        deleteEmptyFolder();
        finish();
        return true;
    }

    /**
     * Splits the name at its last dot: "IMG.1.jpg" gives name "IMG.1" and extension "jpg". A name
     * with no dot, or whose only dot is the first character, returns without a dialog.
     */
    private void showRenameDialog()
    {
        final File f = currentFile();
        String filename = f.getName();
        int dotAt = filename.lastIndexOf(".");
        if (dotAt <= 0)
            return;
        final String name = filename.substring(0, dotAt);
        final String extension = filename.substring(dotAt + 1, filename.length());

        View view = getLayoutInflater().inflate(R.layout.rename_file, null);
        final EditText nameEditText = (EditText) view.findViewById(R.id.file_name);
        nameEditText.setText(name);
        final EditText extensionEditText = (EditText) view.findViewById(R.id.extension);
        extensionEditText.setText(extension);
        final TextView filePath = (TextView) view.findViewById(R.id.file_path);
        filePath.setText(f.getParent() + "/");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewPagerActivity.this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.rename_file));
        alertDialogBuilder.setView(view);
        // No listener is set here, so the button would close the dialog on any press; the real one
        // is attached after show() so that invalid input keeps the dialog open.
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = nameEditText.getText().toString().trim();
                String newExtension = extensionEditText.getText().toString().trim();

                if (newName.isEmpty() || newExtension.isEmpty()) {
                    GalleryUtils.showToast(getApplicationContext(), R.string.rename_file_empty);
                    return;
                }

                File newFile = new File(f.getParent(), newName + "." + newExtension);
                if (f.renameTo(newFile))
                {
                    int position = mPager.getCurrentItem();
                    // Only the current entry is replaced, keeping its type and date taken, while
                    // the size is read from the renamed file.
                    mediaItems.set(position, new MediaItem(newFile.getAbsolutePath(), mediaItems.get(position).isVideo(), mediaItems.get(position).getDateTaken(), newFile.length()));
                    // Both paths are scanned so MediaStore drops the old name and adds the new
                    // one.
                    String[] paths = new String[]{f.getAbsolutePath(), newFile.getAbsolutePath()};
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, null);
                    // updateTitle also sets MediaActivity.lastClickedPath to the new path.
                    updateTitle();
                    alertDialog.dismiss();
                } else {
                    GalleryUtils.showToast(getApplicationContext(), R.string.rename_file_error);
                }
            }
        };

        // getButton returns the button only after show(), which is why this runs last.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(okListener);
    }

    /**
     * Re-queries the folder and rebuilds the pages while keeping the old page index. The adapter
     * is detached before replaceItems and attached again so the pager builds all pages anew.
     * loadMediaItems also moves currentPosition to the opened file's index when it is still
     * listed.
     */
    public void reloadPager()
    {
        PhotoPagerAdapter adapter = (PhotoPagerAdapter) mPager.getAdapter();
        int position = mPager.getCurrentItem();
        mediaItems = loadMediaItems();

        if (finishIfEmpty())
            return;

        mPager.setAdapter(null);
        adapter.replaceItems(mediaItems);
        mPager.setAdapter(adapter);
        // Caps the old index at the new item count.
        position = Math.min(position, adapter.getCount());
        mPager.setCurrentItem(position);
        updateTitle();
    }

    /**
     * The folder is removed only when it is an empty directory, but it is scanned either way so
     * MediaStore catches up.
     */
    private void deleteEmptyFolder()
    {
        File dir = new File(folderPath);
        if (dir.isDirectory() && dir.listFiles().length == 0)
            dir.delete();

        String[] paths = new String[]{folderPath};
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, null);
    }

    /**
     * The LIKE query also returns subfolders and sibling folders that share the prefix, so the
     * pattern keeps only direct children. With folderPath "/sdcard/DCIM", "/sdcard/DCIM/x.jpg" is
     * kept, but "/sdcard/DCIM/Camera/y.jpg" and "/sdcard/DCIM2/z.jpg" are dropped.
     */
    private List<MediaItem> loadMediaItems() {
        List<MediaItem> items = new ArrayList<>();
        if(MainActivity.mediaType==0){
            mediaUri= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Log.e(logTag,"uri1 is : "+mediaUri);
        }
        if(MainActivity.mediaType==1){
            mediaUri= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Log.e(logTag,"uri2 is : "+mediaUri);
        }
        // The Images column constants are also used for the videos table; MediaStore gives both
        // tables these same column names.
        String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.SIZE};
        String where = MediaStore.Images.Media.DATA + " like ? " ;
        String[] args = new String[]{folderPath + "%"};
        Cursor cursor = getContentResolver().query(mediaUri, columns, where, args, null);
        // Matches only files directly inside the folder, not in subfolders
        String mediaPattern = Pattern.quote(folderPath) + "/[^/]*";
        Log.e(logTag,"uri : "+mediaUri);
        Log.e(logTag,"columns : "+columns);
        Log.e(logTag,"where : "+ where);
        Log.e(logTag,"args : "+ args);
        if (cursor != null && cursor.moveToFirst())
        {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                String curPath = cursor.getString(dataIndex);
                Log.e(logTag,"curPath : "+curPath);
                if (!curPath.matches(mediaPattern))
                    continue;
                // Files marked or just deleted are left out, so the pager hides them before
                // MediaStore changes.
                if(!curPath.equals(pendingDeletePath) && !curPath.equals(deletedPath)) {
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    MediaItem item;
                    // The video flag comes from the global media type, not from each row.
                    if (MainActivity.mediaType == 1) {
                        item = new MediaItem(curPath, true, dateTaken, size);
                    } else {
                        item = new MediaItem(curPath, false, dateTaken, size);
                    }
                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        int pos = 0;
        // The sort order is read from settings just before sorting, so a changed setting applies
        // on the next load.
        MediaItem.sorting = settings.getMediaSorting();
        Collections.sort(items);
        // Moves currentPosition to the opened file's index; when that file is not in the list,
        // currentPosition keeps its old value.
        for (MediaItem item : items) {
            if (item.getPath().equals(currentPath)) {
                currentPosition = pos;
                break;
            }
            pos++;
        }

        return items;
    }

    /**
     * A pending deletion is committed before the bars change, just as a menu action would.
     */
    @Override
    public void toggleFullscreen()
    {
        deletePendingFile();
        fullscreen = !fullscreen;
        if (fullscreen) {
            hideSystemUi();
        } else {
            showSystemUi();
        }
    }

    private void hideSystemUi()
    {
        GalleryUtils.hideSystemUI(actionBar, getWindow());
    }

    private void showSystemUi()
    {
        GalleryUtils.showSystemUI(actionBar, getWindow());
    }

    /**
     * Reads the pager's own index rather than currentPosition, and publishes the path through
     * MediaActivity.lastClickedPath for the wallpaper action.
     */
    private void updateTitle() {
        setTitle(GalleryUtils.getFilename(mediaItems.get(mPager.getCurrentItem()).getPath()));
        MediaActivity.lastClickedPath = mediaItems.get(mPager.getCurrentItem()).getPath();
    }

    private MediaItem currentMedia()
    {
        // The page in view: the slideshow runs currentPosition one page ahead of it.
        return mediaItems.get(mPager.getCurrentItem());
    }

    private File currentFile()
    {
        return new File(currentMedia().getPath());
    }

    /**
     * Places the undo button below the status and action bars, and in landscape pushes it left of
     * the navigation bar by that bar's width.
     */
    private void applyUndoButtonMargins() {
        Resources resources = getResources();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mUndoBtn.getLayoutParams();
        int topMargin = GalleryUtils.getStatusBarHeight(resources) + GalleryUtils.getActionBarHeight(getApplicationContext(), resources);
        int rightMargin = params.rightMargin;
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            rightMargin += GalleryUtils.getNavBarWidth(resources);
        }
        params.setMargins(params.leftMargin, topMargin, rightMargin, params.bottomMargin);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When a drag starts, the fragment at currentPosition is released through the adapter
        // before the pager moves.
        if (state == ViewPager.SCROLL_STATE_DRAGGING)
        {
            PhotoPagerAdapter adapter = (PhotoPagerAdapter) mPager.getAdapter();
            adapter.releaseFragment(currentPosition);
        }
    }

    /**
     * The menu is invalidated so onCreateOptionsMenu runs again for the new page.
     */
    @Override
    public void onPageSelected(int position) {
        updateTitle();
        currentPosition = position;
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onSystemUiVisibilityChange(int vis) {
        // Only clears the flag when the system shows the bars; it is set back to true only through
        // toggleFullscreen.
        if ((vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
            fullscreen = false;

        PhotoPagerAdapter adapter = (PhotoPagerAdapter) mPager.getAdapter();
        adapter.updateNeighborVisibility(fullscreen, currentPosition);
    }

    /**
     * Called from the scanner's completion callback, so the pager reload is posted to the UI
     * thread. Reloads only when at most one item was listed, as after deleting the last file, so
     * that the empty folder ends the activity.
     */
    private void resetDeletedPath() {
        deletedPath = "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mediaItems != null && mediaItems.size() <= 1) {
                    reloadPager();
                }
            }
        });
    }

    /**
     * The first touch after a deletion commits it, which ends the undo offer; returning false
     * leaves the touch to the pager.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (canUndo)
            deletePendingFile();
        return false;
    }

    /**
     * Commits on pause so a file marked for deletion is not left undeleted when the user leaves.
     */
    @Override
    protected void onPause() {
        super.onPause();
        deletePendingFile();
    }

}
