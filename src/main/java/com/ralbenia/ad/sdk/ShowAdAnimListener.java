/*
 * Ends the rotate-in that rotateIn starts: the new ad's media starts, and the ad becomes clickable
 * only after the turn completes.
 */
package com.ralbenia.ad.sdk;

import android.view.animation.Animation;

final class ShowAdAnimListener implements Animation.AnimationListener {

    private AdViewController controller;
    private AdContentView adItem;

    ShowAdAnimListener(AdViewController controller, AdContentView adItem) {
        this.controller = controller;
        this.adItem = adItem;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        // Same finishing steps as FadeInListener, applied after the rotation.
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
