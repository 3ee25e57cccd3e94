package com.ralbenia.ad.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swaps the backward button to its pressed image on DOWN and back on UP or CANCEL.
 */
final class BackwardTouchListener implements View.OnTouchListener {
	BackwardTouchListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		String imagePath;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			imagePath = AdUtils.getResPath(-1, "backward_pressed.png");
			AdBrowser.setButtonImage(v, imagePath);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			imagePath = AdUtils.getResPath(-1, "backward.png");
			AdBrowser.setButtonImage(v, imagePath);
		}
		// Returning false lets the button's own touch and click handling still run after the image
		// swap.
		return false;
	}

	private AdBrowser browser;
}
