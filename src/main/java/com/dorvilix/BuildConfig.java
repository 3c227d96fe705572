package com.dorvilix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
