package com.ralbenia.ad.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swaps the done button to its pressed image on DOWN and back to its normal image on UP or CANCEL.
 */
final class DoneTouchListener implements View.OnTouchListener {
	DoneTouchListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		String imagePath;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			imagePath = AdUtils.getResPath(-1, "done_pressed.png");
			AdBrowser.setButtonImage(v, imagePath);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			imagePath = AdUtils.getResPath(-1, "done.png");
			AdBrowser.setButtonImage(v, imagePath);
		}
		// Returning false leaves the event for the button's own click handling.
		return false;
	}

	private AdBrowser browser;
}
