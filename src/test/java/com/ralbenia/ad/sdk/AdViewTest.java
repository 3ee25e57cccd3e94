/*
 * Checks how an AdView gets its placement id and ad server: from a pid string passed in code, or,
 * when built from a layout attribute set, from the application's manifest meta-data. Each test
 * queues an ad JSON, attaches a view and then reads the path and query of the first request
 * recorded by the local AdServer. A four-field pid takes its host and path from meta-data, while a
 * six-field pid carries its own.
 */
package com.ralbenia.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.ralbenia.a3.sdk.base.StatusCode;
import com.ralbenia.a3.sdk.widget.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 1 and 2: an AdView made in code with a pid, and one made from a layout with the app's
 * manifest meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends AdTestBase {

    /**
     * Replaces the package's application meta-data through the Robolectric shadow with a pid, the
     * test server's port as host and "/meta" as request path. Call it before building a layout
     * AdView, since that constructor throws without meta-data.
     */
    private void setMetaData(String pid) {
        Bundle meta = new Bundle();
        meta.putString("ALLYES_PID", pid);
        meta.putString("HttpHost", "localhost:" + server.port());
        meta.putString("AD_DB", "/meta");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = meta;
    }

    @Test
    public void adViewInCodeRequestsFromThePidsServer() throws Exception {
        writeAd("a.json", "7", "call", "tel:1", null);
        show(pid());
        waitFor(() -> !statuses.isEmpty());

        assertEquals(StatusCode.SUCCESS, statuses.get(0));
        // The four pid fields map in order onto adspaceid, appkey, sdkversion and adtitle,
        // followed by width=320&height=50. The request is also the assertion message, so a failure
        // shows it.
        assertTrue(server.requests.get(0), server.requests.get(0)
                .startsWith("/ad?adspaceid=site1&appkey=chan1&sdkversion=banner&adtitle=0&width=320&height=50"));
    }

    @Test
    public void adViewFromLayoutTakesPidAndServerFromMetaData() throws Exception {
        // site2|chan2 should come out as adspaceid=site2&appkey=chan2 on the /meta path, which
        // shows both the pid and the path came from meta-data.
        setMetaData("site2|chan2|banner|0");
        writeAd("a.json", "7", "call", "tel:1", null);
        attach(new AdView(activity, Robolectric.buildAttributeSet().build()));
        waitFor(() -> !statuses.isEmpty());

        assertEquals(StatusCode.SUCCESS, statuses.get(0));
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("/meta?adspaceid=site2&appkey=chan2"));
    }

    @Test
    public void layoutWithoutMetaDataThrows() {
        assertThrows(IllegalArgumentException.class,
                () -> new AdView(activity, Robolectric.buildAttributeSet().build()));
    }

    @Test
    public void emptyOrMalformedPidThrows() {
        // Covers an empty pid, a null pid, a bad percent escape in the first field, three fields
        // and five fields. The pid is also the message, so the failing case is named.
        for (String pid : new String[] {"", null, "%zz|chan|banner|0", "site|chan|banner", "a|b|c|d|e"}) {
            assertThrows(pid, IllegalArgumentException.class, () -> new AdView(activity, pid));
        }
    }

    @Test
    public void fourFieldPidTakesServerFromMetaDataSixFieldPidItsOwn() throws Exception {
        // The meta-data pid is "unused", so a request for site4 shows the constructor's pid won
        // while the host and path still came from meta-data.
        setMetaData("unused|chan|banner|0");
        show("site4|chan4|banner|0");
        waitFor(() -> !server.requests.isEmpty());
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("/meta?adspaceid=site4"));

        // Clears the static adConfig on AdViewController so the next view sets the server again
        // from its own pid.
        setStatic(AdViewController.class, "adConfig", null);
        show(pid().replace("site1", "site6"));
        // anyMatch is used because the first view may have made more requests by now; only a site6
        // request on /ad, the path in pid(), proves the six-field pid was used.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("/ad?adspaceid=site6")));
    }
}
