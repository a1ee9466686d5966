package dalvoto.videotomp3.ringtonemaker;

public final class UtilsKt {
    /**
     * Writers and readers of this key must share this exact string.
     */
    public static final String RINGTONE_NAME_KEY = "RINGTONE_NAME";
}
