/*
 * Shows the photo at MediaActivity.lastClickedPath with a row of effect thumbnails and a
 * finger-drawing layer above it, and saves or shares the combined result. Tapping an effect
 * decodes the original file again and filters it on a BitmapTask, so effects replace one another
 * rather than stack, while drawn strokes live in a separate view and survive effect changes.
 * DrawingView keeps each drawn path or text as a Stroke in a list that it redraws in full on every
 * invalidate. The menu's undo, redo and colour actions act on that view through the activity. Save
 * and share first capture the root layout on the UI thread, then write it through GallerySaver on
 * a background thread, and both use the activity's progressDialog field.
 */
package com.android.gallery.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.gallery.effects.BitmapFilters;
import com.bvmstdioapps.photogallery.album.R;

import java.io.File;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;

public class EffectsActivity extends AppCompatActivity {

    /**
     * Starting pen colour; setPenColor keeps it current so the colour picker opens on the last
     * chosen colour.
     */
    int penColor = Color.BLACK;

    ImageView photoView;
    RelativeLayout root;

    ProgressDialog progressDialog;
    private EffectAdapter effectsAdapter = null;
    public HorizontalListView effectsList;

    /**
     * The menu handlers reach it here; each onCreate replaces it.
     */
    public DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_effects);
        root = (RelativeLayout) findViewById(R.id.rl_main);
        photoView = (ImageView) findViewById(R.id.finalIMG);
        // decodeOrientedBitmap returns null when the file or its EXIF data cannot be read, which
        // leaves the image view empty.
        Bitmap bmp = decodeOrientedBitmap(MediaActivity.lastClickedPath);
        photoView.setImageBitmap(bmp);

        // The drawing view gets the current pen colour, so strokes made before any colour change
        // use it.
        drawingView = new DrawingView(this, penColor);
        drawingView.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        drawingView.layout(0, 0,
                drawingView.getMeasuredWidth(),
                drawingView.getMeasuredHeight());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        drawingView.setLayoutParams(params);


        // Added as the last child, the drawing view is drawn above the photo, so strokes overlay
        // it and touches on the overlapping area reach it first.
        root.addView(drawingView);

        effectsList = (HorizontalListView) findViewById(R.id.horlist);
        // The adapter gets its own decode of the original file for its thumbnails.
        effectsAdapter = new EffectAdapter(this, decodeOrientedBitmap(MediaActivity.lastClickedPath));
        effectsList.setAdapter(effectsAdapter);
        effectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is made for each click; cancelling it only hides it, and the task
                // still runs and replaces the photo.
                final ProgressDialog dialog = new ProgressDialog(EffectsActivity.this);
                dialog.setCancelable(true);
                dialog.setMessage("Applying Effect...");
                dialog.show();
                // Each click filters a fresh decode of the original file, so choosing a second
                // effect replaces the first instead of layering on it.
                BitmapTask task = new BitmapTask(EffectsActivity.this, decodeOrientedBitmap(MediaActivity.lastClickedPath), new BitmapTask.OnBitmapReadyListener() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        dialog.dismiss();
                        photoView.setImageBitmap(bitmap);
                    }
                });
                // The list position indexes BitmapFilters.effectTypes, so this relies on the
                // adapter listing effects in the same order.
                task.execute(BitmapFilters.effectTypes.get(position));
            }
        });
    }

    /**
     * Collects finger strokes and text as Stroke entries and redraws them all, each in its own
     * colour, on every invalidate. The entry for the path being drawn exists before drawing
     * starts: the constructor adds one, and finishStroke appends a new one after keeping the
     * finished path.
     */
    public class DrawingView extends View implements View.OnTouchListener {

        private final String tag = getClass().getSimpleName();
        public Paint paint;
        public Paint bitmapPaint;
        private Canvas canvas;
        private Bitmap bitmap;
        private float lastX, lastY;
        private int color;
        private String pendingText = null;
        private boolean textMode = false;

        /**
         * Drawn in list order, so later strokes paint over earlier ones.
         */
        private ArrayList<Stroke> strokes = new ArrayList<Stroke>();
        private Path currentPath;
        public int textX, textY;
        /**
         * Strokes removed by undo, most recent last, so redo restores them in reverse order of
         * removal.
         */
        private ArrayList<Stroke> undoneStrokes = new ArrayList<Stroke>();


        @SuppressLint("ClickableViewAccessibility")
        public DrawingView(Context c, int color) {
            super(c);
            this.color = color;
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOnTouchListener(this);

            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);

            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(13);
            currentPath = new Path();
            // The first live entry; startStroke reuses this same Path object, so the entry fills
            // in as the user draws.
            strokes.add(new Stroke(currentPath, color, false));
            canvas = new Canvas();
        }

        public void setColor(int color) {
            this.color = color;
            paint.setColor(color);
            // The live path was created with the old colour; the next stroke takes the new one.
            strokes.get(strokes.size() - 1).color = color;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Recreated at the view's size whenever that size changes; onDraw paints it first,
            // underneath the strokes.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected void onDraw(Canvas c) {

            c.drawBitmap(bitmap, 0, 0, bitmapPaint);
            for (Stroke stroke : strokes) {
                // The shared paint is recoloured for each stroke, so every stroke keeps the colour
                // it was made with.
                paint.setColor(stroke.getColor());
                Log.v("", "Color code : " + stroke.getColor());
                if (stroke.isText())
                    c.drawText(stroke.text, stroke.x, stroke.y, paint);
                else
                    c.drawPath(stroke.getPath(), paint);
            }
        }

        private void startStroke(float x, float y) {
            // Resetting clears whatever the live entry held, since that entry shares this Path
            // object.
            currentPath.reset();
            currentPath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        private void extendStroke(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 0 || dy >= 0) {
                // Curves toward the midpoint of the previous and new points, with the previous
                // point as control, which smooths the line; from (10,10) to (20,30) the curve has
                // control (10,10) and ends at (15,20).
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY)
                        / 2);
                lastX = x;
                lastY = y;
            }
        }

        private void finishStroke() {
            // Each curve segment stops at a midpoint, so this line joins the path to the last
            // touched point.
            currentPath.lineTo(lastX, lastY);
            canvas.drawPath(currentPath, paint);
            // A new Path leaves the finished one in its own Stroke entry, and the appended entry
            // becomes the live one for the next stroke.
            currentPath = new Path();
            strokes.add(new Stroke(currentPath, color, false));
        }

        private void placeText(int x, int y) {
            Log.v(tag, "Here");
            Log.v(tag, "X " + x + " Y " + y);
            textX = x;
            textY = y;
            // Text entries carry text and position instead of a path, and onDraw draws them with
            // drawText using the stroke paint.
            strokes.add(new Stroke(color, pendingText, true, x, y));
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            // In text mode, down and move are ignored and only lifting the finger places text, at
            // the lift position.
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!textMode) {
                        startStroke(x, y);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!textMode) {
                        extendStroke(x, y);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (textMode) {
                        placeText((int) x, (int) y);
                        invalidate();
                    } else {
                        finishStroke();
                        invalidate();
                    }
                    break;
                default:
                    break;
            }

            // Consuming every event keeps the gesture coming to this view, so the move and up
            // events that follow a down arrive here.
            return true;
        }

        /**
         * Undo and redo move strokes between the two lists in last-in, first-out order. The live
         * path stays last.
         */
        public void undo() {
            // undo strokes
            if (strokes.size() > 1) {
                // Removes the entry before the last; with entries [A, B, live], B moves to the
                // undone list and [A, live] remains. With only one entry left, nothing happens.
                undoneStrokes.add(strokes.remove(strokes.size() - 2));
                invalidate();
            }

        }

        public void redo() {
            // redo strokes
            if (undoneStrokes.size() > 0) {
                // Inserts just before the last entry, reversing an undo: [A, live] with B undone
                // becomes [A, B, live].
                strokes.add(strokes.size() - 1, undoneStrokes.remove(undoneStrokes.size() - 1));
                invalidate();
            }
        }

    }

    /**
     * Holds either a path or a piece of text with its position, plus the colour it is drawn in;
     * isText decides which one onDraw uses, and the other fields keep their defaults.
     */
    class Stroke {

        String text;
        int x, y;

        private Path path;

        /**
         * Not final, because DrawingView.setColor changes it on the live entry.
         */
        private int color;

        private boolean textFlag;

        public Stroke(Path path, int color, boolean isText) {
            this.path = path;
            this.color = color;
            textFlag = isText;
        }

        public Stroke(int color, String text, boolean isText, int x, int y) {
            this.color = color;
            this.text = text;
            textFlag = isText;
            this.x = x;
            this.y = y;
        }

        public Path getPath() {
            return path;
        }

        public int getColor() {
            return color;
        }

        public boolean isText() {
            return textFlag;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.effects_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId())
        {
            case R.id.effect_save: {
                new SaveTask().execute();
                return true;
            }

            case R.id.effect_share: {
                ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Sharing starts only with an active network that is available and connected;
                // otherwise a toast is shown and nothing is saved.
                if (cManager.getActiveNetworkInfo() != null && cManager.getActiveNetworkInfo().isAvailable()
                        && cManager.getActiveNetworkInfo().isConnected())
                    new ShareTask().execute();
                else
                    Toast.makeText(getApplicationContext(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                return true;
            }
            case R.id.effect_undo: {
                drawingView.undo();
                return true;
            }
            case R.id.effect_redo: {
                drawingView.redo();
                return true;
            }
            case R.id.effect_color: {

                // Opens on the current pen colour; cancel leaves the colour unchanged.
                AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, penColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        setPenColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                });
                colorPicker.show();
                return true;
            }
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    public void setPenColor(int c) {
        // Updates both the stored colour and the drawing view, so the next stroke and the next
        // picker both use it.
        penColor = c;
        drawingView.setColor(penColor);
    }

    @SuppressWarnings("deprecation")
    private Bitmap decodeOrientedBitmap(String path) {
        // Decodes the file at full size, with no sampling.
        Bitmap bmp = BitmapFactory.decodeFile(path);
        Bitmap retBmp = null;

        try {
            ExifInterface exif = new ExifInterface(path);
            // Images without an orientation tag count as normal, which leaves the matrix as the
            // identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                matrix.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                matrix.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                matrix.postRotate(270);
            // Copies the pixels through the matrix with filtering; a rotation of 90 or 270 swaps
            // width and height in the result. A null decode makes getWidth throw, and the catch
            // turns that into a null return.
            retBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true); // rotating bitmap
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retBmp;

    }

    /**
     * The drawing cache is copied before it is disabled, because disabling it releases the cached
     * bitmap. Views are drawn on the UI thread only, so the tasks call this in onPreExecute.
     */
    public Bitmap captureDrawing() {
        root.setDrawingCacheEnabled(true);
        Bitmap img = Bitmap.createBitmap(root.getDrawingCache());
        root.setDrawingCacheEnabled(false);
        return img;
    }

    class SaveTask extends AsyncTask<String, String, String> {
        Bitmap image;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The capture runs here on the UI thread, before doInBackground writes it out.
            image = captureDrawing();
            // The dialog is stored in the activity field, where showSavedToast dismisses it.
            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage("Saving Photo...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            GallerySaver saver = new GallerySaver();
            saver.saveToGallery(getApplicationContext(), image);
            // The file name is read from GallerySaver's static field once the save call has
            // returned.
            return GallerySaver.lastFileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
           // fileName is the saved file's name, or null when saving failed and GallerySaver
           // showed its error.
           showSavedToast(fileName);
        }

        protected void showSavedToast(String fileName) {
            // Dismissed before the null check, so a failed save also closes the dialog.
            progressDialog.dismiss();
            if (fileName != null)
                Toast.makeText(getApplicationContext(), "Photo Saved To Gallery", Toast.LENGTH_SHORT).show();
        }

    }

    class ShareTask extends AsyncTask<String, String, String> {
        Bitmap image;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The same capture as in SaveTask, taken on the UI thread before the background save.
            image = captureDrawing();
            progressDialog = new ProgressDialog(EffectsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            GallerySaver saver = new GallerySaver();
            saver.saveToGallery(getApplicationContext(), image);
            return GallerySaver.lastFileName;
        }

        @Override
        protected void onPostExecute(String fileName) {
            shareImage(fileName);
        }

        protected void shareImage(String fileName) {
            progressDialog.dismiss();
            // Without a saved file there is nothing to share, so only the dialog is closed.
            if (fileName == null)
                return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/png");
                    // The stream points at the saved file inside the external storage folder named
                    // My Gallery, with the name taken from GallerySaver.lastFileName.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/My Gallery/" + GallerySaver.lastFileName)));
                    startActivity(Intent.createChooser(shareIntent, "Share via"));

                }
            });


        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
