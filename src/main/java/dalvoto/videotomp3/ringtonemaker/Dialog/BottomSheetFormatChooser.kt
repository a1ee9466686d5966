/*
 * Shows a cancelable bottom sheet with two rows that lead to format conversion. The audio row
 * opens ActivityForAudioMerger with the boolean extra forFormat set to true. The video row opens
 * ActivityForVideoToAudio with the extra name set to "format". Each handler dismisses the sheet,
 * starts its activity and then logs an analytics event.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R

class BottomSheetFormatChooser : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, so that the custom theme
        // takes effect.
        setStyle(STYLE_NORMAL, R.style.BootomSheetDialogTheme)
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_bottom_seet_format_chooser, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call means that if a row id is missing from the layout, that row just gets no
        // listener.
        this.view!!.findViewById<LinearLayout>(R.id.audioFormatter)?.setOnClickListener {
            openAudioFormat(it)
        }
        this.view!!.findViewById<LinearLayout>(R.id.videoFormatter)?.setOnClickListener {
            openVideoFormat(it)
        }
    }

    private fun openAudioFormat(view: View) {
        this.dismiss()
        val intent = Intent(context, ActivityForAudioMerger::class.java)
        intent.putExtra("forFormat", true)
        startActivity(intent)
        // The same string is passed for both event arguments, and the video handler follows the
        // same pattern.
        FirebaseAnalyticsUtils.sendEvent(context, "audio_format_change", "audio_format_change")
    }

    private fun openVideoFormat(view: View) {
        this.dismiss()
        val intent = Intent(context, ActivityForVideoToAudio::class.java)
        intent.putExtra("name", "format")
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(context, "video_format_change", "video_format_change")
    }
}
