/*
 * Watches the old view's slide-out and, when it ends, queues the view's removal from the slot.
 */
package com.ralbenia.ad.sdk;

import android.view.animation.Animation;

final class RemoveAfterAnimListener implements Animation.AnimationListener {

    final AdViewController controller;
    final AdContentView adItem;

    RemoveAfterAnimListener(AdViewController controller, AdContentView adItem) {
        this.controller = controller;
        this.adItem = adItem;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        // Posted rather than done here, so the view leaves the hierarchy after this callback
        // returns.
        controller.adView.post(new RemoveViewRunnable(this));
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }
}
