package com.edu.logistics;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
