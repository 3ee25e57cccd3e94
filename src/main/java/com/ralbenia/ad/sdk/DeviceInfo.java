package com.ralbenia.ad.sdk;

import android.content.Context;

/**
 * Size of the ad area, 320 x 50 dp, in pixels of the device's screen.
 */
public final class DeviceInfo {

    private final int adWidth;
    private final int adHeight;

    private DeviceInfo(float density) {
        adWidth = Math.round(320 * density);
        adHeight = Math.round(50 * density);
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context.getResources().getDisplayMetrics().density);
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    /**
     * The bundled image set for a screen density: 1 below 1.5, 2 below 2.5, else 3.
     */
    public static int scale(float density) {
        if (density < 1.5f) {
            return 1;
        } else if (density < 2.5f) {
            return 2;
        }
        return 3;
    }
}
