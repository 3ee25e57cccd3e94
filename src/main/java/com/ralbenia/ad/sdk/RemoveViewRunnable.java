/*
 * Hides, detaches and releases the ad view that slid out; unlike the swap runnables, it shows
 * nothing new.
 */
package com.ralbenia.ad.sdk;

import android.view.View;

final class RemoveViewRunnable implements Runnable {

    private RemoveAfterAnimListener listener;

    RemoveViewRunnable(RemoveAfterAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // With a null view, nothing happens.
        if (listener.adItem != null) {
            listener.adItem.setVisibility(View.GONE);
            listener.controller.adView.removeView(listener.adItem);
            listener.adItem.release();
        }
    }
}
