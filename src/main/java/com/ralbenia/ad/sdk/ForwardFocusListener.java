package com.ralbenia.ad.sdk;

import android.view.View;

/**
 * Shows forword_pressed.png while the forward button has focus and forword.png otherwise, both
 * taken from the -1 resource set through getResPath.
 */
final class ForwardFocusListener implements View.OnFocusChangeListener {
    ForwardFocusListener(AdBrowser browser) {
        super();
        this.browser = browser;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        String imagePath;
        if (hasFocus) {
            imagePath = AdUtils.getResPath(-1, "forword_pressed.png");
        } else {
            imagePath = AdUtils.getResPath(-1, "forword.png");
        }
        AdBrowser.setButtonImage(v, imagePath);
    }

    private AdBrowser browser;
}
