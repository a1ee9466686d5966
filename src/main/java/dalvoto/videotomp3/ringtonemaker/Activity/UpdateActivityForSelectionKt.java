/*
 * Holds two lowercase string keys and the request code RECORD_PERMISSION, with the value 24.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class UpdateActivityForSelectionKt {
    public static final String IS_ENABLED_MUSIC = "is_enabledMusic";
    public static final String IS_ENABLED_VIDEO = "is_enabledVideo";
    public static final int RECORD_PERMISSION = 24;
}
