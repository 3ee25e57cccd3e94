package com.ralbenia.ad.sdk;

import android.graphics.Typeface;

/**
 * Shared global variables
 */
public final class Globals {
	/**
	 * Sans-serif, bold font
	 */
	public static final Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	
	/**
	 * Most clicks counted and reported per ad a day; 0 means no limit
	 */
	public static int index = 0;
	
	/**
	 * Synchronization lock
	 */
	public static Object lock = new Object();
}
