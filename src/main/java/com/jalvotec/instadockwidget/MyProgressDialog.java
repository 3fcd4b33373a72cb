/*
 * ProgressDialog built with the NewDialog style; show mirrors ProgressDialog's static helper but
 * always makes the dialog non-cancelable.
 */
package com.jalvotec.instadockwidget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a screen loads its lists, in the NewDialog window style.
 */
public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context) {
		super(context, R.style.NewDialog);
	}

	public static MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		// Back cannot dismiss it, so the code that shows it must call dismiss when loading ends.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
