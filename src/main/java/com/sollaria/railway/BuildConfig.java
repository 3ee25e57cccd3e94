package com.sollaria.railway;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
