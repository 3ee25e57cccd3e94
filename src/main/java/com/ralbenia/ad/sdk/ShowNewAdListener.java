package com.ralbenia.ad.sdk;

import android.view.animation.Animation;

/**
 * Fires when the slide-in ends. It starts the new view's media and only then makes it clickable.
 */
final class ShowNewAdListener implements Animation.AnimationListener {

    private AdViewController controller;
    private AdContentView adItem;

    ShowNewAdListener(AdViewController controller, AdContentView adItem) {
        this.controller = controller;
        this.adItem = adItem;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        adItem.resumeMedia();
        controller.setClickListener(adItem, true);
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }
}
