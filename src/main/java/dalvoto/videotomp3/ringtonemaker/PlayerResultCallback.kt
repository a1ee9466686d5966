/*
 * Result callback for ExoPlayerMainActivity: on true it records whether the player is playing and
 * restarts the activity's own intent for a result; on false it shows the no-sound toast.
 */
package dalvoto.videotomp3.ringtonemaker

import l1.e_2

internal class PlayerResultCallback(
    private val activity: ExoPlayerMainActivity
) : (Boolean) -> Unit {
    override fun invoke(isNullValue: Boolean) {
        if (isNullValue) {
            val player = activity.player
            // A null player counts as not playing.
            activity.stateplaying = if (player != null) (player as e_2).isPlaying() else false
            activity.startActivityForResult(activity.getIntent(), 341)
        } else {
            activity.showToastForNoSound()
        }
    }
}
