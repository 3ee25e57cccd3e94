/*
 * Tests what an AdClickListener does on click: the intent it starts for each action type, the
 * click report sent to the ad server and the per-day click count kept by AdCacheManager. The
 * listener helper builds the AdBean and AdConfig directly and points AdManager at the local
 * AdServer, so most checks need no fetch. Click reports are picked out by their /ad/click path
 * among the server's recorded requests. The daily-limit test backdates a stored click to show old
 * counts being dropped.
 */
package com.ralbenia.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ralbenia.a3.sdk.widget.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: the click actions, the click report and the daily click limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickTest extends AdTestBase {

    /**
     * Builds a listener without fetching. The JSON gives count and adId the same value, and the
     * config's sdk version "banner" becomes the click report's adspaceid. The test object is
     * passed as the callback that fills clicks.
     */
    private AdClickListener listener(String count, String action, String url) {
        AdManager.setServer("localhost:" + server.port(), "/ad");
        AdBean bean = AdUtils.parseAdBean("{\"count\":\"" + count + "\",\"adId\":\"" + count + "\"}");
        bean.actionType = action;
        bean.clickUrl = url;
        AdConfig config = new AdConfig();
        config.setSdkVersion("banner");
        return new AdClickListener(activity, config, bean, this);
    }

    private Intent click(String action, String url) {
        listener("7", action, url).onClick(null);
        // Returns the next activity Robolectric recorded as started, or null when the click
        // started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private long clickReports() {
        // AdServer adds each request to its list as it arrives, so this count of click-path
        // requests only grows.
        return server.requests.stream().filter(r -> r.startsWith("/ad/click?")).count();
    }

    @Test
    public void clickDialsReportsAndCountsTheClick() throws Exception {
        writeAd("a.json", "7", "call", "tel:10086", null);
        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());
        shownAd(adView).performClick();

        assertEquals("tel:10086", clicks.get(0));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        // The report arrives asynchronously, so the test polls for exactly one. It carries the ad
        // id and the call action in the query, with the tel URL percent-encoded at the end.
        waitFor(() -> clickReports() == 1);
        String report = server.requests.stream().filter(r -> r.startsWith("/ad/click?")).findFirst().get();
        assertTrue(report, report.startsWith("/ad/click?adspaceid=banner&adid=7&action=call&"));
        assertTrue(report, report.endsWith("&url=tel%3A10086"));
        assertEquals(1, AdCacheManager.getInstance(activity).getClickCount("banner", "7"));
    }

    @Test
    public void actionsStartTheirIntents() {
        // An sms URL can carry a body after a bar. "sms:10086|hello" gives SENDTO with sms_body
        // "hello"; without the bar no such extra is set.
        Intent sms = click("sms", "sms:10086|hello");
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertFalse(click("sms", "sms:10086").hasExtra("sms_body"));

        Intent map = click("gps", "geo:31.2,121.4");
        assertEquals("http://maps.google.com/maps?q=31.2,121.4(I am here.)&z=16", map.getDataString());
        assertEquals("http://maps.google.com/maps?q=31.2,121.4(Shop)&z=16", click("gps", "geo:31.2,121.4|Shop").getDataString());

        Intent mail = click("email", "mailto:a@b.c|Subject|Body");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("a@b.c", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
        // email needs exactly three bar-separated parts (address, subject, body); two or four
        // parts start no activity.
        assertNull(click("email", "mailto:a@b.c|Subject"));
        assertNull(click("email", "mailto:a@b.c|Subject|Body|More"));

        assertEquals("video/*", click("video", "http://v.example/a.mp4").getType());
        Intent other = click("market", "market://details?id=x");
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("market://details?id=x", other.getDataString());
    }

    @Test
    public void clicksOverTheDailyLimitAreNotReported() throws Exception {
        // With Globals.index at 1, the assertions below expect only the first click on an ad to be
        // reported.
        Globals.index = 1;
        AdCacheManager.getInstance(activity).recordClick("banner", "old");
        try (DatabaseHelper db = new DatabaseHelper(activity)) {
            // Backdates the stored click for ad "old" to a past day. The zero count for "old"
            // after the next click shows such rows are dropped.
            db.getWritableDatabase().execSQL("UPDATE ad_click SET date='20000101'");
        }

        click("call", "tel:1");
        waitFor(() -> clickReports() == 1);
        assertEquals(0, AdCacheManager.getInstance(activity).getClickCount("banner", "old"));
        assertEquals(1, AdCacheManager.getInstance(activity).getClickCount("banner", "7"));
        click("call", "tel:1");
        // A fixed sleep, because an absent report can't be polled for; 300 ms gives a stray report
        // time to arrive. The callback still ran, as the two entries in clicks show.
        Thread.sleep(300);
        assertEquals(1, clickReports());
        assertEquals(2, clicks.size());

        // Ad 7 is already at its limit, so its browser loads the landing URL directly instead of
        // the tracked click URL.
        AdClickListener browserOver = listener("7", "browser", "http://example.com/");
        browserOver.onClick(null);
        AdBrowser browser = (AdBrowser) field(browserOver, "browser");
        assertEquals("http://example.com/", shadowOf(browser.webView).getLastLoadedUrl());

        // Ad 8 has no clicks yet, so its browser loads the click-report URL and the click is
        // counted.
        AdClickListener browserUnder = listener("8", "browser", "http://example.com/");
        browserUnder.onClick(null);
        browser = (AdBrowser) field(browserUnder, "browser");
        assertTrue(shadowOf(browser.webView).getLastLoadedUrl().startsWith("http://localhost:" + server.port() + "/ad/click?"));
        assertEquals(1, AdCacheManager.getInstance(activity).getClickCount("banner", "8"));
    }
}
