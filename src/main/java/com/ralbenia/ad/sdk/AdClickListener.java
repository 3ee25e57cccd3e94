/*
 * Turns a tap on an ad into its action. The click is first counted or reported under a shared
 * lock, then the host's listener is told, and then the action type picks what happens: a dialer,
 * SMS, map, e-mail, video or in-app browser intent, or a plain view of the URL. A nonzero
 * Globals.index caps clicks per SDK version and adItem.count, with counts kept by AdCacheManager.
 * Browser clicks reuse one lazily built AdBrowser, whose click wrapper points back to this
 * listener.
 */
package com.ralbenia.ad.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralbenia.a3.sdk.base.AdListener;

import java.lang.ref.WeakReference;
import java.util.Date;

public final class AdClickListener implements View.OnClickListener {
    private static String tag = "AdClickListener";
    /**
     * This flag is static, so the purge of click records from other days runs at most once per
     * loaded class, whichever instance reaches it first.
     */
    private static boolean staleClicksDeleted = false;

    private AdBean adItem;
    /**
     * Held weakly so this listener does not keep the host's listener alive. It is package-private
     * because DismissAnimationListener reads it through the browser's click wrapper.
     */
    WeakReference<AdListener> listenerRef = null;
    private Context context;
    private AdConfig adRequest;
    /**
     * Built on the first browser click and reused for later ones.
     */
    private AdBrowser browser = null;

    public AdClickListener(Context context, AdConfig adRequest, AdBean adItem,
            AdListener listener) {
        super();
        this.context = context;
        this.adItem = adItem;
        this.adRequest = adRequest;
        if (listener != null) {
            listenerRef = new WeakReference<AdListener>(listener);
        }
    }

    /**
     * The method is synchronized on this instance, and its counting step is also synchronized on
     * Globals.lock, so reading the count and the report or record that follows stay in one
     * critical section across all instances. An empty URL, or one that splitSchemeUrl splits into
     * nothing, does nothing. Any exception is caught, shown as a short toast and logged together
     * with the URL.
     */
    private synchronized void handleClick(Context context, String clickUrl,
            String actionType) {
        try {
            if (!AdUtils.isEmpty(clickUrl)) {
                String[] array = AdUtils.splitSchemeUrl(clickUrl);
                if ((array != null) && (array.length != 0)) {
                    boolean needReport = true;
                    synchronized (Globals.lock) {
                        // A zero index means no cap, and every non-browser click is reported.
                        // Otherwise a click is reported or recorded only while the stored count is
                        // below Globals.index. For example, with index 3 and count 3 nothing is
                        // sent, and a browser click opens the raw URL.
                        if (Globals.index != 0) {
                            int count = AdCacheManager.getInstance(context)
                                    .getClickCount(adRequest.getSdkVersion(),
                                            adItem.count);
                            // The first time a zero count is seen, rows in ad_click whose date
                            // differs from today's formatted date are deleted.
                            if (count == 0 && !staleClicksDeleted) {
                                String expr = "date<>"
                                        + AdUtils.formatDate(new Date());
                                AdCacheManager.getInstance(context)
                                        .deleteRecords("ad_click", expr);
                                staleClicksDeleted = true;
                            }
                            // Non-browser clicks are reported directly. Browser clicks only record
                            // the count here, because the browser later loads the URL built by
                            // buildClickUrl.
                            if (!"browser".equals(actionType)) {
                                if (count < Globals.index) {
                                    this.reportClick(clickUrl);
                                    needReport = true;
                                } else {
                                    needReport = false;
                                }
                            } else {
                                if (count < Globals.index) {
                                    AdCacheManager.getInstance(context)
                                            .recordClick(
                                                    adRequest.getSdkVersion(),
                                                    adItem.count);
                                    needReport = true;
                                } else {
                                    needReport = false;
                                }
                            }
                        } else {
                            if (!"browser".equals(actionType)) {
                                this.reportClick(clickUrl);
                            }
                            needReport = true;
                        }
                    }
                    // The host hears of the click before the action starts, and only if its
                    // listener is still reachable.
                    if (listenerRef != null) {
                        AdListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onClick(clickUrl);
                        }
                    }
                    if ("call".equals(actionType)) {
                        Uri uri = Uri.parse(array[0]);
                        AdUtils.startDial(context, uri);
                    } else if ("sms".equals(actionType)) {
                        Uri uri = Uri.parse(array[0]);
                        // The optional second part is the message body; a missing or empty body
                        // adds no extra.
                        String body = null;
                        if (array.length >= 2) {
                            body = AdUtils.nullToEmpty(array[1]);
                        }
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        if (!TextUtils.isEmpty(body)) {
                            intent.putExtra("sms_body", AdUtils.nullToEmpty(body));
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(intent);
                    } else if ("gps".equals(actionType)) {
                        StringBuffer buf = new StringBuffer();
                        String latlon = array[0].substring("geo:".length());
                        String vicinity = array.length > 1 ? array[1]
                                : "I am here.";
                        Uri uri = Uri.parse(buf.append(
                                "http://maps.google.com/maps?q=").append(latlon)
                                .append("(").append(vicinity).append(")&z=16")
                                .toString());
                        // Targets the maps activity by component first. If starting it throws, the
                        // same view intent is sent without a component so any handler can take it.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            intent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(new ComponentName(
                                    "com.google.android.apps.maps",
                                    "com.google.android.maps.MapsActivity"));
                            intent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            intent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent);
                        }
                    } else if ("email".equals(actionType)) {
                        // Only a three-part URL is handled: the mailto address, the subject and
                        // the body. Any other count gets only the report and the callback.
                        if (array.length == 3) {
                            array[0] = array[0].substring("mailto:".length());
                            String to = array[0];
                            String subject = array[1];
                            String text = array[2];
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_EMAIL,
                                    new String[] { to });
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            intent.setType("message/rfc822");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent);
                        }
                    } else if ("video".equals(actionType)) {
                        String lcClickUrl = array[0].toLowerCase();
                        Uri uri = Uri.parse(array[0]);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                uri);
                        if (lcClickUrl.startsWith("http://")) {
                            intent.setDataAndType(uri, "video/*");
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.context.startActivity(intent);
                    } else if ("browser".equals(actionType)) {
                        String adId = adItem.adId;
                        String aType = adItem.actionType;
                        // When the click counted toward the cap, the browser loads the reporting
                        // URL wrapped around clickUrl. Past the cap it loads clickUrl itself.
                        String urlStr = needReport ? AdUtils.buildClickUrl(this.context,
                                adRequest, adId, clickUrl, aType) : clickUrl;
                        if (browser == null) {
                            browser = new AdBrowser(this.context);
                            browser.setClickWrapper(new AdClickWrapper(this));
                        }
                        browser.loadUrl(urlStr);
                    } else {
                        // Any other action type opens the first part as a plain URI.
                        Uri uri = Uri.parse(array[0]);
                        AdUtils.openView(context, uri);
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, "未知异常！", Toast.LENGTH_SHORT).show();
            Logger.error(tag, "Ad click error:" + clickUrl, e);
        }
    }

    /**
     * Builds the reporting URL from the ad's id and action type, then hands it to ClickReporter
     * with the SDK version and the count key.
     */
    private void reportClick(String clickUrl) {
        String adId = adItem.adId;
        String aType = adItem.actionType;
        String urlStr = AdUtils.buildClickUrl(context, adRequest, adId, clickUrl,
                aType);
        ClickReporter.report(context, adRequest.getSdkVersion(), adItem.count,
                urlStr);
    }

    /**
     * Always uses the ad's own click URL and action type, whichever view was tapped.
     */
    public final void onClick(View v) {
        Logger.debug(tag, "click ad.");
        this.handleClick(context, adItem.clickUrl, adItem.actionType);
    }

}
