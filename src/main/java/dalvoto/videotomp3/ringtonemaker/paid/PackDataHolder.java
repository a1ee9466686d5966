/*
 * Enum singleton holding one process-wide list of in-app SKU strings behind static accessors. The
 * setter replaces the stored reference and the getter returns that same list, so callers share
 * changes to it.
 */
package dalvoto.videotomp3.ringtonemaker.paid;

import java.util.ArrayList;

public enum PackDataHolder {

    INSTANCE;

    private ArrayList<String> inAppSkuList;

    public static ArrayList<String> getInAppData() {
        return INSTANCE.inAppSkuList;
    }

    public static boolean hasData() {
        // Only reports whether a list was set; an empty list still counts as data.
        return INSTANCE.inAppSkuList != null;
    }

    public static void setInAppData(ArrayList<String> inAppSkuList) {
        INSTANCE.inAppSkuList = inAppSkuList;
    }
}
