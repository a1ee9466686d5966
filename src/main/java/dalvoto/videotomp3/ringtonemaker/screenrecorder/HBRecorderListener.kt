/*
 * The three callbacks that HBRecorder's ResultReceiver calls on the main thread: start, complete,
 * and error with a code and a reason.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

interface HBRecorderListener {
    fun HBRecorderOnStart()
    fun HBRecorderOnComplete()
    fun HBRecorderOnError(errorCode: Int, reason: String)
}
