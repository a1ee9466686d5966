package com.tormedor.recording.voiceChange

import android.app.Activity
import android.view.View

/** The toolbar arrow of [activity]: leaves the screen the way back does. */
class ConvertToMp3ClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onBackPressed()
    }
}
