package com.ralbenia.ad.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import adserver.AdServer;

import com.ralbenia.a3.sdk.base.AdListener;
import com.ralbenia.a3.sdk.base.StatusCode;
import com.ralbenia.a3.sdk.widget.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * An Activity, the stand-in ad server serving a folder the test writes, and an AdListener that
 * records what comes back. The library's static state is cleared before each test.
 */
public abstract class AdTestBase implements AdListener {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    final List<StatusCode> statuses = new CopyOnWriteArrayList<>();
    final List<String> clicks = new CopyOnWriteArrayList<>();
    int dismissed = 0;
    AdServer server;
    File ads;
    Activity activity;

    @Before
    public void setUpServer() throws Exception {
        for (String name : new String[] {"pid", "host", "path"}) {
            setStatic(AdManager.class, name, null);
        }
        setStatic(AdManager.class, "pidSet", false);
        setStatic(AdCacheManager.class, "instance", null);
        setStatic(AdViewController.class, "adConfig", null);
        setStatic(AdClickListener.class, "staleClicksDeleted", false);
        Globals.index = 0;
        ads = folder.newFolder("ads");
        for (String image : new String[] {"icon.png", "banner.png"}) {
            Files.copy(new File("stubs/server/ads", image).toPath(), new File(ads, image).toPath());
        }
        server = new AdServer(0, ads);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    String pid() {
        return "localhost:" + server.port() + "|/ad|site1|chan1|banner|0";
    }

    /** A text ad with an icon from the server, or an image ad when image is given. */
    void writeAd(String file, String count, String action, String clickUrl, String image) throws Exception {
        String media = image == null ? "\"adType\":\"txt\",\"iconUrl\":\"{server}/icon.png\""
                : "\"adType\":\"img\",\"imgUrl\":\"{server}/" + image + "\"";
        String json = "{\"imob\":{\"noFillCode\":\"1\",\"count\":\"" + count + "\",\"adId\":\"" + count
                + "\",\"actionType\":\"" + action + "\",\"clickUrl\":\"" + clickUrl + "\",\"title\":\"Ad "
                + count + "\",\"scrollText\":\"One line of the scroll text, then a second line of it, "
                + "and then a third line of the scroll text.\"," + media + "}}";
        Files.write(new File(ads, file).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    AdView show(String pid) {
        AdView adView = new AdView(activity, pid);
        attach(adView);
        return adView;
    }

    void attach(AdView adView) {
        adView.setAdListener(this);
        activity.setContentView(adView);
    }

    /** Runs the main looper, without moving its clock, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next ad to be fetched and held back, ready for the 30 s swap. */
    static void waitForPending(AdView adView) throws Exception {
        Object controller = field(adView, "loader");
        waitFor(() -> field(controller, "pendingView") != null);
    }

    /** The ad on show, once its transition has ended. */
    static AdContentView shownAd(AdView adView) {
        idleFor(1500);
        return (AdContentView) adView.getChildAt(adView.getChildCount() - 1);
    }

    static String title(View ad) {
        return ((TextView) ad.findViewById(3)).getText().toString();
    }

    @Override
    public void onReceiveAdStatus(AdView adView, StatusCode status) {
        statuses.add(status);
    }

    @Override
    public void onClick(String url) {
        clicks.add(url);
    }

    @Override
    public void onDismissScreen() {
        dismissed++;
    }
}
