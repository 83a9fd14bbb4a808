package com.solvetec.soft.android.moving40;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
