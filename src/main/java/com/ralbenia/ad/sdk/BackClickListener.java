/*
 * Back button of the ad browser: stops any load in progress, steps the web view back, then
 * refreshes the navigation buttons.
 */
package com.ralbenia.ad.sdk;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	BackClickListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(View v) {
		if (browser.loading) {
			browser.webView.stopLoading();
		}
		browser.webView.goBack();
		AdBrowser.updateNavigation(browser);
	}

	private AdBrowser browser;
}
