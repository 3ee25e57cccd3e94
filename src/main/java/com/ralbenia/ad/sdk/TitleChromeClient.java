package com.ralbenia.ad.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Copies each page title the web view reports into the browser's title view, when one exists.
 */
final class TitleChromeClient extends WebChromeClient {

	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if (browser.titleView != null) {
			browser.titleView.setText(title);
		}
	}

	TitleChromeClient(AdBrowser browser) {
		this.browser = browser;
	}

	private AdBrowser browser;
}
