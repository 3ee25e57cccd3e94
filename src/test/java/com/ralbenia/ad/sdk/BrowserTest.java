/*
 * Drives the dialog browser that a browser-type ad click opens: the tracked click URL it loads,
 * its title, the back key, the button bar and reuse across clicks. openBrowser queues a browser
 * ad, shows it, clicks the shown AdContentView and reads the AdBrowser out of the click listener's
 * browser field, so each test works on the instance the listener keeps. Button states are read
 * from the pixel colour of each ImageView's bitmap and from the reload button's tag.
 */
package com.ralbenia.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbenia.a3.sdk.widget.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 7: the in-app browser opened by a browser ad's click.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends AdTestBase {

    /**
     * Reads pixel (1,1) of the button's bitmap. The tests only compare these values with each
     * other, so a state change shows up as a colour change without knowing the actual colours.
     */
    private static int color(View button) {
        return ((BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * Builds a single MotionEvent at (1,1) with equal down and event times and dispatches it
     * straight to the view, so its touch handling runs as it would for a real press.
     */
    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private AdBrowser openBrowser() throws Exception {
        writeAd("a.json", "7", "browser", "http://example.com/", null);
        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());
        AdContentView ad = shownAd(adView);
        ad.performClick();
        // The listener keeps the AdBrowser in a field named browser. Reading it lets later clicks
        // be checked against the same instance.
        return (AdBrowser) field(shadowOf(ad).getOnClickListener(), "browser");
    }

    @Test
    public void browserShowsTrackedUrlAndClosesWithDone() throws Exception {
        AdBrowser browser = openBrowser();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String tracked = shadowOf(browser.webView).getLastLoadedUrl();
        // The WebView first loads the click-report URL on the test server with adspaceid=banner,
        // ad id 7 and the browser action. The landing URL comes last, percent-encoded, as the url
        // parameter, which AdServer answers with a 302 to that address.
        assertTrue(tracked, tracked.startsWith("http://localhost:" + server.port()
                + "/ad/click?adspaceid=banner&adid=7&action=browser&"));
        assertTrue(tracked, tracked.endsWith("&url=http%3A%2F%2Fexample.com%2F"));
        // The shadow WebView fetches no pages, so the title is fed through the chrome client by
        // hand and must appear in the title bar.
        shadowOf(browser.webView).getWebChromeClient().onReceivedTitle(browser.webView, "Landing");
        assertEquals("Landing", browser.titleView.getText().toString());

        browser.webView.loadUrl("http://example.com/next");
        // After one more page, Back sent to the dialog steps the WebView back to the tracked URL
        // instead of closing the dialog.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(tracked, shadowOf(browser.webView).getLastLoadedUrl());

        // The container's third child is the button bar; in it, the first child is back, the third
        // is reload and the fifth is Done.
        ViewGroup bar = (ViewGroup) browser.container.getChildAt(2);
        bar.getChildAt(4).performClick();
        // idleFor runs posted work before the base class's dismissed count and the dialog state
        // are checked.
        idleFor(1000);
        assertEquals(1, dismissed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buttonsFollowPressAndLoadingAndTheBrowserIsReused() throws Exception {
        AdBrowser browser = openBrowser();
        ViewGroup bar = (ViewGroup) browser.container.getChildAt(2);
        // There is no history yet, so the back button starts disabled.
        assertFalse(bar.getChildAt(0).isEnabled());
        View done = bar.getChildAt(4);
        int normal = color(done);
        touch(done, MotionEvent.ACTION_DOWN);
        int pressed = color(done);
        // Pressing Done changes its colour and releasing restores it; gaining focus also draws the
        // pressed colour.
        assertTrue(normal != pressed);
        touch(done, MotionEvent.ACTION_UP);
        assertEquals(normal, color(done));
        done.getOnFocusChangeListener().onFocusChange(done, true);
        assertEquals(pressed, color(done));

        View reload = bar.getChildAt(2);
        // The reload tag is 0 when idle and 1 while a page loads. onPageStarted and onPageFinished
        // are called by hand to switch it.
        assertEquals(0, reload.getTag());
        int reloadColor = color(reload);
        shadowOf(browser.webView).getWebViewClient().onPageStarted(browser.webView, "http://example.com/", null);
        assertEquals(1, reload.getTag());
        touch(reload, MotionEvent.ACTION_DOWN);
        assertEquals(pressed, color(reload));
        browser.webView.loadUrl("http://example.com/next");
        reload.performClick();
        // Reload loads the browser's startUrl again, not the page just visited.
        assertEquals(browser.startUrl, shadowOf(browser.webView).getLastLoadedUrl());
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "http://example.com/");
        assertEquals(0, reload.getTag());
        assertEquals(reloadColor, color(reload));

        AdView adView = (AdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        AdContentView ad = (AdContentView) adView.getChildAt(0);
        ad.performClick();
        // A second click on the shown ad reuses the listener's browser, and only one dialog has
        // been shown in total.
        assertSame(browser, field(shadowOf(ad).getOnClickListener(), "browser"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
