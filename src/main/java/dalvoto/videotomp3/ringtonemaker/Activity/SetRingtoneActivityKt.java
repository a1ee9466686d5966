/*
 * Holds four string keys. CONTACT_NAME_EXTRA has the value CONTACT_NAME, and the other three match
 * their constant names.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class SetRingtoneActivityKt {

    public static final String URI_EXTRA = "URI_EXTRA";
    public static final String TONE_TYPE_EXTRA = "TONE_TYPE_EXTRA";
    public static final String FROM_RINGTONE_SET="FROM_RINGTONE_SET";
    public static final String CONTACT_NAME_EXTRA = "CONTACT_NAME";
}
