package com.ralbenia.ad.sdk;

/**
 * Receives the result of a ShowAdTask on the main thread.
 */
public interface AdResponseListener {

    void onAdResponse(AdBean adBean);

}
