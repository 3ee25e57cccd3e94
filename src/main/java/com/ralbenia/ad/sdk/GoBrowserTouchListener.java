package com.ralbenia.ad.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swaps the go-browser button to its pressed image on DOWN and back to its normal image on UP or
 * CANCEL.
 */
final class GoBrowserTouchListener implements View.OnTouchListener {

	GoBrowserTouchListener(AdBrowser browser) {
		super();
		this.browser = browser;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		String imagePath;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			imagePath = AdUtils.getResPath(-1, "go_browser_pressed.png");
			AdBrowser.setButtonImage(view, imagePath);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			imagePath = AdUtils.getResPath(-1, "go_browser.png");
			AdBrowser.setButtonImage(view, imagePath);
		}
		// Returning false leaves the event for the button's own click handling.
		return false;
	}

	private AdBrowser browser;
}
