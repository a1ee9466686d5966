/*
 * Shows an untitled dialog that sets an audio file as a ringtone or notification tone through
 * Utils.setCustomTone and reports the outcome to a callback. onCreate makes the dialog the click
 * handler for the Set and cancel buttons. onClick then checks the file, reads the radio choice and
 * passes a message, a button label and a drawable to ringtoneStatusListener.
 */
package com.tormedor.recording

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import java.io.File

class DialogForSetRingtone(
    var mContext: Activity,
    var filePath: String?,
    var songName: String?,
    var duration: Int?,
    var ringtoneStatusListener : ((String, String, Int) -> Unit)?
) : Dialog(mContext), View.OnClickListener {

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.Set -> {
                var setMessage: String

                // A null path or a missing file skips any tone change and reports the missing-file
                // result instead.
                if (filePath != null && File(filePath).exists()) {
                    if (findViewById<RadioButton>(R.id.Ringtone)?.isChecked!!) {
                        setMessage = "Ringtone set\nsuccessfully"
                        Utils.setCustomTone(1, mContext, filePath, null)
                    } else if (findViewById<RadioButton>(R.id.Notification)?.isChecked!!) {
                        setMessage = "Notification Tone set\nsuccessfully"
                        Utils.setCustomTone(2, mContext, filePath, null)
                    } else {
                        setMessage = "Tone set\nsuccessfully"
                    }
                    // A null listener means the result message is dropped.
                    ringtoneStatusListener?.invoke(setMessage, "Done", R.drawable.img_tone_set)
                } else {
                    ringtoneStatusListener?.invoke("File doesn't\nexist", "Ok", R.drawable.img_exit)
                }
            }

            R.id.cancelSetAs -> {}
        }
        // Any click closes the dialog
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_for_setringtone)

        findViewById<Button?>(R.id.Set)?.setOnClickListener(this)

        findViewById<Button>(R.id.cancelSetAs).setOnClickListener(this)
    }

}
