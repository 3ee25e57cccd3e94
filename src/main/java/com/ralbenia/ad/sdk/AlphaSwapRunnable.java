/*
 * Finishes the fade transition: it removes and releases the old view, then fades the new one in.
 */
package com.ralbenia.ad.sdk;

import android.view.View;

final class AlphaSwapRunnable implements Runnable {

    private AlphaSwapListener listener;

    AlphaSwapRunnable(AlphaSwapListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A null old view is skipped, but the new view is still faded in.
        if (listener.fromItem != null) {
            listener.fromItem.setVisibility(View.GONE);
            listener.controller.adView.removeView(listener.fromItem);
            listener.fromItem.release();
        }
        listener.controller.fadeIn(listener.toItem);
    }
    
}
