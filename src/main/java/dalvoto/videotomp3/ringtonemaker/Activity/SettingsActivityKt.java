/*
 * Holds three private strings; ON_CLICKED and OFF_CLICKED store boolean states as the text true
 * and false.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class SettingsActivityKt {
    private static final String TITLE_TAG = "settingsActivityTitle";
    private static final String ON_CLICKED = "true";
    private static final String OFF_CLICKED = "false";

}
