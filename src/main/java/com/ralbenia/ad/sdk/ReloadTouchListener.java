package com.ralbenia.ad.sdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swaps the reload-or-stop button between pressed and normal images on touch. A tag of 0 means
 * reload and any other value means stop.
 */
final class ReloadTouchListener implements View.OnTouchListener {
	ReloadTouchListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		String imagePath;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The tag is read at each event, so a tag changed between DOWN and UP gives the
			// matching image; it must be a non-null Integer.
			if (((Integer) v.getTag()).intValue() == 0) {
				imagePath = AdUtils.getResPath(-1, "reload_pressed.png");
			} else {
				imagePath = AdUtils.getResPath(-1, "stop_pressed.png");
			}
			AdBrowser.setButtonImage(v, imagePath);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (((Integer) v.getTag()).intValue() == 0) {
				imagePath = AdUtils.getResPath(-1, "reload.png");
			} else {
				imagePath = AdUtils.getResPath(-1, "stop.png");
			}
			AdBrowser.setButtonImage(v, imagePath);
		}
		// Returning false leaves the event for the button's own click handling.
		return false;
	}

	private AdBrowser browser;
}
