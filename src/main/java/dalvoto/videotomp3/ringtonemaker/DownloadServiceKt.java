/*
 * Holds one shared string constant, Download_TAG, with no behavior.
 */
package dalvoto.videotomp3.ringtonemaker;

public final class DownloadServiceKt {
    public static final String Download_TAG = "ringtone_download";
}
