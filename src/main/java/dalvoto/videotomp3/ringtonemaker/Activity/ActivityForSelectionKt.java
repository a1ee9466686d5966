/*
 * Holds public string constants, most of them the same text as their names. SHOW_TIMER_FLAG has
 * the value SHOW_TIMER, which drops the _FLAG part.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class ActivityForSelectionKt {
    public final static String CURRENT_TIME = "CURRENT_TIME";
    public final static String RECORDER_RECEIVER = "RECORDER_RECEIVER";
    public final static String FROM_RINGTONE_CUTTER = "FROM_RINGTONE_CUTTER";
    public final static String SHOW_TIMER_FLAG = "SHOW_TIMER";

    public final static String SHOW_TRENDING = "SHOW_TRENDING";
    public final static String SHOW_TRENDING_NOT = "SHOW_TRENDING_NOT";
    public final static String FROM_SET_LOCAL_MUSIC = "FROM_SET_LOCAL_MUSIC";
    /**
     * The three *_DEFAULT_PATH_KEY values leave out the _KEY suffix, so any code that matches on
     * the raw string must use the value without _KEY.
     */
    public final static String NOTIFICATION_DEFAULT_PATH_KEY = "NOTIFICATION_DEFAULT_PATH";
    public final static String RINGTONE_DEFAULT_PATH_KEY = "RINGTONE_DEFAULT_PATH";
    public final static String ALARM_DEFAULT_PATH_KEY = "ALARM_DEFAULT_PATH";
    public final static String PLAY_VIDEOS = "PLAY_VIDEOS";

}
