/*
 * Defines public string constants. Most values are the same text as the constant name, but
 * OUTPUT_FILE_EXTRA and PURPOSE_EXTRA leave out that suffix, so code should use the constants
 * instead of retyping the names.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class ActivityForPlaySongKt {
    public final static String OUTPUT_FILE_EXTRA = "OUTPUT_FILE";
    public final static String PROGRESS_EXTRA = "PROGRESS_EXTRA";
    public final static String PURPOSE_EXTRA = "PURPOSE";
    public final static String PURPOSE_SUCCESS = "PURPOSE_SUCCESS";
    public final static String PURPOSE_PROGRESS = "PURPOSE_PROGRESS";
    public final static String PURPOSE_CANCEL = "PURPOSE_CANCEL";
    public final static String PURPOSE_FAILURE = "PURPOSE_FAILURE";
    public final static String SERVICE_MESSAGE = "SERVICE_MESSAGE";
    public final static String BITRATE_EXTRA = "BITRATE_EXTRA";

}
