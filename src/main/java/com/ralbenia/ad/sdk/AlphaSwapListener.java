/*
 * Listens to the leaving ad's fade-out and carries the controller and the old and new views for
 * AlphaSwapRunnable.
 */
package com.ralbenia.ad.sdk;

import android.view.animation.Animation;

final class AlphaSwapListener implements Animation.AnimationListener {

    final AdViewController controller;
    final AdContentView fromItem;
    final AdContentView toItem;

    AlphaSwapListener(AdViewController controller, AdContentView fromItem, AdContentView toItem) {
        this.controller = controller;
        this.fromItem = fromItem;
        this.toItem = toItem;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        // Posts the swap to the slot's message queue, so it runs after this callback returns.
        controller.adView.post(new AlphaSwapRunnable(this));
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }
}
