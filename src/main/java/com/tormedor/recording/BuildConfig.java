package com.tormedor.recording;

public final class BuildConfig {
    public static final boolean ADD_MOB = true;

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.tormedor.recording";
}
