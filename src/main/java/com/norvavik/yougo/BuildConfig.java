package com.norvavik.yougo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
