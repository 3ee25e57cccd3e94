package com.ralbenia.ad.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages inside the browser and its loading flag and buttons current.
 */
final class BrowserViewClient extends WebViewClient {
	BrowserViewClient(AdBrowser browser) {
		this.browser = browser;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		browser.loading = true;
		AdBrowser.updateNavigation(browser);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		browser.loading = false;
		AdBrowser.updateNavigation(browser);
	}

	private AdBrowser browser;
}
