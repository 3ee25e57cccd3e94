package com.ralbenia.ad.sdk;

import android.view.View;

/**
 * Stops any load in progress, then returns the web view to the browser's start URL.
 */
final class StopClickListener implements View.OnClickListener {
	StopClickListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(View v) {
		if (browser.loading) {
			browser.webView.stopLoading();
		}
		AdBrowser.navigateTo(browser, browser.startUrl);
	}

	private AdBrowser browser;
}
