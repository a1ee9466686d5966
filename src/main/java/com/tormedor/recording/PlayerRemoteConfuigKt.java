package com.tormedor.recording;

/**
 * Lookups use the string values, so renaming a constant is harmless but editing its value changes
 * the key.
 */
public final class PlayerRemoteConfuigKt {

    public static final String ADMOB_TEST_DEVICEID = "YOUR_TEST_DEVICE_ID";

    private static final String BANNER_ADUNIT_ID = "banner_adunit_id";

    private static final String EXIT_MEDIUM_RECTANGLE_BANNER_ADUNIT_ID = "exit_medium_rectangle_banner_adunit_id";

    private static final String HOME_AD_DISPLAY_TIME = "home_ad_display_time";

    public static final String RECORDER_BANNER_ADUNIT_ID = "recorder_banner_adunit_id";

    private static final String SPLASH_BANNER_ADUNIT_ID = "splash_banner_adunit_id";

    private static final String TRENDING_YOUTUBE_VIDEO = "trending_youtube_video";

    /**
     * Fixed at 100 and inlined into callers at compile time; it is never read from the
     * home_ad_display_time key.
     */
    public static final long homeAdDisplayTime = 100;

    public static final String cp_data = "cp_data";

    public static final String exoplayer_videoplayer_cpdata = "exoplayer_videoplayer_cpdata";

    public static final String game_card_clck_url = "game_card_clck_url";

    public static final String gamesectionfor_nonpremium = "gamesectionfor_nonpremium";

    public static final String player_activity_cpdata = "player_activity_cpdata";

    public static final String ringtonedownloader_cpdata = "ringtonedownloader_cpdata";
}
