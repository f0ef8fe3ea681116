package com.drataro.GFCone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
