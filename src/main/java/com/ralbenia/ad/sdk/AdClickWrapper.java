package com.ralbenia.ad.sdk;

/**
 * Hands the click listener, and through it the app's AdListener, to the browser.
 */
final class AdClickWrapper {

	final AdClickListener clickListener;

	AdClickWrapper(AdClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
