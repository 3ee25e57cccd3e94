package com.ralbenia.ad.sdk;

import android.view.View;

/**
 * Shows the go-browser button's pressed image while it has focus and its normal image otherwise,
 * both from the -1 resource set.
 */
final class GoBrowserFocusListener implements View.OnFocusChangeListener {

	GoBrowserFocusListener(AdBrowser browser) {
		super();
		this.browser = browser;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		String imagePath;
		if (hasFocus) {
			imagePath = AdUtils.getResPath(-1, "go_browser_pressed.png");
		} else {
			imagePath = AdUtils.getResPath(-1, "go_browser.png");
		}
		AdBrowser.setButtonImage(v, imagePath);
	}

	private AdBrowser browser;
}
