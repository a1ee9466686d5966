/*
 * Wraps a PlaceholderFragment as a no-argument function; invoking it forwards to
 * onPermissionGranted.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

internal class PlaceholderPermissionVideoCallback(private val fragment : PlaceholderFragment) :


    () -> Unit {
    override fun invoke() {
        fragment.onPermissionGranted()

    }


}
