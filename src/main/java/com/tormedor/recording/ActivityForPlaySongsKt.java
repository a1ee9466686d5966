/*
 * Holds string constants. Each value equals its constant name except OUTPUT_FILE_EXTRA and
 * PURPOSE_EXTRA, whose values drop the _EXTRA suffix.
 */
package com.tormedor.recording;

public final class ActivityForPlaySongsKt {

    public static final String BITRATE_EXTRA = "BITRATE_EXTRA";

    public static final String DURATION_LEFT_EXTRA = "DURATION_LEFT_EXTRA";

    public static final String DURATION_RIGHT_EXTRA = "DURATION_RIGHT_EXTRA";

    public static final String MAX_EXTRA = "MAX_EXTRA";

    public static final String MIN_EXTRA = "MIN_EXTRA";

    /**
     * The value is OUTPUT_FILE, not OUTPUT_FILE_EXTRA, so readers must use this constant or that
     * exact string.
     */
    public static final String OUTPUT_FILE_EXTRA = "OUTPUT_FILE";

    public static final String PITCH_EXTRA = "PITCH_EXTRA";

    public static final String POSITION_EXTRA = "POSITION_EXTRA";

    public static final String PROGRESS_EXTRA = "PROGRESS_EXTRA";

    public static final String PURPOSE_CANCEL = "PURPOSE_CANCEL";

    /**
     * The value is PURPOSE; the PURPOSE_ constants below are its possible values.
     */
    public static final String PURPOSE_EXTRA = "PURPOSE";

    public static final String PURPOSE_FAILURE = "PURPOSE_FAILURE";

    public static final String PURPOSE_PROGRESS = "PURPOSE_PROGRESS";

    public static final String PURPOSE_SUCCESS = "PURPOSE_SUCCESS";

    public static final String SERVICE_MESSAGE = "SERVICE_MESSAGE";
}
