/*
 * Shows a dialog that sets the file at filePath as the ringtone, notification tone or alarm tone,
 * depending on which radio button is checked. It then reports the result through
 * ringtoneStatusListener with a message, a second text and a drawable id. Both buttons close the
 * dialog.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.app.Activity
import android.app.Dialog
import android.media.RingtoneManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RadioButton

import java.io.File

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

/**
 * duration and songName are stored but not read by the code in this class.
 */
class DialogForSetAs(
    var mContext: Activity, var filePath: String?, var songName: String?,
    var duration: Int?, var ringtoneStatusListener: ((String, String, Int) -> Unit)?
) : Dialog(mContext), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_for_setas)
        findViewById<Button>(R.id.Set)?.setOnClickListener(this)
        findViewById<Button>(R.id.cancelSetAs).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each checked radio button maps to one RingtoneManager type passed to
            // Utils.setCustomTone, and only the first checked one in order Ringtone, Notification,
            // Alarm is used. If none is checked, no tone is set and the listener still gets the
            // generic "Tone set" message.
            R.id.Set -> {
                var status = "Tone set\nsuccessfully"
                var img = R.drawable.img_tone_set_success
                // A null path and a path with no file both take the else branch, which sends the
                // "File doesn't exist" message with img_exit and "Ok".
                if (filePath != null && File(filePath!!).exists()) {
                    if (findViewById<RadioButton>(R.id.Ringtone).isChecked) {
                        Utils.setCustomTone(
                            RingtoneManager.TYPE_RINGTONE, mContext, filePath!!,
                            null
                        )
                        status = "Ringtone set\nsuccessfully"
                    } else if (findViewById<RadioButton>(R.id.Notification).isChecked) {
                        Utils.setCustomTone(
                            RingtoneManager.TYPE_NOTIFICATION,
                            mContext,
                            filePath!!,
                            null
                        )
                        status = "Notification Tone set\nsuccessfully"
                    } else if (findViewById<RadioButton>(R.id.Alarm).isChecked) {
                        Utils.setCustomTone(
                            RingtoneManager.TYPE_ALARM,
                            mContext,
                            filePath!!,
                            null
                        )
                        status = "Alarm Tone set\nsuccessfully"
                    }
                    // The success image stays the same for all three tone types; only the message
                    // changes.
                    ringtoneStatusListener?.invoke(status, "Done", img)
                } else {
                    status = "File doesn't\nexist"
                    img = R.drawable.img_exit
                   ringtoneStatusListener?.invoke(status,"Ok",img)
                }
            }
        }
        // Any click, including cancel, closes the dialog
        dismiss()
    }
}
