/*
 * Writes a bitmap as a PNG into a folder under external storage and asks the media scanner to
 * index it, so gallery apps can list it. saveToGallery stores the caller's context, builds a
 * timestamped file name, writes the file and starts the scan. scanMedia and showSaveError read
 * that stored context, so they work only after saveToGallery has set it. The name of the latest
 * save is kept in the public static lastFileName.
 */
package com.android.gallery.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GallerySaver{
	
	private String subFolder = "/My Gallery";
	private Context context;
	
	public static String lastFileName;
	
	public GallerySaver()
	{
		
	}
	
	public void saveToGallery(Context c, Bitmap bitmap)
	{
		context = c;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + subFolder;
		String timestamp = createTimestampName();
		File destinationDirectory = new File(path);
		// This static name is set before the write and cleared when saving fails.
		// Names have one-second resolution, so two saves in the same second share a name.
		lastFileName = "Photo_"+ timestamp +".png";
		// mkdirs also creates missing parent folders; its result is not checked, so a failure
		// surfaces as the FileNotFoundException below.
		if(!destinationDirectory.exists())
		{
			destinationDirectory.mkdirs();
		}
		
		File file = new File(destinationDirectory, lastFileName);
		// A file with the same name, such as one from an earlier save in the same second, is
		// replaced.
		if(file.exists())
		{
			file.delete();
		}
		
		FileOutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(file);
			// PNG is lossless, so the quality argument does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
			outputStream.flush();
			outputStream.close();
			
			// The scan starts only after the write and close succeed, so an unfinished file is not
			// indexed.
			scanMedia(file);
		}
		catch(FileNotFoundException e)
		{
			Log.d("Error : ", e.getMessage());
			showSaveError();
		}
		catch(IOException e)
		{
			showSaveError();
		}
		finally
		{
			try
			{
				// Closes the stream when the try block threw before its own close; after a
				// successful write, closing the already closed stream does nothing.
				if(outputStream != null) outputStream.close();
			}
			catch(IOException e)
			{
			}
		}
	}
	
	private void scanMedia(File file)
	{
		MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
			
			public void onScanCompleted(String path, Uri uri) {
				
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	private String createTimestampName()
	{
		// Create a name for the saved image
		Calendar calendar = Calendar.getInstance();
		// Yields year, month, day, hour, minute and second joined by dashes, on a 24-hour clock in
		// the default time zone.
		SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return formattedDate.format(calendar.getTime());
	}
	
	// Saving runs off the UI thread, so the toast is posted to it.
	private void showSaveError()
	{
		lastFileName = null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, "Photo cannot save to gallery", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
