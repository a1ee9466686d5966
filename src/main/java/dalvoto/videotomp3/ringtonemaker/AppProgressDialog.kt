/*
 * A titleless dialog whose whole content is a ProgressBar built in code, placed on a transparent
 * window background so that only the spinner shows over the screen.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A small modal spinner shown while work runs.
 */
class AppProgressDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
