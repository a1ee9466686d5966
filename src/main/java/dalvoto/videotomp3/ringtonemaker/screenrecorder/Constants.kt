/*
 * max hands back the value it is given, unchanged.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

object Constants {
    fun max(value: Int): Int = value
}
