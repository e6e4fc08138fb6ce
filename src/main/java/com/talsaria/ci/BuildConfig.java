package com.talsaria.ci;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
