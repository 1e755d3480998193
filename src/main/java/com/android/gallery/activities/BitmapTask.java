/*
 * Runs one image filter on a bitmap off the UI thread and hands the result to a listener. The
 * constructor stores the source bitmap and the listener. The filter type number given to execute
 * goes from doInBackground to applyFilter, which picks a BitmapFilters call. onPostExecute then
 * passes the filtered bitmap, or null when no case matched, through deliverResult to the listener.
 */
package com.android.gallery.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.android.gallery.effects.BitmapFilters;

public class BitmapTask extends AsyncTask<Integer, Void, Bitmap> {

    Context      context;
    Bitmap       bitmap;
    OnBitmapReadyListener listener;

    public BitmapTask(Context context, Bitmap bmp, OnBitmapReadyListener listener) {
        this.context = context;
        this.bitmap = bmp;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * AsyncTask runs this on a worker thread, so the filter code must not touch views; the result
     * reaches the UI thread through onPostExecute.
     */
    protected Bitmap doInBackground(Integer... bitmapType) {
        return applyFilter(bitmapType);
    }

    // Picks the filter by the first argument; unknown types give null
    protected Bitmap applyFilter(Integer... bitmapType){
        Bitmap bmp = null;
        // Only the first argument is read, so execute must be given at least one type, or this
        // index throws.
        switch (bitmapType[0]) {
            case 0:
                bmp = BitmapFilters.applyBasicFilter(bitmap);
                break;
            case 2:
                bmp = BitmapFilters.applyToneFilter(bitmap);
                break;
            case 3:
                bmp = BitmapFilters.applyContrastFilter(bitmap);
                break;
            case 4:
                bmp = BitmapFilters.applyChannelFilter(bitmap, 1.8, 1.8, 0.6);
                break;
            case 7:
                bmp = BitmapFilters.applyLevelFilter(bitmap, 64);
                break;
            case 8:
                bmp = BitmapFilters.applyAmountFilter(bitmap, 20.0);
                break;
            case 10:
                bmp = BitmapFilters.applyIntensityFilter(bitmap, 60);
                break;
            case 18:
                bmp = BitmapFilters.applyStrengthFilter(bitmap, 100.0F);
                break;
            case 20:
                bmp = BitmapFilters.applyScaleFilter(bitmap, 2);
                break;
            case 24:
                bmp = BitmapFilters.applyFadeFilter(bitmap);
                break;
            case 26:
                bmp = BitmapFilters.applyColorFilter(bitmap, Color.MAGENTA);
                break;
            case 27:
                bmp = BitmapFilters.applyOffsetFilter(bitmap, 40);
                break;
            case 29:
                bmp = BitmapFilters.applyMonoFilter(bitmap);
                break;
        }
        return bmp;
    }

    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }

    /**
     * Runs on the UI thread from onPostExecute, and listener is called without a null check, so
     * the task must be built with a non-null listener.
     */
    protected void deliverResult(Bitmap bmp) {
        super.onPostExecute(bmp);
        listener.onBitmapReady(bmp);
    }
    public
    interface OnBitmapReadyListener{
        void onBitmapReady(Bitmap bmp);
    }
}
