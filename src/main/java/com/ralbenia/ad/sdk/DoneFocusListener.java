package com.ralbenia.ad.sdk;

import android.view.View;

/**
 * Shows the done button's pressed image while it has focus and its normal image otherwise, both
 * from the -1 resource set.
 */
final class DoneFocusListener implements View.OnFocusChangeListener {

	DoneFocusListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		String imagePath;
		if (hasFocus) {
			imagePath = AdUtils.getResPath(-1, "done_pressed.png");
		} else {
			imagePath = AdUtils.getResPath(-1, "done.png");
		}
		AdBrowser.setButtonImage(v, imagePath);
	}

	private AdBrowser browser;
}
