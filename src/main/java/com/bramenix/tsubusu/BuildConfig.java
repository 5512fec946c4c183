package com.bramenix.tsubusu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
