/*
 * Holds two permission request codes, 2 and 21, and one string key whose value is the same text as
 * its name.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class RecorderActivityKt {
    public final static int CODE_FOR_RECORDER_PERMISSION = 2;
    public final static int READ_PERMISSION_CODE = 21;
    public final static String COMPLETION_RECEIVER = "COMPLETION_RECEIVER";

}
