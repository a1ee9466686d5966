/*
 * Defines two int view-type constants, 0 and 2, for list rows.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

public final class AdapterForSetRingtoneKt {
    public static final int VIEW_TYPE_CARDS = 2;
    public static final int VIEW_TYPE_CONTACT = 0;
}
