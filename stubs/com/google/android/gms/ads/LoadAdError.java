// Stand-in for Google Mobile Ads' LoadAdError; this stand-in never fills, so every load ends with a no-fill error.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Hands the no-fill failure to onFailed on the main looper, where the SDK reports load results. */
    public static void postNoFill(Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads")));
    }
}
