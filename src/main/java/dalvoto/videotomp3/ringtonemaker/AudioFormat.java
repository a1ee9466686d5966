/*
 * Names three audio formats and gives each as a lower-case string.
 */
package dalvoto.videotomp3.ringtonemaker;

import kotlin.jvm.internal.Intrinsics;

public enum AudioFormat {
    AAC,
    MP3,
    M4A;

    public String getFormat() {
        // MP3, for example, yields "mp3".
        String lowerCase = name().toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase()");
        return lowerCase;
    }
}
