/*
 * Holds the license permission name as a constant for code that checks or requests it.
 */
package com.jalvotec.instadockwidget;

public final class Manifest {
	public static final class permission {

		public static final String LICENSE =
		        "com.jalvotec.instadockwidget.unlocker.LICENSE";
	}
}
