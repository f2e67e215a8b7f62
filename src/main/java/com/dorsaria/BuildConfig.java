package com.dorsaria;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
