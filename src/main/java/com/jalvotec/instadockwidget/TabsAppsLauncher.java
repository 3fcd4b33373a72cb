/*
 * Hosts three tabs, each with the same "Names" label and icon and each running AppsListView as its
 * content. prepareTabView builds the indicator view that every tab uses.
 */
package com.jalvotec.instadockwidget;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

public class TabsAppsLauncher extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tablauncherview);
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec = tabHost.newTabSpec("artists").setIndicator(prepareTabView("Names", R.drawable.favorites3)).setContent(new Intent().setClass(this, AppsListView.class));
        tabHost.addTab(spec);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("albums").setIndicator(prepareTabView("Names", R.drawable.favorites3)).setContent(new Intent().setClass(this, AppsListView.class));
        tabHost.addTab(spec2);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("songs").setIndicator(prepareTabView("Names", R.drawable.favorites3)).setContent(new Intent().setClass(this, AppsListView.class));
        tabHost.addTab(spec3);
        // Tab indices start at zero, so index 2 opens the third tab added, the one tagged "songs".
        tabHost.setCurrentTab(2);
    }

    private View prepareTabView(String text, int data) {
        // Inflated with no parent so the tab host can attach it as the indicator. The layout must
        // contain TabImageView and TabTextView, or the lookups below return null and the setters
        // fail.
        View view = LayoutInflater.from(this).inflate(R.layout.tabs, null);
        ImageView iv = (ImageView) view.findViewById(R.id.TabImageView);
        TextView tv = (TextView) view.findViewById(R.id.TabTextView);
        iv.setImageResource(data);
        tv.setText(text);
        return view;
    }
}
