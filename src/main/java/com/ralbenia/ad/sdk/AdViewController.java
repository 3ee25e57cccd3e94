/*
 * Drives one ad slot: it gets ads from a local cache or the network, keeps one loaded ad waiting
 * in pendingView, and swaps it onto the screen in place of currentView with a random transition.
 * Control cycles through AdHandler: refreshAd always ends by sending 99, which calls requestAd,
 * whose result arrives in onAdResponse and, during startup, sends 96 back. A 30 s timer on code 98
 * refreshes a visible slot, and the animation listeners remove the old view and make the new one
 * clickable once a transition ends.
 */
package com.ralbenia.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ralbenia.a3.sdk.base.AdListener;
import com.ralbenia.a3.sdk.base.StatusCode;
import com.ralbenia.a3.sdk.widget.AdView;

import java.lang.ref.WeakReference;
import java.util.Random;

public final class AdViewController implements AdResponseListener {
    
    /**
     * Static, so all controllers share one config; only the first constructor fills it, and slot
     * ids passed to later constructors are not stored.
     */
    private static AdConfig adConfig = null;
    AdView adView = null;
    /**
     * Weak so the controller does not keep the activity reachable; each use reads it again and, on
     * null, either sets an internal error or skips the work.
     */
    private WeakReference<Activity> activityRef = null;
    /**
     * True while a ShowAdTask is in flight; requestAd returns early while it is set, and
     * onAdResponse, cancelRequest and scheduleRefresh clear it.
     */
    private boolean requesting = false;
    private ShowAdTask showTask = null;
    /**
     * Startup flags, read and cleared by AdHandler case 96 and by requestAd; while either is true,
     * each response sends 96.
     */
    boolean firstRequest = true;
    private Random random = new Random(System.currentTimeMillis());
    AdHandler handler = null;
    private AdListener adListener = null;
    StatusCode statusCode = null;
    boolean firstShow = true;
    /**
     * Set by setAdVisible; while it is false, requestAd does nothing and 98 ticks do not refresh.
     */
    boolean adVisible = true;
    private DeviceInfo deviceInfo = null;
    /**
     * currentView is on screen; pendingView is loaded but stays hidden until refreshAd promotes
     * it, which leaves pendingView null.
     */
    private AdContentView currentView;
    private AdContentView pendingView;

    public AdViewController(Activity activity, AdView adView, String adSpaceId, String channelId, String adFormat, String adTitle) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.adView = adView;
        this.handler = new AdHandler(this);
        this.deviceInfo = DeviceInfo.getInstance(activity);

        if (LocationFinder.getInstance() == null) {
            LocationFinder.startTracking(activity.getApplicationContext());
        }

        // Only the first controller fills adConfig. The channel id is stored through
        // setAppKey and the ad format through setSdkVersion.
        if (adConfig == null) {
            adConfig = new AdConfig();
            adConfig.setAdSpaceId(adSpaceId);
            adConfig.setAppKey(channelId);
            adConfig.setSdkVersion(adFormat);
            AdConfig.reset();
            adConfig.setAdTitle(adTitle);
            AdUtils.fillDeviceInfo(activity, adConfig);
        }
    }

    final void refreshAd() {
        // The finally block always sends 99, so every refresh, even one with nothing to show,
        // starts the next requestAd.
        try {
            Context context = activityRef.get();
            if (pendingView == null) {
                // With nothing pending, only a failure is reported; a null status reaches
                // notifyStatus and is reported as NETWORK_ERROR.
                if (statusCode != StatusCode.SUCCESS) {
                    notifyStatus(statusCode);
                }
                return;
            } else {
                AdContentView oldView = currentView;
                currentView = pendingView;
                pendingView = null;

                // The new view is still GONE from its creation when it is added; each branch below
                // decides when it becomes visible.
                adView.addView(currentView);
                AdContentView newView = currentView;

                if (oldView != null) {
                    oldView.pauseMedia();
                    // The leaving view loses its click listener at once, so it cannot be clicked
                    // during its exit animation.
                    setClickListener(oldView, false);
                }

                // r runs from 0 to 99: below 40 slides (40%), 40 to 69 rotates (30%), and 70 and
                // up fades (30%); for example, r = 55 picks the rotation.
                int r = random.nextInt(100);
                if (r < 40) {
                    // One preset row serves both views: entries 0 to 3 are the old view's from-X,
                    // to-X, from-Y and to-Y, and entries 4 to 7 are the new view's, all relative
                    // to the view's own size.
                    int pos = random.nextInt(AnimationParams.presets.length);
                    if (oldView != null) {
                        TranslateAnimation fromAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, AnimationParams.presets[pos][0], TranslateAnimation.RELATIVE_TO_SELF,
                                AnimationParams.presets[pos][1], TranslateAnimation.RELATIVE_TO_SELF, AnimationParams.presets[pos][2], TranslateAnimation.RELATIVE_TO_SELF,
                                AnimationParams.presets[pos][3]);
                        fromAnim.setDuration(800);
                        fromAnim.setAnimationListener(new RemoveAfterAnimListener(this, oldView));
                        oldView.startAnimation(fromAnim);
                    }

                    newView.setVisibility(View.VISIBLE);
                    TranslateAnimation toAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, AnimationParams.presets[pos][4], TranslateAnimation.RELATIVE_TO_SELF,
                            AnimationParams.presets[pos][5], TranslateAnimation.RELATIVE_TO_SELF, AnimationParams.presets[pos][6], TranslateAnimation.RELATIVE_TO_SELF,
                            AnimationParams.presets[pos][7]);
                    toAnimation.setDuration(800);
                    toAnimation.setAnimationListener(new ShowNewAdListener(this, newView));
                    newView.startAnimation(toAnimation);
                } else if (r < 70) {
                    if (oldView != null) {
                        // The new view stays hidden while the old one turns from 0 to 90 degrees
                        // about the slot's center; SwapOutRunnable then removes the old view and
                        // turns the new one in from -90.
                        newView.setVisibility(View.GONE);
                        Animation leaveRotateAnimation = new Rotate3DAnimation(0, 90, adView.getWidth() / 2, adView.getHeight() / 2);
                        leaveRotateAnimation.setDuration(600);
                        leaveRotateAnimation.setFillAfter(true);
                        leaveRotateAnimation.setInterpolator(new AccelerateInterpolator());
                        leaveRotateAnimation.startNow();
                        leaveRotateAnimation.setAnimationListener(new SwapOutListener(this, oldView, newView));
                        oldView.startAnimation(leaveRotateAnimation);
                    } else {
                        rotateIn(newView);
                    }
                } else if (oldView != null) {
                    // Fade path: the old view fades out over 800 ms, then AlphaSwapRunnable
                    // removes it and fades the new one in.
                    newView.setVisibility(View.GONE);
                    AlphaAnimation leaveAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                    leaveAlphaAnimation.setDuration(800);
                    leaveAlphaAnimation.setFillAfter(true);
                    leaveAlphaAnimation.setInterpolator(new AccelerateInterpolator());
                    leaveAlphaAnimation.setAnimationListener(new AlphaSwapListener(this, oldView, newView));
                    leaveAlphaAnimation.startNow();
                    oldView.startAnimation(leaveAlphaAnimation);
                } else {
                    fadeIn(newView);
                }

                // Deletes the shown ad's row from the ad table by its key; this is skipped when
                // the activity is gone.
                if (context != null) {
                    AdCacheManager.getInstance(context.getApplicationContext()).deleteRecords("ad",
                            new StringBuilder("_id=").append(currentView.getKey()).toString());
                }
                notifyStatus(StatusCode.SUCCESS);
                return;
            }
        } finally {
            handler.sendEmptyMessage(99);
        }
    }

    /**
     * Restarts the 30 s refresh timer and allows a new request; the method is synchronized on this
     * controller.
     */
    public final synchronized void scheduleRefresh() {
        handler.removeMessages(98);
        handler.sendEmptyMessageDelayed(98, 30000L);
        requesting = false;
    }

    public final void setAdVisible(int visible) {
        // Only View.VISIBLE counts as visible; INVISIBLE and GONE both stop requests and
        // refreshes.
        if (visible == View.VISIBLE) {
            adVisible = true;
            return;
        } else {
            adVisible = false;
            return;
        }
    }

    public final void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Receives the ShowAdTask result. A loaded ad only becomes pendingView and is shown later, by
     * case 96 or a refresh; an ad whose view fails to load is released and recorded as
     * NETWORK_ERROR.
     */
    @Override
    public final void onAdResponse(AdBean adBean) {
        try {
            statusCode = adBean.statusCode;
            if (statusCode != StatusCode.SUCCESS) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                statusCode = StatusCode.INTERNAL_ERROR;
                Logger.info("AdViewController", "Context is null.");
                return;
            }
            AdContentView adItem = new AdContentView(activity, adConfig, adBean, this.deviceInfo.getAdHeight(), this.deviceInfo.getAdWidth());
            adItem.setVisibility(View.GONE);
            if (adItem.isLoaded()) {
                this.pendingView = adItem;
                return;
            } else {
                adItem.release();
                statusCode = StatusCode.NETWORK_ERROR;
                return;
            }
        } finally {
            // Runs on every path: it clears requesting and, while either startup flag is set,
            // sends 96 so the handler can show the ad or retry.
            requesting = false;
            if (firstRequest || firstShow) {
                handler.sendEmptyMessage(96);
            }
            Logger.debug("AdViewController", "once request finished(" + statusCode + ").");
        }
    }

    public final boolean hasAd() {
        return currentView != null;
    }

    /**
     * Stops the refresh timer and cancels the task without interrupting it; a cancelled task calls
     * onCancelled instead of delivering its result.
     */
    public final void cancelRequest() {
        handler.removeMessages(98);
        if (showTask != null) {
            showTask.cancel(false);
            showTask = null;
        }
        requesting = false;
    }

    /**
     * Checks run in this order: hidden slot, pending ad, lost activity, request in flight, no
     * network; only after all of them does it try the cache and then the network.
     */
    public final void requestAd() {
        Logger.debug("AdViewController", "request AD start...");
        if (!adVisible) {
            Logger.debug("AdViewController", "AdView is invisiable, so cancel request.");
            return;
        } else if (pendingView != null) {
            // An ad is already waiting, so nothing is fetched; firing 98 now refreshes the slot if
            // it is visible.
            handler.removeMessages(98);
            requesting = false;
            handler.sendEmptyMessage(98);
            return;
        } else {
            Context context = activityRef.get();
            if (context == null) {
                statusCode = StatusCode.INTERNAL_ERROR;
                Logger.debug("AdViewController", "context is null.");
                return;
            } else if (requesting) {
                Logger.debug("AdViewController", "requesting Ad.");
                return;
            } else if (!AdUtils.isNetworkAvailable(context)) {
                statusCode = StatusCode.NETWORK_ERROR;
                Logger.debug("AdViewController", "network is invaild, pass show AD.");
                return;
            } else {
                // Locks the shared config so that cache reads and context filling do not overlap
                // across controllers.
                synchronized (adConfig) {
                    // A non-null result holds the stored response text in [0] and its row id in
                    // [1].
                    String[] ad = AdCacheManager.getInstance(context.getApplicationContext()).getLatestAd();
                    if (ad != null) {
                        AdBean adBean = AdUtils.parseAdBean(ad[0]);
                        adBean.recordId = ad[1];
                        if (firstRequest) {
                            AdUtils.fillContextInfo(context, adConfig);
                        }

                        AdContentView adItem = new AdContentView(context, adConfig, adBean, this.deviceInfo.getAdHeight(), this.deviceInfo.getAdWidth());
                        adItem.setVisibility(View.GONE);
                        if (adItem.isLoaded()) {
                            this.pendingView = adItem;
                            statusCode = StatusCode.SUCCESS;
                            // During startup the cached ad is shown at once, and the 99 that
                            // refreshAd sends at its end starts the next request.
                            if (firstRequest || firstShow) {
                                this.firstRequest = false;
                                this.firstShow = false;
                                refreshAd();
                            }

                            return;
                        } else {
                            // A cached ad that will not load is deleted and released, and the
                            // method falls through to a network fetch.
                            AdCacheManager.getInstance(context).deleteRecords("ad", "_id=" + adBean.recordId);
                            adItem.release();
                        }
                    }
                }

                requesting = true;
                String requestUrl = AdUtils.buildRequestUrl(context, adConfig);
                showTask = new ShowAdTask(context, this);
                showTask.execute(new String[]{requestUrl});
                return;
            }
        }
    }

    final void setClickListener(AdContentView adItem, boolean isClickable) {
        if (isClickable) {
            adItem.setAdListener(adListener);
        } else {
            adItem.setOnClickListener(null);
        }
    }

    final void fadeIn(AdContentView adItem) {
        adItem.setVisibility(View.VISIBLE);
        AlphaAnimation showAnimation = new AlphaAnimation(0.0F, 1.0F);
        showAnimation.setDuration(600);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new AccelerateInterpolator());
        showAnimation.setAnimationListener(new FadeInListener(this, adItem));
        showAnimation.startNow();
        adItem.startAnimation(showAnimation);
    }

    /**
     * Turns the view from -90 to 0 degrees about the slot's center, finishing the rotation that
     * the leaving view started.
     */
    final void rotateIn(AdContentView adItem) {
        adItem.setVisibility(View.VISIBLE);
        Animation rotateAnimation = new Rotate3DAnimation(-90, 0, adView.getWidth() / 2, adView.getHeight() / 2);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setAnimationListener(new ShowAdAnimListener(this, adItem));
        rotateAnimation.startNow();
        adItem.startAnimation(rotateAnimation);
    }

    /**
     * Reports every outcome to the listener. On failure, a visible slot is hidden and its current
     * view released, and a null status is reported as NETWORK_ERROR.
     */
    private void notifyStatus(StatusCode statusCode) {
        if (statusCode != null && statusCode == StatusCode.SUCCESS) {
            if (adView.getVisibility() != View.VISIBLE) {
                adView.setVisibility(12);
            }
            Logger.info("AdViewController", "display the ad successfully.");
        } else {
            if (adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(20);
                if (currentView != null) {
                    currentView.release();
                    currentView = null;
                }
            }

            if (statusCode == null) {
                statusCode = StatusCode.NETWORK_ERROR;
            }
            Logger.info("AdViewController", "get AD failed(" + statusCode.toString() + ").");
        }
        if (adListener != null) {
            adListener.onReceiveAdStatus(adView, statusCode);
        }
    }

}
