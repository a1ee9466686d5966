/*
 * Defines four string keys, each the same text as its name, for minimum, maximum, left and right
 * duration values.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class ActivityForVideoCutterKt {
    public static final String MIN_EXTRA = "MIN_EXTRA";
    public static final String MAX_EXTRA = "MAX_EXTRA";
    public static final String DURATION_LEFT_EXTRA = "DURATION_LEFT_EXTRA";

    public static final String DURATION_RIGHT_EXTRA = "DURATION_RIGHT_EXTRA";



}
