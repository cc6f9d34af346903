package com.garronix.ygcar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
