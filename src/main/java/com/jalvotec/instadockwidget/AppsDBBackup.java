/*
 * Runs as an invisible Activity that copies the app's "instadock" SQLite database file to external
 * storage or back, depending on the "IsBackupOrRestore" intent extra. All work happens
 * synchronously in onCreate on the main thread. The activity then broadcasts ACTION_WIDGET_APP2 to
 * InstaDockWidget and finishes. A successful restore also clears category mappings through
 * AppsDBAdapter and opens SingleChoiceAppDlg in "BackUpRestore" mode to rebuild the app list.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class AppsDBBackup extends Activity {
	/**
	 * Action string put on the broadcast sent to InstaDockWidget after every backup or restore
	 * attempt.
	 */
	static public String ACTION_WIDGET_APP2  = "ActionReceiverApp2";
	
	String DataBaseOriginalLocation = "";
    String ExternalSDFolder = "InstaDock"; // remember not starting with '/'
    /**
     * Used only in toast text; the real copy paths are built from
     * Environment.getExternalStorageDirectory().
     */
    String ExternalSDDirectory = "/mnt/" + ExternalSDFolder + "/instadock";
    public ProgressDialog progressDialog;

	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("LoadApps","Entering AppsDBBackup");
		
		// The file AppsDBAdapter opens, wherever this context keeps its databases.
		DataBaseOriginalLocation = getDatabasePath("instadock").getPath();
		
		// The extra is trimmed, and only the exact values "Backup" and "Restore" start a copy;
		// anything else just shows a toast.
		String IsBackupOrRestore = getIntent().getStringExtra("IsBackupOrRestore").trim();
		
		Toast.makeText(getBaseContext(), DataBaseOriginalLocation, Toast.LENGTH_LONG).show();
	    // Both directions need mounted external storage; otherwise nothing is copied, but the
	    // widget is still refreshed and the activity still finishes.
	    if (isExternalStorageAvail()) {
	    	if (IsBackupOrRestore.equals("Backup")) {
	    		CreateBackup();
	      } else if (IsBackupOrRestore.equals("Restore")) {
	    	  RestoreBackup();
	      } else {
	    	  Toast.makeText(this, "Unknown option", Toast.LENGTH_SHORT).show();    	  
	      }
	    } else {
	      Toast.makeText(this, "External storage is not available, unable to export data.",
	          Toast.LENGTH_SHORT).show();
	    }
	    // Reached on every path, including failures and unknown options, so the widget is
	    // refreshed after any attempt.
	    UpdateWidgetButtons();
    	finish();
	 }
	
	 @Override
	 protected void onPause() {
		 super.onPause();
		 // Leaving the screen ends the activity, so this blank activity is never shown again when
		 // the user returns to the task.
		 finish();
	 }
	 
	 private boolean isExternalStorageAvail() {
		 // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and is treated
		 // as unavailable.
		 return Environment.getExternalStorageState().equals(
				 Environment.MEDIA_MOUNTED);
	 }
	 
	   private void UpdateWidgetButtons() {
		   Intent active = new Intent(getBaseContext(),InstaDockWidget.class);

		   active.setAction(ACTION_WIDGET_APP2);
		   // Request code 0 and flags 0 return a matching existing PendingIntent if there is one;
		   // send() delivers the broadcast at once.
		   PendingIntent actionPendingIntent = PendingIntent.getBroadcast(getBaseContext(), 0, active, 0);
		   try {
		   	actionPendingIntent.send();
		   } catch (PendingIntent.CanceledException e) {
			    Log.e("LoadApps", "Error SingleChoiceAppDlg UpdateWidgetButtons: ", e);
		   }
	    }
		
	   private void RestoreBackup() {
		   Log.w("LoadApps", "RestoreBackup BackUp");
			       File dbFile = new File(DataBaseOriginalLocation);
			       File exportDir = new File(Environment.getExternalStorageDirectory()+"/" + ExternalSDFolder + "/instadock");
			       
			       try {
			         // The copy runs before the adapter opens the database, so the adapter works
			         // on the restored file. A missing source raises FileNotFoundException, which
			         // is caught separately to report "No Backup Found".
			         copyFile(exportDir, dbFile);
			         
				       //remove existing app mapping
				       AppsDBAdapter db = new AppsDBAdapter(this);
					   db.open();
					   db.deleteAllCategoryALL();
					   db.close();
			         
			         Log.w("LoadApps", "File Copied");
				     Toast.makeText(this, "Backup Restored Successfuly from\n"+ExternalSDDirectory+"\nUpdating App List...",
				          Toast.LENGTH_LONG).show();

			         // Hands off to SingleChoiceAppDlg to rebuild the app list, as the toast
			         // announces.
			         Intent active = new Intent(this,SingleChoiceAppDlg.class);
					 active.putExtra("SingleAppMode", "BackUpRestore");
					 startActivity(active);
					 
			       } 
			       catch (FileNotFoundException e) {
			         Log.e("LoadApps", e.getMessage(), e);
				     Toast.makeText(this, "No Backup Found in\n"+ExternalSDDirectory, Toast.LENGTH_LONG).show();
			       }
			       catch (IOException e) {
			         Log.e("LoadApps", e.getMessage(), e);
				     Toast.makeText(this, "Backup Restoration Failed from\n"+ExternalSDDirectory, Toast.LENGTH_LONG).show();
			       }
		   }
	   
	   /**
	    * Copies src into dst with a single transferTo call from offset 0 over src's full size.
	    * FileOutputStream creates or truncates dst. Both channels are closed in finally, and
	    * closing a channel also closes its stream.
	    */
	   private void copyFile(File src, File dst) throws IOException {
		    FileInputStream inStream = new FileInputStream(src);
		    FileChannel inChannel = inStream.getChannel();
		    FileChannel outChannel = null;
		    try {
		       // Opened in the try, so a destination that can't be opened still closes the source.
		       FileOutputStream outStream = new FileOutputStream(dst);
		       outChannel = outStream.getChannel();
		       inChannel.transferTo(0, inChannel.size(), outChannel);
		    } finally {
			       if (inChannel != null)
			           inChannel.close();
			       if (outChannel != null)
			           outChannel.close();
			   }
		}
	   
	   private void CreateBackup() {
		   Log.w("LoadApps", "doInBackground BackUp");
			       File dbFile = new File(DataBaseOriginalLocation);
			            
			       // Backup goes to <external storage>/InstaDock/. Missing parent folders are
			       // created.
			       File exportDir = new File(Environment.getExternalStorageDirectory(), ExternalSDFolder);
			       if (!exportDir.exists()) {
			         exportDir.mkdirs();
			         Log.w("LoadApps", "Dir Created: "+exportDir.toString());
			       }
			       // The backup keeps the database file's name, "instadock". This gives
			       // <external>/InstaDock/instadock, the same path RestoreBackup reads.
			       File file = new File(exportDir, dbFile.getName());
			   
			       try {
			         // Returns false if the file already exists; this is harmless because
			         // FileOutputStream in copyFile overwrites it anyway.
			         file.createNewFile();
			         copyFile(dbFile, file);
			         		         
			         Log.w("LoadApps", "File Copied");
				     Toast.makeText(this, "Successful Backup from\n"+ExternalSDDirectory,
				          Toast.LENGTH_LONG).show();

			       }
			       catch (IOException e) {
			         Log.e("LoadApps", e.getMessage(), e);
				     Toast.makeText(this, "Failed Backup from\n"+ExternalSDDirectory, Toast.LENGTH_LONG).show();
			       }
	   }
}
