/*
 * Forwards a call to the receiver activity's onPermissionGranted.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

class ScreenRecorderActivityOnPermission(private val receiver: ScreenRecorderActivity) : () -> Unit {
    override fun invoke() {
        receiver.onPermissionGranted()
    }
}
