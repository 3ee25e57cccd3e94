package com.ralbenia.ad.sdk;

import android.app.Dialog;
import android.view.animation.Animation;

import com.ralbenia.a3.sdk.base.AdListener;

/**
 * Runs when the browser's closing animation ends. It tells the host's listener, if the click
 * wrapper and its weakly held listener still exist, then dismisses the dialog and clears the
 * container.
 */
final class DismissAnimationListener implements Animation.AnimationListener {

	DismissAnimationListener(AdBrowser browser, Dialog dialog) {
		this.browser = browser;
		this.dialog = dialog;
	}

	public final void onAnimationEnd(Animation animation) {
		AdListener listener;
		if (browser.clickWrapper != null
				&& browser.clickWrapper.clickListener.listenerRef != null
				&& (listener = browser.clickWrapper.clickListener.listenerRef
						.get()) != null) {
			listener.onDismissScreen();
		}
		dialog.dismiss();
		if (browser.container != null) {
			browser.container.removeAllViews();
			// Nulling the container keeps the check above from emptying it a second time.
			browser.container = null;
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}

	private AdBrowser browser;
	private Dialog dialog;
}
