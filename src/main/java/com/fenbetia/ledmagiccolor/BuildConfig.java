package com.fenbetia.ledmagiccolor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
