/*
 * Wraps the activity's onPermissionGranted as a no-argument function, so it can be handed over as
 * a callback.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

class ActivityForVideoToAudioPermissionGranted(private val receiver: ActivityForVideoToAudio) : Function0<Unit> {
    override fun invoke() {
        receiver.onPermissionGranted()
    }
}
