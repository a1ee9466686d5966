/*
 * Enum singleton holding one process-wide list of subscription item strings. The setter replaces
 * the reference and the getter returns that same list.
 */
package dalvoto.videotomp3.ringtonemaker.paid;

import java.util.ArrayList;

public enum SubPackDataHolder {

    INSTANCE;

    private ArrayList<String> subItemList;

    public static ArrayList<String> getSubData() {
        return INSTANCE.subItemList;
    }

    public static boolean hasData() {
        // True once any list has been set, even an empty one; false only while it is null.
        return INSTANCE.subItemList != null;
    }

    public static void setSubData(ArrayList<String> list) {
        INSTANCE.subItemList = list;
    }
}
