package com.ralbenia.ad.sdk;

import com.ralbenia.a3.sdk.base.StatusCode;

/**
 * One ad, as read from the "imob" member of the server's reply. Values absent from the reply are
 * empty strings, never null.
 */
public final class AdBean {
    StatusCode statusCode = null;
    /**
     * Row id of the stored ad in the cache database.
     */
    String recordId = "";
    /**
     * "0000000000" together with count "0" means the server had no ad.
     */
    String noFillCode = "";
    /**
     * The ad's key: prefix of its cached image files and the id its clicks are counted under.
     */
    String count = "";
    String adId = "";
    /**
     * "img" for an image ad; anything else is a text ad.
     */
    String adType = "";
    /**
     * call, sms, gps, email, video, browser or any other to open the click URL.
     */
    String actionType = "";
    String clickUrl = "";
    String title = "";
    String scrollText = "";
    String iconUrl = "";
    String bgUrl = "";
    String imgUrl = "";
}
