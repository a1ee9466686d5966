package com.tormedor.recording;

public final class RecorderRemoteConfigUtilsKt {

    /**
     * Value differs from the constant's name: the key is "enable_disable_trim_button".
     */
    private static final String ENABLE_DISABLE_TRIM_BUTTON_FROM_RECORDING = "enable_disable_trim_button";
}
