/*
 * Loads every all-apps row once, in case-insensitive title order, into two parallel lists. The
 * titles feed a plain ArrayAdapter, and the entries keep package and class, so one list position
 * indexes both. A tap forwards that entry's package, class and title as extras to LaunchBttApp.
 */
package com.jalvotec.instadockwidget;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The content of each TabsAppsLauncher tab: the installed apps by name. A tap launches the app
 * through LaunchBttApp, as the other screens do.
 */
public class AppsListView extends ListActivity {
	ArrayList<ApplicationInfo> mApplications = new ArrayList<ApplicationInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> titles = new ArrayList<String>();
		AppsDBAdapter db = new AppsDBAdapter(this);
		db.open();
		Cursor c = db.getAppsCategoryALL();
		while (c.moveToNext()) {
			ApplicationInfo application = new ApplicationInfo();
			application.title = c.getString(3);
			application.pkgclass = c.getString(4);
			application.apppackage = c.getString(5);
			mApplications.add(application);
			titles.add(c.getString(3));
		}
		// Closing the adapter also closes c; the lists already hold the strings they need.
		db.close();
		setListAdapter(new ArrayAdapter<String>(this, R.layout.simplelistitem, titles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent active = new Intent(this, LaunchBttApp.class);
		active.setAction(Intent.ACTION_MAIN);
		active.putExtra("BttPackage", mApplications.get(position).apppackage);
		// pkgclass is a CharSequence, so toString makes this a String extra rather than a
		// CharSequence one.
		active.putExtra("BttClass", mApplications.get(position).pkgclass.toString());
		active.putExtra("BttTitle", mApplications.get(position).title.toString());
		startActivity(active);
	}
}
