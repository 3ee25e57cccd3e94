package com.ralbenia.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbenia.a3.sdk.widget.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Job 5: the text ad's parts, its rotating scroll text and touch to click; the image ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdContentViewTest extends AdTestBase {

    @Test
    public void textAdShowsIconTitleRotatingTextAndLogoAndClicksOnTouch() throws Exception {
        writeAd("a.json", "7", "call", "tel:1", null);
        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());
        AdContentView ad = shownAd(adView);

        assertNotNull(((ImageView) ad.findViewById(2)).getDrawable());
        assertEquals("Ad 7", title(ad));
        assertNotNull(((ImageView) ad.findViewById(5)).getDrawable());
        RotatingTextSwitcher scroll = (RotatingTextSwitcher) ad.getChildAt(2);
        assertTrue(scroll.lines.size() > 1);
        String first = ((TextView) scroll.getCurrentView()).getText().toString();
        assertEquals(scroll.lines.get(0), first);
        idleFor(3100);
        String second = ((TextView) scroll.getCurrentView()).getText().toString();
        assertEquals(scroll.lines.get(1), second);
        ad.pauseMedia();
        idleFor(3100);
        assertEquals(second, ((TextView) scroll.getCurrentView()).getText().toString());
        ad.resumeMedia();
        idleFor(3100);
        assertNotEquals(second, ((TextView) scroll.getCurrentView()).getText().toString());

        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertEquals(0, clicks.size());
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, clicks.size());

        assertTrue(new AdContentView(activity, new AdConfig(), null, 50, 320).isLoaded());
    }

    @Test
    public void imageAdShowsItsImageAndGifPlaysInGifImageView() throws Exception {
        Files.write(new File(ads, "anim.gif").toPath(), "GIF89a".getBytes(StandardCharsets.US_ASCII));
        writeAd("a.json", "7", "call", "tel:1", "anim.gif");
        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());
        GifImageView gif = (GifImageView) shownAd(adView).getChildAt(0);
        assertFalse("the shown GIF plays", (Boolean) field(gif, "paused"));

        Files.copy(new File(ads, "banner.png").toPath(), new File(activity.getCacheDir(), "9_banner.png").toPath());
        AdBean png = AdUtils.parseAdBean("{\"count\":\"9\",\"adType\":\"img\",\"imgUrl\":\"http://x/banner.png\"}");
        AdContentView pngAd = new AdContentView(activity, new AdConfig(), png, 50, 320);
        assertTrue(pngAd.isLoaded());
        ImageView image = (ImageView) pngAd.getChildAt(0);
        assertFalse(image instanceof GifImageView);
        assertNotNull(image.getDrawable());

        AdBean missing = AdUtils.parseAdBean("{\"count\":\"9\",\"adType\":\"img\",\"imgUrl\":\"http://x/none.png\"}");
        assertFalse(new AdContentView(activity, new AdConfig(), missing, 50, 320).isLoaded());
    }
}
