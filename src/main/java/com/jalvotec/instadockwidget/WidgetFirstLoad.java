/*
 * Runs when a widget instance is first set up. It returns a success result carrying the widget id,
 * turns the tutorial flag off and counts the stored app categories before any loading starts. A
 * background task then fills the recent and favourite app data through InstaDockWidget while a
 * progress dialog is shown. When the task finishes it dismisses the dialog and, if the count was
 * zero, opens ShowAppsDlg before the activity finishes.
 */
package com.jalvotec.instadockwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

public class WidgetFirstLoad extends Activity {
    /**
     * Row count from getAppsCategoryALL, taken in onCreate before the background load, so it
     * reflects the database as it stood at launch.
     */
    int AppsCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It is set again below once the widget id is known.
        setResult(RESULT_OK, null);
        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        // Stays 0 when the launch intent has no extras or no appWidgetId entry, and that 0 is then
        // the id the result carries.
        int mAppWidgetId = 0;
        if (extras != null) {
            mAppWidgetId = extras.getInt("appWidgetId", 0);
        }
        Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean("ShowTutorial", false);
        prefEditor.commit();
        AppsDBAdapter appDB = new AppsDBAdapter(getBaseContext());
        appDB.open();
        Cursor tCursor = appDB.getAppsCategoryALL();
        this.AppsCnt = tCursor.getCount();
        appDB.close();
        Toast.makeText(getBaseContext(), "Loading InstaDock Widget...", Toast.LENGTH_SHORT).show();
        new BackgroundAsyncTask().execute();
    }

    protected void onPause(Bundle savedInstanceState) {
        super.onPause();
    }

    public class BackgroundAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        public MyProgressDialog UndefinedDlg;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog stays up for the whole
            // load and onPostExecute can dismiss it.
            this.UndefinedDlg = MyProgressDialog.show(WidgetFirstLoad.this, "", "", false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            InstaDockWidget.getRecentApps(WidgetFirstLoad.this.getApplicationContext(), 20, 1);
            InstaDockWidget.getFavsApps(WidgetFirstLoad.this.getApplicationContext(), 20, 1);
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Boolean finished) {
            this.UndefinedDlg.dismiss();
            if (WidgetFirstLoad.this.AppsCnt == 0) {
                Intent active = new Intent(WidgetFirstLoad.this, ShowAppsDlg.class);
                WidgetFirstLoad.this.startActivity(active);
                WidgetFirstLoad.this.finish();
            }
            WidgetFirstLoad.this.finish();
        }
    }
}
