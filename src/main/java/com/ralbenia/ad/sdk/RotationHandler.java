package com.ralbenia.ad.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * Message 30 shows the next line of its RotatingTextSwitcher.
 */
final class RotationHandler extends Handler {

    private RotatingTextSwitcher switcher;

    RotationHandler(RotatingTextSwitcher switcher) {
        this.switcher = switcher;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 30) {
            RotatingTextSwitcher.showNextLine(switcher);
        }
    }
}
