/*
 * Lets the user pick an image and stores it as the widget background. onCreate opens the system
 * picker straight away with request code 1. onActivityResult rejects source files over 100000
 * bytes, decodes the image and passes it to saveToInternalSorage. That method writes a PNG copy,
 * checks its size and, when it fits, saves the final file and sets the WBackgroundIdx preference
 * to 0. UpdateWidgetButtons then sends a broadcast to InstaDockWidget, and an oversized image at
 * either check reopens the picker in a new instance through RestartImageGalleryError.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChgWdgtBackground extends Activity {
	/**
	 * Action string set on the broadcast to InstaDockWidget; any receiver that matches on it must
	 * use the same text.
	 */
	public static String ACTION_WIDGET_APP2 = "ActionReceiverApp2";
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoadGallery();
	}
	private void LoadGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A cancelled pick, or any other request code, goes straight to finish().
	    if (resultCode == RESULT_OK) {
	        if (requestCode == 1) {
	        	Uri targetUri = data.getData();
				Log.w("LoadApps", "ChgWdgtBackground Image: " + targetUri.toString());

				try {
					File SelectedImageFile = new File(getPath(targetUri));

					 // First size check, made on the source file; 100000 bytes is the limit both
					 // here and on the saved copy.
					 if (SelectedImageFile.length() > 100000) {
						 RestartImageGalleryError();
					 } else {
						 InputStream ImageStream = getContentResolver().openInputStream(targetUri);
						 Bitmap bitmap = BitmapFactory.decodeStream(ImageStream);
						 // Decoding reads the whole stream, so it can be closed before the bitmap
						 // is saved.
						 ImageStream.close();
						 saveToInternalSorage(bitmap);
						 // Runs after saveToInternalSorage whatever its outcome: finish() there
						 // only marks the activity to close, so this call and the finish() below
						 // still execute.
						 UpdateWidgetButtons();
					 }
				} catch (FileNotFoundException e) {
					Log.w("LoadApps", "ChgWdgtBackground FileNotFoundException");
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	    }
	    finish();
	}
	/**
	 * Maps a picker URI to a file path through the MediaStore DATA column, from the first row.
	 * A provider with no such path, such as a document or cloud one, gives "": the size is then
	 * checked on the saved copy alone.
	 */
	public String getPath(Uri uri) {
	    String[] projection = {MediaStore.Images.Media.DATA};
	    Cursor cursor = managedQuery(uri, projection, null, null, null);
	    startManagingCursor(cursor);
	    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    if (column_index < 0 || !cursor.moveToFirst() || cursor.isNull(column_index))
	    	return "";
	    return cursor.getString(column_index);
	}
	private void saveToInternalSorage(Bitmap bitmapImage) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("data", Context.MODE_PRIVATE);
		// The temp file exists only to measure the encoded size, and the bitmap is compressed a
		// second time into the final file only if that size fits.
		File ImageTempPath = new File(directory,"InstaDockBkgTmp.png");
		File ImagePath = new File(directory,"InstaDockBkg.png");
		FileOutputStream FosImageTemp ;
		FileOutputStream FosImage ;
		try {
			Log.w("LoadApps", "ChgWdgtBackground ImageTempPath = " + ImageTempPath);
			Log.w("LoadApps", "ChgWdgtBackground ImagePath = " + ImagePath);
			FosImageTemp = new FileOutputStream(ImageTempPath);
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, FosImageTemp);
			FosImageTemp.close();
			// Re-encoding as PNG can make the copy larger than the picked file, so the 100000-byte
			// limit is applied again to what was actually written.
			if (IsSavedImageGoodSize()){
				FosImage = new FileOutputStream(ImagePath);
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, FosImage);
				FosImage.close();
				SharedPreferences settings= getSharedPreferences("settings", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("WBackgroundIdx",0);
				editor.commit();
				Toast.makeText(getBaseContext(), "InstaDock Background Successfully Changed." , Toast.LENGTH_SHORT).show();
				Log.w("LoadApps", "ChgWdgtBackground ImageSaved");
				Intent intent = new Intent(this, MainSettingsListView.class);
				// Result code 4, with an intent naming MainSettingsListView, goes back to
				// whichever activity started this one for a result.
				setResult(4, intent);
				finish();
			} else {
				 RestartImageGalleryError();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private boolean IsSavedImageGoodSize() {
		// The same temp file saveToInternalSorage writes, in the folder getDir("data") gives.
		File f = new File(getDir("data", Context.MODE_PRIVATE), "InstaDockBkgTmp.png");
		// Size in bytes; a missing file has length 0 and so passes the check.
		return (f.length() <= 100000);
	}
	private void RestartImageGalleryError() {
		Toast.makeText(getBaseContext(), "InstaDock Background Image must be 50kb or less, please make other selection." , Toast.LENGTH_LONG).show();
		// Starts a fresh instance, whose onCreate reopens the picker, and closes this one.
		startActivity(new Intent(this, ChgWdgtBackground.class));
		finish();
	}
	private void UpdateWidgetButtons(){
		Intent active2 = new Intent(getBaseContext(),InstaDockWidget.class);
		active2.setAction(ACTION_WIDGET_APP2);
		// With request code 0 and flags 0, a matching PendingIntent that already exists is reused
		// as it is.
		PendingIntent actionPendingIntent2 = PendingIntent.getBroadcast(getBaseContext(), 0, active2, 0);
		try {
			actionPendingIntent2.send();
		} catch (PendingIntent.CanceledException e) {
			Log.e("LoadApps","Error ChgWdgBackground UpdateWidgetButtons: ", e);
		}
	}
}
