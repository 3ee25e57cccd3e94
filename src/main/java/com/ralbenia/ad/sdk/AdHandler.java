/*
 * Turns the message codes that AdViewController sends into show and request steps. It runs on the
 * thread whose looper the handler was created on, and it reads and writes the controller's startup
 * flags directly.
 */
package com.ralbenia.ad.sdk;

import android.os.Handler;
import android.os.Message;

import com.ralbenia.a3.sdk.base.StatusCode;

final class AdHandler extends Handler {

    private AdViewController controller;

    AdHandler(AdViewController controller) {
        this.controller = controller;
    }

    // 96: a request finished, 97: show the pending ad, 98: periodic refresh, 99: request the next ad
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 96:
                // First completion: a failed result only retries the request and leaves firstShow
                // set, so the next completion takes the branch below.
                if (controller.firstRequest && controller.firstShow) {
                    controller.firstRequest = false;
                    if (controller.statusCode != StatusCode.SUCCESS) {
                        controller.requestAd();
                        return;
                    }
                    controller.firstShow = false;
                    controller.refreshAd();
                    return;
                }
                if (controller.firstShow) {
                    // Removing first keeps a single pending 30 s refresh timer.
                    controller.handler.removeMessages(98);
                    controller.handler.sendEmptyMessageDelayed(98, 30000);
                    controller.firstShow = false;
                    controller.refreshAd();
                    return;
                }
                // After startup, a completion shows its ad only when the slot has none on screen.
                if (!controller.hasAd()) {
                    controller.refreshAd();
                    return;
                }
                return;
            case 97:
                controller.refreshAd();
                return;
            case 98:
                // Re-armed before the visibility check, so the 30 s cycle keeps running while the
                // ad is hidden.
                controller.handler.sendEmptyMessageDelayed(98, 30000);
                if (controller.adVisible) {
                    controller.refreshAd();
                    return;
                }
                return;
            case 99:
                controller.requestAd();
                return;
            default:
                return;
        }
    }
    
}
