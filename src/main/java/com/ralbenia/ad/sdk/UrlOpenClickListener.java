package com.ralbenia.ad.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the current page in an outside app through a VIEW intent started from the browser's
 * activity.
 */
final class UrlOpenClickListener implements View.OnClickListener {
	UrlOpenClickListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(View v) {
		String url = browser.webView.getUrl();
		// Falls back to the start URL when the web view reports no URL.
		if (AdUtils.isEmpty(url)) {
			url = browser.startUrl;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(url));
		browser.activity.startActivity(intent);
	}

	private AdBrowser browser;
}
