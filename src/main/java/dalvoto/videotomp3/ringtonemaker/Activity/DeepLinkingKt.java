/*
 * Holds a relative directory path, two string keys and one request code.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class DeepLinkingKt {
    /**
     * The path has no leading slash, so it has to be joined onto a storage root before it is used.
     */
    public static final String ROCKS_PLAYER_STATUSES_PATH = "Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos";
    public static final String VIDEO_PLAYER_DIRECTORY_URI = "VIDEO_PLAYER_DIRECTORY_URI";
    public static final String DELETE_ORIGINAL = "DELETE_ORIGINAL";
    public static final int OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE = 2987;
}
