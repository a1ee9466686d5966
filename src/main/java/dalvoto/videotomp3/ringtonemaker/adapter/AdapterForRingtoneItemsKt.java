package dalvoto.videotomp3.ringtonemaker.adapter;

import ads.NativeAdData;

/**
 * Holds static state, so every adapter instance reads and changes the same values.
 */
public final class AdapterForRingtoneItemsKt {
    /**
     * This can be changed through setAD_DISPLAY_FREQUENCY, so read it with the getter rather than
     * assuming 10.
     */
    private static int AD_DISPLAY_FREQUENCY = 10;
    private static int AD_TYPE = 1;
    public static final int CATEGORY_VIEW_TYPE = 0;
    public static final int RINGTONE_VIEW_TYPE = 2;
    private static int ad_count;
    private static NativeAdData mNativeAd;
    /**
     * pos starts as null until setPos is called, so callers must handle null.
     */
    private static Integer pos;
    public static final int ALARM_TYPE = 4;
    /**
     * 2346 stays distinct from the 1, 2 and 4 codes used elsewhere in this class.
     */
    public static final int CONTACT_TYPE = 2346;
    /**
     * ITEM_TYPE and AD_TYPE both start at 1, the same value as RINGTONE_TYPE.
     */
    private static int ITEM_TYPE = 1;
    public static final int NOTIFICATION_TYPE = 2;
    public static final int RINGTONE_TYPE = 1;

    public static final int getAD_DISPLAY_FREQUENCY() {
        return AD_DISPLAY_FREQUENCY;
    }

    public static final int getAD_TYPE() {
        return AD_TYPE;
    }

    public static final int getITEM_TYPE() {
        return ITEM_TYPE;
    }

    public static final NativeAdData getMNativeAd() {
        return mNativeAd;
    }

    public static final Integer getPos() {
        return pos;
    }

    public static final void setAD_DISPLAY_FREQUENCY(int i) {
        AD_DISPLAY_FREQUENCY = i;
    }

    public static final void setAD_TYPE(int i) {
        AD_TYPE = i;
    }

    public static final void setITEM_TYPE(int i) {
        ITEM_TYPE = i;
    }

    public static final void setMNativeAd(NativeAdData mNativeAd) {
        AdapterForRingtoneItemsKt.mNativeAd = mNativeAd;
    }

    public static final void setPos(Integer pos) {
        AdapterForRingtoneItemsKt.pos = pos;
    }
}
