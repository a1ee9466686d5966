/*
 * Holds a single public string constant whose value is the same text as its name.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class ActivityForAudioMergerKt {
    public final static String HAS_SET_EXTRA = "HAS_SET_EXTRA";
}
