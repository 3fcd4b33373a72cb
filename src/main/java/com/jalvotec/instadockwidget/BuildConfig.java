package com.jalvotec.instadockwidget;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
