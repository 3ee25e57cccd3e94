/*
 * Listens to the old view turning out of sight and carries the controller and the old and new
 * views for SwapOutRunnable.
 */
package com.ralbenia.ad.sdk;

import android.view.animation.Animation;

final class SwapOutListener implements Animation.AnimationListener {
    
    final AdViewController controller;
    final AdContentView fromItem;
    final AdContentView toItem;

    SwapOutListener(AdViewController controller, AdContentView fromItem, AdContentView toItem) {
        this.controller = controller;
        this.fromItem = fromItem;
        this.toItem = toItem;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        // Queued on the slot's thread, so the swap runs after this callback returns.
        controller.adView.post(new SwapOutRunnable(this));
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

}
