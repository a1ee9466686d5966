/*
 * Adapts a PlaceholderFragment into a no-argument function that calls its onPermissionGranted.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

internal class PlaceholderPermissionAudioCallback(private val fragment: PlaceholderFragment) : () -> Unit {
    override fun invoke() {
        fragment.onPermissionGranted()
    }
}
