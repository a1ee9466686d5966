/*
 * Holds two int constants, ALARM_ and NOTIFICATION, for shared use.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

public final class AdapterForAudioTrimKt {
    public static final int ALARM_ = 4;
    public static final int NOTIFICATION = 2;
}
