package com.ralbenia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * Runs the example under Robolectric, the host here, against the stand-in ad server serving
 * stubs/server/ads: 31 s of looper time, the first ad and the swap to the second.
 * mvn -B -q test -Dtest=ExampleMain
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer(0, new File("stubs/server/ads").getAbsoluteFile());
        try {
            Intent intent = new Intent().putExtra("server", "localhost:" + server.port());
            Robolectric.buildActivity(ExampleActivity.class, intent).setup();
            // Ads are fetched on real threads; the looper's clock moves 100 ms at a time.
            for (int i = 0; i < 310; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } finally {
            server.stop();
        }
    }
}
