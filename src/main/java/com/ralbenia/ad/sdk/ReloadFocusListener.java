package com.ralbenia.ad.sdk;

import android.view.View;

/**
 * Picks the focus image for the button that shows either reload or stop. A tag of 0 selects the
 * reload images and any other value the stop images.
 */
final class ReloadFocusListener implements View.OnFocusChangeListener {

	private AdBrowser browser;

	ReloadFocusListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		String imagePath;
		if (hasFocus) {
			// The view's tag must be a non-null Integer; anything else makes the cast or unboxing
			// throw.
			if (((Integer) v.getTag()).intValue() == 0) {
				imagePath = AdUtils.getResPath(-1, "reload_pressed.png");
			} else {
				imagePath = AdUtils.getResPath(-1, "stop_pressed.png");
			}
		} else if (((Integer) v.getTag()).intValue() == 0) {
			imagePath = AdUtils.getResPath(-1, "reload.png");
		} else {
			imagePath = AdUtils.getResPath(-1, "stop.png");
		}
		AdBrowser.setButtonImage(v, imagePath);
	}
}
