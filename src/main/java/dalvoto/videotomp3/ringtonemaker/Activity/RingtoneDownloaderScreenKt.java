/*
 * Gathers string keys, request codes, and integer tone-type and view-type codes.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class RingtoneDownloaderScreenKt {
    public static final String DATA_MODEL_EXTRA = "DATA_MODEL";
    public static final String STATUS_MODEL_EXTRA = "STATUS_MODEL_EXTRA";
    public static final String PICK_RINGTONE_EXTRA = "PICK_RINGTONE";
    public static final String FROM_RINGTONE = "FROM_RINGTONE";


    public static final int REQUEST_CODE_FOR_CONTACTS = 346;

    public static final String NAME_EXTRA = "NAME_EXTRA";
    public static final String PATH_EXTRA = "PATH_EXTRA";
    public static final String POSITION_EXTRA = "POSITION_EXTRA";
    /**
     * RINGTONE_TYPE and RINGTONE_VIEW_TYPE are both 1, so a check that mixes tone types with view
     * types cannot tell them apart.
     */
    public static final int RINGTONE_TYPE = 1;
    /**
     * The type codes are 1, 2, 4 and 2346, not a contiguous range, so compare them against the
     * constants and do not use them as array indexes.
     */
    public static final int NOTIFICATION_TYPE = 2;
    public static final int CONTACT_TYPE = 2346;
    public static final String DOWNLOAD_SERVICE_MESSAGE = "DOWNLOAD_SERVICE_MESSAGE";
    public static final int NO_OF_THUMBNAILS = 16;
    public static final int ALARM_TYPE = 4;
    public static final int CATEGORY_VIEW_TYPE = 0;
    public static final int GET_CONTACT_REQUEST_CODE = 765;
    public static final int RINGTONE_VIEW_TYPE = 1;

}
