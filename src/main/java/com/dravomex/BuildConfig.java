package com.dravomex;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
