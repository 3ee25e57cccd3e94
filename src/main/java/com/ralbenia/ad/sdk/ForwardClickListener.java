package com.ralbenia.ad.sdk;

import android.view.View;

/**
 * Forward button of the ad browser: stops any load in progress, steps the web view forward, then
 * refreshes the navigation buttons.
 */
final class ForwardClickListener implements View.OnClickListener {
    ForwardClickListener(AdBrowser browser) {
        super();
        this.browser = browser;
    }

    public final void onClick(View v) {
        if (browser.loading) {
            browser.webView.stopLoading();
        }
        browser.webView.goForward();
        AdBrowser.updateNavigation(browser);
    }

    private AdBrowser browser;
}
