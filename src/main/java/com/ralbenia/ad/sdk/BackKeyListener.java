package com.ralbenia.ad.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the back key in the browser dialog by sending the web view to the start URL rather than
 * leaving the dialog.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AdBrowser.navigateTo(browser, browser.startUrl);
			result = true;
		} else {
			// Other keys return false and get the dialog's default handling.
			result = false;
		}
		return result;
	}

	private AdBrowser browser;

}
