package com.zaldetro.brisca;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
