/*
 * Finishes the rotation transition: it removes and releases the old view, then turns the new one
 * in with rotateIn.
 */
package com.ralbenia.ad.sdk;

import android.view.View;

final class SwapOutRunnable implements  Runnable {

    private SwapOutListener listener;

    SwapOutRunnable(SwapOutListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Skipped for a null old view, but the new view still rotates in.
        if (listener.fromItem != null) {
            listener.fromItem.setVisibility(View.GONE);
            listener.controller.adView.removeView(listener.fromItem);
            listener.fromItem.release();
        }
        listener.controller.rotateIn(listener.toItem);
    }
}
