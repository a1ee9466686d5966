/*
 * Holds the URI scheme string package and a settings request code of 123.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class PermissionActivityKt {
    public static final String SCHEME = "package";
    public static final int REQUEST_CODE_FOR_SETTINGS_ACTIVITY = 123;


}
