/*
 * Fetches one ad off the main thread and hands the result to an AdResponseListener. The background
 * step downloads the response, parses it into response, checks that the needed images are cached
 * and, on success, stores the raw text in the ad table. onPostExecute then delivers response and
 * drops every reference, and a cancelled task never calls back.
 */
package com.ralbenia.ad.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.ralbenia.a3.sdk.base.StatusCode;

import java.lang.ref.WeakReference;

public final class ShowAdTask extends AsyncTask {
    private AdBean response = null;
    private AdResponseListener callback = null;
    private WeakReference<Context> contextRef = null;

    public ShowAdTask(Context context, AdResponseListener callback) {
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchAd((String[]) params);
    }

    private Void fetchAd(String... requestUrl) {
        String adStr = null;
        Context context = contextRef.get();
        try {
            if (context != null) {
                adStr = ClickReporter.fetch(context, requestUrl[0]);
                // When no content can be extracted, response stays null and the task reports
                // NETWORK_ERROR.
                String imobStr = AdUtils.extractImobContent(adStr);
                if (imobStr != null) {
                    response = AdUtils.parseAdBean(imobStr);
                }
            }
            if (response == null) {
                response = new AdBean();
                response.statusCode = StatusCode.NETWORK_ERROR;
                Logger.debug("ShowAdTask", "error:getResponse error.");
                return null;
            } else if (response.noFillCode.equals("0000000000")
                    && response.count.equals("0")) {
                response.statusCode = StatusCode.NO_FILL;
                Logger.debug("ShowAdTask", "error:no ad for request.");
                return null;
            }

            boolean downloadOK = false;
            AdBean adBean = this.response;
            // Image ads need the image cached and, when an icon URL is given, the icon as well;
            // other ads need the icon and the background only when their URLs are set. For
            // example, a non-image ad with an empty icon URL and a background URL succeeds only if
            // the background is cached.
            if ("img".equals(adBean.adType)) {
                if ((AdUtils.isEmpty(AdCacheManager.getCachedFile(context, adBean.imgUrl, adBean.count, true)))
                        || !AdUtils.isEmpty(adBean.iconUrl)
                        && AdUtils.isEmpty(AdCacheManager.getCachedFile(context, adBean.iconUrl, adBean.count, true))) {
                    downloadOK = false;
                } else {
                    downloadOK = true;
                }
            } else if (!(AdUtils.isEmpty(adBean.iconUrl)
                    || !AdUtils.isEmpty(AdCacheManager.getCachedFile(context, adBean.iconUrl, adBean.count, true)))) {
                downloadOK = false;
            } else if (!(AdUtils.isEmpty(adBean.bgUrl)
                    || !AdUtils.isEmpty(AdCacheManager.getCachedFile(context, adBean.bgUrl, adBean.count, true)))) {
                downloadOK = false;
            } else {
                downloadOK = true;
            }

            if (!downloadOK) {
                response.statusCode = StatusCode.NETWORK_ERROR;
                Logger.debug("ShowAdTask", "error:download resource error.");
            } else {
                response.statusCode = StatusCode.SUCCESS;
            }
        } catch (Exception e) {
            // A failure before any response exists becomes INTERNAL_ERROR; a response that was
            // already built keeps its status.
            if (response == null) {
                response = new AdBean();
                response.statusCode = StatusCode.INTERNAL_ERROR;
            }
        } finally {
            // Only a successful fetch is stored, and its new row id is kept so the ad's row can
            // later be deleted by id.
            if (response.statusCode == StatusCode.SUCCESS) {
                ContentValues values = new ContentValues();
                values.put("ad", adStr);
                long recordId = AdCacheManager.getInstance(context
                        .getApplicationContext()).insertAd(values);
                response.recordId = String.valueOf(recordId);
            }
        }
        return null;
    }

    /**
     * Runs on the main thread; references are cleared only after the callback returns.
     */
    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        callback.onAdResponse(response);
        this.response = null;
        this.callback = null;
        contextRef.clear();
        this.contextRef = null;
    }

    /**
     * Drops the callback without calling it, so a cancelled request delivers no result.
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.callback = null;
        contextRef.clear();
        this.contextRef = null;
    }

}
