package com.ralbenia.ad.sdk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the browser down out of sight; DismissAnimationListener then closes it.
 */
final class DoneClickListener implements View.OnClickListener {
	DoneClickListener(AdBrowser browser) {
		this.browser = browser;
	}

	public final void onClick(View v) {
		Animation close = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		close.setDuration(300);
		close.setFillAfter(true);
		close.setAnimationListener(new DismissAnimationListener(browser, browser.dialog));
		browser.container.startAnimation(close);
	}

	private AdBrowser browser;
}
