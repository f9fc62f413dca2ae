package com.evroren.gifartsignature;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
