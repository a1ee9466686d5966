/*
 * Defines two int view-type constants: 0 for item rows and 1 for ad rows.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

public final class AdapterForOutputFolderKt {
    public static final int VIEW_TYPE_AD = 1;
    public static final int VIEW_TYPE_ITEMS = 0;
}
