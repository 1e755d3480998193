/*
 * Shows the photos or videos stored directly in one folder as a grid, queried from MediaStore and
 * filtered to that folder's direct children. Deletion is deferred: selected paths go into
 * pendingDeletes, which hides them from later queries, and the files are removed only when the
 * grid is touched, the activity pauses, or nothing is left. Copy and cut store the checked paths
 * in static clipboard lists and record the mode in preferences; paste writes the files into
 * MainActivity.currentDirectory and rescans the folder, and the scan callback reloads the grid. A
 * click either returns the file to a calling app, sets it as wallpaper, or opens the viewer. Most
 * state is static, so it is shared by every instance and outlives any single one.
 */
package com.android.gallery.activities;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.gallery.AppState;
import com.android.gallery.GalleryUtils;
import com.android.gallery.adapters.MediaAdapter;
import com.android.gallery.sort.SortDialog;
import com.android.gallery.models.MediaItem;
import com.bvmstdioapps.photogallery.album.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class MediaActivity extends ThemedActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener ,AbsListView.MultiChoiceModeListener,AdapterView.OnItemClickListener,SortDialog.SortListener {
    /**
     * The streams, byte counts and paths used by paste are working variables, overwritten for each
     * file.
     */
    static InputStream cutInputStream;
    static OutputStream cutOutputStream;
    static int cutBytesRead;
    Uri mediaUri=null;
    private static final String TAG = "MediaActivity";
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Current grid contents. Grid positions index into this list, so it must match what the
     * adapter shows.
     */
    private static List <MediaItem> mediaItems;
    @BindView(R.id.media_grid)
    GridView mGridView;
    private static String directoryPath;
    @BindView(R.id.media_holder)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private static Snackbar undoSnackbar;
    /**
     * Paths deleted by the user that can still be undone. loadMediaItems skips them, and
     * commitPendingDeletes removes them from disk and then clears the list.
     */
    private static List <String> pendingDeletes;
    /**
     * Scroll state of the grid, kept only across a configuration change (see onPause).
     */
    private static Parcelable gridState;
    private static boolean deletePending;
    /**
     * These flags come from the launching intent and make a click return the chosen file to the
     * caller.
     */
    private static boolean imageIntent;
    private static boolean videoIntent;
    private static boolean anyIntent;
    /**
     * Number of items checked in the current action mode; reset when the mode ends.
     */
    private static int checkedCount;
    /**
     * Set on every item click and readable by other classes.
     */
    public static String lastClickedPath;
    public static int selectedPosition;
    /**
     * Holds "url_c": copySelected stores 0 and cutSelected stores 1, and paste reads it to pick
     * which clipboard to use.
     */
    public  static SharedPreferences prefs;
LinearLayout rootLayout,coordinatorLayout;

    /**
     * copiedFiles holds the paths picked by the last copy, and copyClipboard is pointed at the
     * same list.
     */
    static  List<String> copiedFiles ;
    /**
     * pastedCopies and pastedCuts get the source path of each file that paste handles appended to
     * them.
     */
    static List<String> pastedCopies;
    public static List<String> copyClipboard;
    public static String currentCopyPath;
    public static String destinationPath;
    public static  String fileName;
    static File currentCopyFile;
    static InputStream copyInputStream;
    static OutputStream copyOutputStream;
    static int copyBytesRead;
    public String copySourcePath;
    byte[] copyBuffer;
    /**
     * Paths picked by the last cut; cutClipboard is pointed at the same list.
     */
    static List<String> cutFiles;
    static List<String> pastedCuts;
    public static List<String> cutClipboard;
    public static String currentCutPath;
    public static String cutDestinationPath;
    public static  String cutFileName;
    File currentCutFile;
    public String cutSourcePath;
byte[] cutBuffer;
    int copyCount = 0;
    int cutCount = 0;


    /**
     * Adds an ad banner at the bottom of coordinator_layout, binds the views, and reads the intent
     * extras. Loading waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        rootLayout = (LinearLayout) findViewById(R.id.il);
        coordinatorLayout = (LinearLayout) findViewById(R.id.coordinator_layout);

        Banner banner = new Banner(this);
        // Initiate banner layout
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        coordinatorLayout.addView(banner, bannerParameters);
        ButterKnife.bind(this);
        // ButterKnife.bind has already filled these annotated fields; these lines look up the same
        // ids again.
        mGridView= (GridView) findViewById(R.id.media_grid);
        mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.media_holder);
        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // These extras decide which branch onItemClick takes.
        imageIntent = getIntent().getBooleanExtra("get_image_intent", false);
        videoIntent = getIntent().getBooleanExtra("get_video_intent", false);
        anyIntent = getIntent().getBooleanExtra("get_any_intent", false);
        // Starts empty. deleteSelected fills it, and a commit or undo clears it.
        pendingDeletes = new ArrayList <>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The folder whose direct children are shown. The query, the title and the empty-folder
        // cleanup all use it.
        directoryPath = getIntent().getStringExtra("directory");
        // Starts empty. loadMedia builds the adapter on the first load even when the query is also
        // empty, so an empty folder reaches finishIfEmpty.
        mediaItems = new ArrayList <>();
pastedCopies = new ArrayList <>();
pastedCuts = new ArrayList <>();

    }



    /**
     * Media is loaded on every resume, so changes made while away show up. The saved grid state is
     * applied after loadMedia has set the adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkStorageAccess();
        if (gridState != null && mGridView != null)  mGridView.onRestoreInstanceState(gridState);
    }

    /**
     * Committing here means undo is only offered while the activity is in front. Grid state is
     * kept only when the pause is part of a configuration change such as a rotation; otherwise it
     * is cleared, so the next visit starts at the top.
     */
    @Override
    protected void onPause() {
        super.onPause();
        commitPendingDeletes();
        if (mGridView != null && isChangingConfigurations()) gridState = mGridView.onSaveInstanceState();
        else gridState = null;
    }

    /**
     * Without storage permission the activity closes instead of querying.
     */
    private void checkStorageAccess() {

        if (GalleryUtils.hasStoragePermission(getApplicationContext())) loadMedia();
        else {
            finish();
        }
    }

    /**
     * Rebuilds the adapter and listeners only when the query result differs from what is shown, or
     * when no adapter exists yet.
     */
    private void loadMedia() {
        List<MediaItem> items = loadMediaItems();

        // Nothing to do if list hasn't changed
        if (mGridView.getAdapter() != null && items.toString().equals(mediaItems.toString())) {
            return;
        }

        mediaItems = items;

        // An empty result deletes the folder if it has no files at all and closes the activity
        // before any adapter is set.
        if (finishIfEmpty()) {
            return;
        }



        MediaAdapter adapter = new MediaAdapter(this, mediaItems);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mGridView.setMultiChoiceModeListener(this);
        // A view keeps a single touch listener, so the anonymous one set below replaces this and
        // passes each touch on to the activity's own onTouch.
        mGridView.setOnTouchListener(this);
        deletePending = false;

        // On each ACTION_UP, an interstitial ad is shown when MainActivity.shouldShowAd allows it.
        // Returning false leaves the touch to the grid, so scrolling and clicks still work.
        mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwarded first, so a touch commits any pending delete before anything else
                // happens.
                MediaActivity.this.onTouch(v, event);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (MainActivity.shouldShowAd(getApplicationContext())) {

                        startAppAd.showAd(new AdDisplayListener() {

                            @Override
                            public void adHidden(Ad ad) {
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                            }

                            @Override
                            public void adClicked(Ad ad) {
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                            }
                        });
                    }
                }

                return false;
            }
        });
        setTitle(GalleryUtils.getFilename(directoryPath));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_media, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.paste:
// The "No files found" toast appears only when neither clipboard has ever been filled. Otherwise
// the stored mode picks copy (0) or move (1).
if(copyClipboard==null && cutClipboard==null){
    Toast.makeText(getApplicationContext(),"No files found",Toast.LENGTH_SHORT).show();
}

else if(prefs.getInt("url_c", 0) == 0) {

    // Each file keeps its name and goes into MainActivity.currentDirectory. For example,
    // /sdcard/A/x.jpg pasted while currentDirectory is /sdcard/B becomes /sdcard/B/x.jpg.
    for(int i=0;i<copyClipboard.size();i++){
        currentCopyPath=copiedFiles.get(i);
        fileName=currentCopyPath.substring(currentCopyPath.lastIndexOf("/")+1);
        copySourcePath=copiedFiles.get(i);
        pastedCopies.add(copySourcePath);
        currentCopyFile=new File(pastedCopies.get(i));
        destinationPath=MainActivity.currentDirectory+"/"+fileName;
        // A file whose destination is its own path is skipped. Opening a FileOutputStream on it
        // would truncate the file before it could be read.
        if(currentCopyPath.equals(destinationPath)){
            Toast.makeText(this,"Files are already exist",Toast.LENGTH_SHORT).show();
        }
        else {

            try {
                copyInputStream=new FileInputStream(copySourcePath);
                copyOutputStream=new FileOutputStream(destinationPath);
                copyBuffer=new byte[1024];


                // Copies in 1 KB chunks until read returns -1 at the end of the file.
                while((copyBytesRead=copyInputStream.read(copyBuffer))>0)
                    copyOutputStream.write(copyBuffer,0,copyBytesRead);

                copyOutputStream.flush();
                copyOutputStream.close();
                copyInputStream.close();

                // Copy mode is set and the folder from the launching intent is rescanned only
                // after the last file. If the last file throws, this step is skipped.
                if(i==copyClipboard.size()-1){

                    AppState.isCopyMode=true;
                    scanDirectory(getIntent().getStringExtra("directory"));
                }

            } catch (Exception e) {
                // A failure names the file in a toast, and the loop goes on with the next file.
                Toast.makeText(this,"File could not be pasted: "+fileName,Toast.LENGTH_SHORT).show();
            } finally {
                // Closing again after a successful copy does nothing.
                try { copyInputStream.close(); copyOutputStream.close(); } catch (Exception e) {}
            }

        }

    }}
                else if(prefs.getInt("url_c", 1) == 1) {


    // Uses the same scheme as copy, but each source file is deleted once its copy has been
    // written.
    for(int i=0;i<cutClipboard.size();i++){
        currentCutPath=cutFiles.get(i);
        cutFileName=currentCutPath.substring(currentCutPath.lastIndexOf("/")+1);
        cutSourcePath=cutFiles.get(i);
        pastedCuts.add(cutSourcePath);
        currentCutFile=new File(pastedCuts.get(i));
        cutDestinationPath=MainActivity.currentDirectory+"/"+cutFileName;
        if(currentCutPath.equals(cutDestinationPath)){
            Toast.makeText(this,"Files are already exist",Toast.LENGTH_SHORT).show();
        }
        else {

            try {
                cutInputStream=new FileInputStream(cutSourcePath);
                cutOutputStream=new FileOutputStream(cutDestinationPath);
                cutBuffer=new byte[1024];


                while((cutBytesRead=cutInputStream.read(cutBuffer))>0)
                    cutOutputStream.write(cutBuffer,0,cutBytesRead);

                cutOutputStream.flush();
                cutOutputStream.close();
                cutInputStream.close();
                // The source is deleted only after both streams close without an exception, so a
                // failed write leaves the original in place.
                new File(cutSourcePath).delete();


                if(i==cutClipboard.size()-1){
                    // isCopyMode false makes the scan callback announce a move instead of a paste.
                    AppState.isCopyMode=false;
                    scanDirectory(getIntent().getStringExtra("directory"));
                }

            } catch (Exception e) {
                Toast.makeText(this,"File could not be moved: "+cutFileName,Toast.LENGTH_SHORT).show();
            } finally {
                try { cutInputStream.close(); cutOutputStream.close(); } catch (Exception e) {}
            }

        }
    }
                }
                return true;

            case R.id.sort:
                showSortDialog();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Submits each direct child, then the folder, whose callback reloads the list once. listFiles
     * returns null when the path is not a readable directory.
     */
    private void scanDirectory(String directory){

        // Only one level is listed: subfolders are submitted as paths, but their contents are not.
        File scandir = new File(directory);
        List<String> filesToBeScanned = new ArrayList <>();

        File[] childs = scandir.listFiles();

        for (File child : childs) {
            filesToBeScanned.add(child.getAbsolutePath());
        }
        filesToBeScanned.add(scandir.getAbsolutePath());
        String[] paths = filesToBeScanned.toArray(new String[filesToBeScanned.size()]);

        MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        // The callback fires once per path. refreshAfterScan ignores files, so the
                        // list reloads once, for the folder.
                        refreshAfterScan(path);
                    }
                });


    }


    /**
     * Runs on the scanner's callback thread. The reload, adapter update and toast are posted to
     * the UI thread, which reads the list.
     */
    private void refreshAfterScan(String filepath){

    // Only the folder's callback passes the isDirectory test; the callbacks for files do nothing.
    File f = new File(filepath);
        if(f.isDirectory()){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mediaItems = loadMediaItems();
                    refreshAdapter();
                    mGridView.requestLayout();

                    if(AppState.isCopyMode) Toast.makeText(MediaActivity.this,"File paste successfully",Toast.LENGTH_SHORT).show();
                    else Toast.makeText(MediaActivity.this,"File moved successfully",Toast.LENGTH_SHORT).show();
                }
            });

        }


    }
    /**
     * Walks depth first. Each subfolder's contents are submitted in its own call before this
     * folder's entries, which include the subfolder paths. No completion callback is given, so
     * nothing reloads here.
     */
    private void scanRecursively(File folder) {
        File[] files = folder.listFiles();
        String[] scanfiles = new String[files.length];
        for (int i=0; i < files.length; i++) {
            scanfiles[i] = files[i].getPath();
            if (files[i].isDirectory())
                scanRecursively(files[i]);
        }
        MediaScannerConnection.scanFile(getApplicationContext(), scanfiles, null, null);
    }

    /**
     * The activity is passed as the SortListener; onSortChanged reloads the grid.
     */
    private void showSortDialog() {
        new SortDialog(this, false);
    }

    /**
     * Deletes the folder only when listFiles finds no entries at all, so hidden or non-media files
     * keep it.
     */
    private void deleteEmptyDirectory() {
        File directory = new File(directoryPath);

        if (directory.isDirectory() && directory.listFiles().length == 0) {
            directory.delete();
        }
    }



    private List<MediaItem> loadMediaItems() {
        List <MediaItem> items = new ArrayList <>();
        List <String> paths = new ArrayList <>();

        // The loop runs once; mediaType picks the table and marks the items as videos.
        for (int type = 0; type < 1; type++) {

// mediaType 0 queries images and 1 queries videos. Any other value leaves mediaUri at whatever it
// held before.
if(MainActivity.mediaType==0){
mediaUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
}
            if(MainActivity.mediaType==1){
mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
}

            // LIKE matches every path that starts with the folder path, including subfolders and
            // sibling folders that share the prefix; for example, /sdcard/Pic% also matches
            // /sdcard/Pictures/a.jpg. The regex below narrows the result.
            String[] selection = { directoryPath + "%" };
            String[] projection = { MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_TAKEN };
            ContentResolver cr = getContentResolver();


            Cursor cursor = cr.query(mediaUri, projection, MediaStore.MediaColumns.DATA + " like ? ", selection, null);

            // Pattern.quote keeps the folder path literal, and "/[^/]*" accepts only direct
            // children. For /sdcard/DCIM, /sdcard/DCIM/a.jpg matches but /sdcard/DCIM/Camera/b.jpg
            // does not.
            String singleFolderRegex = Pattern.quote(directoryPath) + "/[^/]*";

            if (cursor != null && cursor.moveToFirst()) {
                int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);

                do {
                    String path = cursor.getString(pathColumn);

                    // Paths awaiting deletion are left out, so they disappear from the grid while
                    // undo is still possible.
                    if (path.matches(singleFolderRegex) && !pendingDeletes.contains(path)) {

                        File file = new File(path);
                        // Rows whose file is gone from disk are collected for a rescan instead of
                        // being shown.
                        if (file.exists()) {
                            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                            items.add(new MediaItem(path, MainActivity.mediaType == 1, dateTaken, file.length()));
                        } else {
                            paths.add(file.getAbsolutePath());
                        }
                    }

                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }

        // MediaItem.sorting is static and is set just before Collections.sort, which orders the
        // items by MediaItem's natural order.
        MediaItem.sorting = settings.getMediaSorting();
        Collections.sort(items);

        // Rescan nonexistent media.
        String[] scanPaths = paths.toArray(new String[paths.size()]);
        MediaScannerConnection.scanFile(getApplicationContext(), scanPaths, null, null);

        return items;
    }

    /**
     * Returns true after removing the empty folder and finishing. Callers return at once when it
     * does.
     */
    private boolean finishIfEmpty() {
        if (mediaItems.size() <= 0) {
            deleteEmptyDirectory();
            finish();
            return true;
        }
        return false;
    }



    /**
     * A single selected item goes through GalleryUtils.shareMedium; two or more go through a
     * multi-send intent.
     */
    private void shareSelected(){
        List <MediaItem> selectedItems = getSelectedItems();

        if (selectedItems.size() <= 1) {
            GalleryUtils.shareMedium(selectedItems.get(0), this);
        } else {
            shareItems(selectedItems);
        }
    }



    private void shareItems(List <MediaItem> selectedItems) {
        String chooserTitle = getResources().getString(R.string.share_via);
        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

        sharingIntent.setType("image/* video/*");

        // Attach files to intent
        ArrayList <Uri> fileUris = new ArrayList <>(selectedItems.size());
        for (MediaItem item : selectedItems) {
            // Each item is attached as a file URI built from its path.
            fileUris.add(Uri.fromFile(new File(item.getPath())));
        }

        // Add images to sharing intent
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);

        // Show traditional Android sharing dialog
        startActivity(Intent.createChooser(sharingIntent, chooserTitle));
    }

    /**
     * The array can also hold positions that were checked and then unchecked, stored as false, so
     * only true entries count. Keys are grid positions that index mediaItems.
     */
    private List <MediaItem> getSelectedItems() {
        List <MediaItem> selectedItems = new ArrayList <>();

        // Create return list from SparseBooleanArray
        SparseBooleanArray checkedItemPositions = mGridView.getCheckedItemPositions();
        for (int i = 0, l = checkedItemPositions.size(); i < l; i++) {
            if (checkedItemPositions.valueAt(i)) {
                int itemPosition = checkedItemPositions.keyAt(i);
                              selectedItems.add(mediaItems.get(itemPosition));
            }
        }

        return selectedItems;
    }

    /**
     * No file is touched here: the paths go into pendingDeletes, and the snackbar offers undo
     * until a commit.
     */
    private void deleteSelected() {
        GalleryUtils.showToast(this, R.string.deleting);

        int deleteCount = 0;
        SparseBooleanArray checkedItemPositions = mGridView.getCheckedItemPositions();


        for (int i = 0, l = checkedItemPositions.size(); i < l; i++) {
            if (checkedItemPositions.valueAt(i)) {
                int itemPosition = checkedItemPositions.keyAt(i);
                String path = mediaItems.get(itemPosition).getPath();

                pendingDeletes.add(path);

                deleteCount++;
            }
        }

        showDeleteSnackbar(deleteCount);

    }

    /**
     * Reloading with pendingDeletes applied drops the deleted items from the list. If nothing is
     * left, the delete is committed at once with no undo, and the scan callback closes the
     * activity.
     */
    private void showDeleteSnackbar(int deleteCount) {
        mediaItems = loadMediaItems();

        if (mediaItems.isEmpty()) {
            commitPendingDeletes();
        } else {
            Resources res = getResources();
            // deleteCount picks the plural form and fills in the number; for example, 3 gives the
            // "3 … deleted" wording from the resource.
            String message = res.getQuantityString(R.plurals.files_deleted, deleteCount, deleteCount);

            // LENGTH_INDEFINITE keeps the snackbar up until undo is pressed or a touch or onPause
            // commits the delete.
            undoSnackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_INDEFINITE);
            undoSnackbar.setAction(res.getString(R.string.undo), undoListener);
            undoSnackbar.setActionTextColor(Color.WHITE);
            undoSnackbar.show();

            // The flag makes the next touch on the grid commit the delete.
            deletePending = true;

            refreshAdapter();
        }
    }

    /**
     * Clearing pendingDeletes before the reload brings the items back, since the files were never
     * deleted.
     */
    private View.OnClickListener undoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            undoSnackbar.dismiss();

            deletePending = false;
            pendingDeletes.clear();

            mediaItems = loadMediaItems();

            refreshAdapter();
        }
    };

    /**
     * Deletes the files, then scans their paths so MediaStore can update. The path array is copied
     * before the list is cleared, so clearing right after the scan request is fine.
     */
    private void commitPendingDeletes() {
        if (pendingDeletes == null || pendingDeletes.isEmpty()) return;
        if (undoSnackbar != null) undoSnackbar.dismiss();

        deletePending = false;

        for (String path : pendingDeletes) {
            File file = new File(path);
            if (file.exists()) file.delete();
        }

        // Scan to update MediaStore.
        String[] paths = pendingDeletes.toArray(new String[pendingDeletes.size()]);
        MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // mediaItems is empty when the reload in showDeleteSnackbar left nothing; the
                // activity then closes as scans complete.
                if (mediaItems == null) return;

                if (mediaItems.isEmpty()) finish();
            }
        });

        pendingDeletes.clear();
    }

    /**
     * Reuses the adapter set in loadMedia and gives it the new list, or closes the activity when
     * the list is empty.
     */
    private void refreshAdapter() {
        if (finishIfEmpty()) return;
        MediaAdapter adapter = (MediaAdapter) mGridView.getAdapter();
        adapter.updateMedia(mediaItems);
    }

    private boolean isWallpaperRequest() {
        return getIntent().getBooleanExtra("set_wallpaper_intent", false);
    }

    @Override
    public void onItemClick(AdapterView <?> parent, View view, int pos, long id) {
        final String path = mediaItems.get(pos).getPath();
        // Recorded for other classes before any branch runs.
        lastClickedPath=path;
        selectedPosition=pos;


        if (isWallpaperRequest()) {

            GalleryUtils.showToast(this, R.string.setting_wallpaper);

            int desiredWidth = getWallpaperDesiredMinimumWidth();
            int desiredHeight = getWallpaperDesiredMinimumHeight();

            // The target width is the desired width times width/height. For 1080x1920 the ratio is
            // 0.5625, giving a 607x1920 request that centerCrop fills.
            float screenRatio = (float) desiredWidth / (float) desiredHeight;

            Glide.with(this)
                    .load(new File(path))
                    .asBitmap()
                    .override((int) (desiredWidth * screenRatio), desiredHeight)
                    .centerCrop()
                    .into(new SimpleTarget<Bitmap>(){

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                            try {
                                wm.setBitmap(bitmap);
                                setResult(RESULT_OK);
                            } catch (IOException e) {
                                // NOP
                            }

                            finish();
                        }
                    });

        }


        else if (imageIntent || videoIntent || anyIntent) {
            // For a pick request, the chosen file goes back to the caller and the activity closes.
            Intent result = new Intent();
            // The result is the file's URI, so the caller can open it.
            result.setData(Uri.fromFile(new File(path)));

            setResult(RESULT_OK, result);
            finish();
        }





        else {


            // The viewer receives the file path under "medium".
            Intent intent = new Intent(this, ViewPagerActivity.class);
            intent.putExtra("medium", path);
            startActivity(intent);
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The title shows how many items are checked. When the count falls to zero, the title
        // keeps its last value.
        if (checked) {
            checkedCount++;
        } else {
            checkedCount--;
        }

        if (checkedCount > 0) {
            mode.setTitle(String.valueOf(checkedCount));
        }

        // Invalidating calls onPrepareActionMode, which returns false, so the menu stays as
        // inflated.
        mode.invalidate();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.cab_media, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Delete, copy and move end the action mode; share leaves it open, so the selection stays.
        switch (item.getItemId()) {
            case R.id.cab_delete:
                deleteSelected();
                mode.finish();
                return true;

            case R.id.cab_share:
                shareSelected();
                return true;


            case R.id.cab_copy:
                copySelected();
                mode.finish();
                return true;
            case R.id.cab_move:
                cutSelected();
                mode.finish();
                return true;

            default:
                return false;
        }
    }

    /**
     * Builds a new list of the checked paths, stores mode 0 with a synchronous commit, and points
     * copyClipboard at the list. The files are only read when paste runs.
     */
    public void copySelected(){

        SparseBooleanArray checkedItemPositions = mGridView.getCheckedItemPositions();


        int checkedItemsCount = checkedItemPositions.size();
        copiedFiles = new ArrayList <>();

        for (int index = 0; index < checkedItemsCount; index++) {
            if (checkedItemPositions.valueAt(index)) {
                int itemPosition = checkedItemPositions.keyAt(index);
                currentCopyPath = mediaItems.get(itemPosition).getPath();
                copiedFiles.add(currentCopyPath);



                copyCount++;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("url_c", 0);
        editor.commit();

        copyClipboard=copiedFiles;



        Toast.makeText(getApplicationContext(),"File copied successfully" ,Toast.LENGTH_SHORT).show();

    }



    /**
     * Works like copySelected but stores mode 1 and fills the cut clipboard; no toast is shown.
     */
    public void cutSelected(){

        SparseBooleanArray checkedItemPositions = mGridView.getCheckedItemPositions();


        int checkedItemsCount = checkedItemPositions.size();
      cutFiles = new ArrayList <>();

        for (int index = 0; index < checkedItemsCount; index++) {
            if (checkedItemPositions.valueAt(index)) {
                int itemPosition = checkedItemPositions.keyAt(index);
                currentCutPath = mediaItems.get(itemPosition).getPath();
                cutFiles.add(currentCutPath);



                cutCount++;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("url_c", 1);
        editor.commit();



        cutClipboard=cutFiles;


    }
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        checkedCount = 0;
    }

    /**
     * While undo is offered, any touch on the grid commits the deletes. Returning false lets the
     * grid still handle the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (deletePending) commitPendingDeletes();
        return false;
    }

    /**
     * Submits every file under the folder to the scanner, then reloads right away without waiting
     * for the scans. Media found by the scan may only appear at a later load.
     */
    @Override
    public void onRefresh() {
        File scanDirectory = new File(directoryPath);

        if (scanDirectory.isDirectory()) {
            scanRecursively(scanDirectory);
        }

        loadMedia();

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSortChanged() {
        loadMedia();
    }
}
