/*
 * Binds the activity to the player service and mirrors the service's state onto the activity's
 * now-playing status strip. On connect, it stores the service in the shared PlayerServiceHolder
 * and hands the service the activity. It then shows or hides the strip, sets the play/pause icon,
 * wires the close button and pushes the shuffle flag into MusicFragment. The companion's close
 * handler hides the strip and sends the service a STOP_SERVICE intent. On disconnect, the strip is
 * hidden and the shuffle icon is reset.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovel.addownplayer.RocksPlayerService
import player.PlayerServiceHolder
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.MusicFragment
import dalvoto.videotomp3.ringtonemaker.R

class ActivityServiceConnection(val activity: UpdateActivityForSelection) :
        ServiceConnection {
    companion object {

        /**
         * Sends an analytics event, hides the status strip and asks the service to stop through a
         * start intent carrying the STOP_SERVICE action.
         */
        fun onCloseStatusClick(activity: UpdateActivityForSelection, v: View?) {
            FirebaseAnalyticsUtils.sendEvent(activity, "close_status", "close_status")
            val status = activity.findViewById<LinearLayout>(R.id.songStatus_act)
            status?.visibility = View.GONE
            val stopServiceIntent = Intent(activity, RocksPlayerService::class.java)
            stopServiceIntent.action = "STOP_SERVICE"
            activity.startService(stopServiceIntent)
        }
    }

    @SuppressLint("ResourceType")
    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        val oldIcon = PlayerServiceHolder.artwork
        // This is read before the holder is overwritten below, so true means a service was already
        // held from an earlier connection.
        val musicServiceStart = if (PlayerServiceHolder.service == null) {
            false
        }else true
        val binder = service as RocksPlayerService.LocalBinder
        PlayerServiceHolder.service = binder.service
        PlayerServiceHolder.service?.activity = activity
        // False when the service has no media player yet, which selects the play icon below.
        val isMusicPlaying = PlayerServiceHolder.service?.mediaPlayer != null && PlayerServiceHolder.service?.mediaPlayer?.isPlaying == true
        var isHistoryAvailable = false
        // After a reconnect, the strip reappears only if the song name view still holds text. On a
        // first connection it stays hidden.
        if (musicServiceStart) {
            val text: CharSequence = activity.findViewById<TextView?>(R.id.songsNameStatus_act)?.text!!
            isHistoryAvailable = text.isNotEmpty()
            if (isHistoryAvailable) {
                activity.findViewById<LinearLayout>(R.id.songStatus_act).visibility = View.VISIBLE
            } else {
                activity.findViewById<LinearLayout>(R.id.songStatus_act).visibility = View.GONE
            }
        } else {
            activity.findViewById<LinearLayout>(R.id.songStatus_act).visibility = View.GONE
        }

            if (isMusicPlaying) {
                activity.findViewById<ImageView?>(R.id.img_play_pause_act)?.setImageResource(R.drawable.pause)
            } else {
                activity.findViewById<ImageView?>(R.id.img_play_pause_act)?.setImageResource(R.drawable.ic_play)
            }

        val close = activity.findViewById<ImageView?>(R.id.closeMusicStatus_act)
        if (close != null) {
            close.setOnClickListener { onCloseStatusClick(activity, it) }
        }
        // Only a MusicFragment in the fragment container receives the shuffle state. Any other
        // fragment is left untouched.
        val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.new_layout_fragment)

        if (navHostFragment is MusicFragment) {
            // False when no service is held, so the fragment shows shuffle as off.
            val isChecked =
                PlayerServiceHolder.service != null && PlayerServiceHolder.service!!.shuffleEnabled
            navHostFragment.setSuffelStatus(isChecked)
        }

    }

    /**
     * Resets the shuffle icon to its default drawable and hides the status strip.
     */
    override fun onServiceDisconnected(className: ComponentName?) {
        activity.findViewById<ImageView?>(R.id.suffle_play_songs)?.setImageResource(R.drawable.ic_suffle_songs)
        activity.findViewById<LinearLayout>(R.id.songStatus_act).visibility = View.GONE
    }
}
