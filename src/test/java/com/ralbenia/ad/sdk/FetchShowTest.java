/*
 * Exercises AdView's fetch-and-show cycle against the local AdServer. A fetched ad's images are
 * saved in the cache folder, the view is shown or hidden by the outcome, and the status codes
 * collected in the base class's statuses list are checked in order. Time moves through idleFor on
 * the Robolectric clock while network work runs on real threads, so the tests mix polling waits
 * with clock advances. AdServer hands out the folder's *.json files in name order and in turn,
 * which is how rotation goes from ad 7 to ad 8.
 */
package com.ralbenia.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;

import adserver.AdServer;

import com.ralbenia.a3.sdk.base.StatusCode;
import com.ralbenia.a3.sdk.widget.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Jobs 3, 4, 8 and 9: fetch and show, rotation, the image cache and the location in requests.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchShowTest extends AdTestBase {

    /**
     * Looks up the AdCacheManager singleton by the application context so the tests can read and
     * seed stored ads.
     */
    private AdCacheManager cache() {
        return AdCacheManager.getInstance(activity.getApplicationContext());
    }

    @Test
    public void fetchedAdIsCachedShownAndReported() throws Exception {
        writeAd("a.json", "7", "call", "tel:1", null);
        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());

        assertEquals(Arrays.asList(StatusCode.SUCCESS), statuses);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Ad 7", title(shownAd(adView)));
        // Images are cached as the ad id, an underscore and the file name, so ad 7's icon becomes
        // 7_icon.png.
        assertTrue(new File(activity.getCacheDir(), "7_icon.png").isFile());
        String request = server.requests.get(0);
        // Each device field must appear as its own &name= parameter. Only the package value is
        // checked, against Robolectric's default package.
        for (String field : new String[] {"deviceid=", "os=", "model=", "screen=", "lang=",
                "package=org.robolectric.default", "network=", "location="}) {
            assertTrue(field, request.contains("&" + field));
        }
    }

    @Test
    public void failuresAreReportedAndHideTheView() throws Exception {
        // An ad whose icon can't be downloaded is not shown and not stored.
        new File(ads, "icon.png").delete();
        // With the icon file gone, AdServer answers its download with 404. The test expects
        // NETWORK_ERROR, an empty GONE view and nothing stored.
        writeAd("a.json", "7", "call", "tel:1", null);
        AdView broken = show(pid());
        waitFor(() -> !statuses.isEmpty());
        assertEquals(StatusCode.NETWORK_ERROR, statuses.get(0));
        assertEquals(View.GONE, broken.getVisibility());
        assertEquals(0, broken.getChildCount());
        assertNull(cache().getLatestAd());

        // An unreachable server.
        statuses.clear();
        setStatic(AdViewController.class, "adConfig", null);
        // A six-field pid pointing at port 1, where nothing listens, so the request cannot
        // connect.
        show("localhost:1|/ad|site1|chan1|banner|0");
        waitFor(() -> !statuses.isEmpty());
        assertEquals(StatusCode.NETWORK_ERROR, statuses.get(0));

        // A shown ad, then the server has none: the view hides.
        statuses.clear();
        writeAd("a.json", "7", "call", "tel:1", "banner.png");
        // With b.json as the no-fill reply, AdServer answers the first request with a.json and the
        // next with no fill.
        Files.write(new File(ads, "b.json").toPath(), AdServer.NO_FILL.getBytes());
        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());
        assertEquals(View.VISIBLE, adView.getVisibility());
        Object controller = field(adView, "loader");
        // Polls the controller's private statusCode until the second load has seen no fill. The
        // view only reports NO_FILL and hides after idleFor moves the clock 30 s.
        waitFor(() -> field(controller, "statusCode") == StatusCode.NO_FILL);
        idleFor(30000);
        assertEquals(Arrays.asList(StatusCode.SUCCESS, StatusCode.NO_FILL), statuses);
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void noNetworkMakesNoRequestAndReportsNetworkError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. Over 31 s of clock, no request reaches the
        // server, and the view reports NETWORK_ERROR and hides.
        shadowOf(cm).setActiveNetworkInfo(null);
        writeAd("a.json", "7", "call", "tel:1", null);
        AdView adView = show(pid());
        idleFor(31000);
        assertEquals(StatusCode.NETWORK_ERROR, statuses.get(0));
        assertEquals(View.GONE, adView.getVisibility());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void nextAdIsSwappedInEveryThirtySeconds() throws Exception {
        writeAd("a.json", "7", "call", "tel:1", null);
        writeAd("b.json", "8", "call", "tel:1", null);
        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());
        waitForPending(adView);
        assertEquals("Ad 7", title(shownAd(adView)));

        // The swap follows the clock: at 25 s there is still only one status, and by 30 s ad 8 has
        // replaced ad 7 with the view still holding one child.
        idleFor(25000);
        assertEquals(1, statuses.size());
        idleFor(5000);
        assertEquals(2, statuses.size());
        assertEquals("Ad 8", title(shownAd(adView)));
        assertEquals(1, adView.getChildCount());
    }

    @Test
    public void storedAdIsShownFirstAndDeleted() throws Exception {
        // Seeds stored ad 5 with its icon already cached as 5_icon.png, so it can be shown without
        // downloading from its iconUrl.
        Files.copy(new File(ads, "icon.png").toPath(), new File(activity.getCacheDir(), "5_icon.png").toPath());
        ContentValues values = new ContentValues();
        values.put("ad", "{\"imob\":{\"count\":\"5\",\"title\":\"Stored\",\"iconUrl\":\"http://gone/icon.png\"}}");
        cache().insertAd(values);

        AdView adView = show(pid());
        // The stored ad is shown at once, before any wait, and is removed from the store once
        // shown.
        assertEquals(Arrays.asList(StatusCode.SUCCESS), statuses);
        assertEquals("Stored", title(adView.getChildAt(0)));
        assertNull(cache().getLatestAd());
    }

    @Test
    public void hiddenViewAndLostFocusMakeNoRequests() throws Exception {
        writeAd("a.json", "7", "call", "tel:1", null);
        // A GONE view attached for over a minute of clock must make no request. The real sleep
        // gives background threads time to reach the server.
        AdView hidden = new AdView(activity, pid());
        hidden.setVisibility(View.GONE);
        attach(hidden);
        idleFor(61000);
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());

        AdView adView = show(pid());
        waitFor(() -> !statuses.isEmpty());
        waitForPending(adView);
        // Without window focus, a minute passes with no new status. Once focus returns, 30 s
        // brings the next one.
        adView.onWindowFocusChanged(false);
        idleFor(61000);
        assertEquals(1, statuses.size());
        adView.onWindowFocusChanged(true);
        idleFor(30000);
        assertEquals(2, statuses.size());
    }

    @Test
    public void cacheHitIsTouchedAndFullCacheLosesOldestThirty() throws Exception {
        File dir = activity.getCacheDir();
        // An hour back, so every seeded file is older than the new download; 7_icon.png is the
        // oldest, then f1 through f49 in order.
        long old = System.currentTimeMillis() - 3600000;
        Files.copy(new File(ads, "icon.png").toPath(), new File(dir, "7_icon.png").toPath());
        new File(dir, "7_icon.png").setLastModified(old);
        // 49 filler files plus 7_icon.png make 50 files in the cache folder before the fetch.
        for (int i = 1; i < 50; i++) {
            File f = new File(dir, "f" + i);
            f.createNewFile();
            f.setLastModified(old + i * 1000);
        }
        // The ad's icon and banner both point at this server through {server}; only the banner is
        // not yet cached.
        Files.write(new File(ads, "a.json").toPath(), ("{\"imob\":{\"count\":\"7\",\"title\":\"Ad 7\","
                + "\"iconUrl\":\"{server}/icon.png\",\"bgUrl\":\"{server}/banner.png\"}}").getBytes());
        show(pid());
        waitFor(() -> !statuses.isEmpty());

        assertEquals(StatusCode.SUCCESS, statuses.get(0));
        // No /icon.png request means the cached icon was used. Its survival below, though it
        // started oldest, shows the hit refreshed it.
        assertFalse(server.requests.contains("/icon.png"));
        assertTrue(new File(dir, "7_banner.png").isFile());
        // 50 seeded files plus 7_banner.png make 51, and 36 remain, so 15 were removed: f1 to f15,
        // the oldest after the refreshed icon. f16 is kept.
        assertEquals(36, dir.listFiles().length);
        for (int i = 1; i <= 15; i++) {
            assertFalse("f" + i, new File(dir, "f" + i).exists());
        }
        assertTrue(new File(dir, "7_icon.png").exists() && new File(dir, "f16").exists());
    }

    @Test
    public void locationGoesIntoRequestsWithPermission() throws Exception {
        // Grants both location permissions and gives both providers the same last known fix.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(121.5);
        location.setLatitude(31.25);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, location);
        }
        // Clears the LocationFinder singleton so a new instance reads these shadowed providers.
        setStatic(LocationFinder.class, "instance", null);
        AdView adView = new AdView(activity, pid());
        // Waits for a fix before attaching, so the first request already carries it.
        waitFor(() -> LocationFinder.getInstance().lastLocation != null);
        attach(adView);
        waitFor(() -> !server.requests.isEmpty());
        // The location field is longitude, then latitude, joined by a bar encoded as %7C.
        assertTrue(server.requests.get(0), server.requests.get(0).contains("&location=121.5%7C31.25"));
    }
}
