/*
 * Gallery with only the constructor that layout inflation calls with the XML attributes; nothing
 * is overridden, so all behavior is Gallery's.
 */
package com.jalvotec.instadockwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The category strip of the folder layouts; callers use Gallery's own methods only.
 */
public class CustomGallery extends Gallery {
	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
