/*
 * Shows the result screen for a saved audio file, whose path and duration arrive in the
 * "audioFile" and "duration" arguments. The hosting activity must implement OnBack, because
 * onAttach casts it. Play, back and options taps are handed to that activity. Share goes through
 * Utils.shareFile. The create-new and home buttons both open SelectFileForVoiceChangeActivity and
 * finish the current activity.
 */
package com.tormedor.recording

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.tormedor.recording.voiceChange.SelectFileForVoiceChangeActivity

import java.io.File

@Suppress("DEPRECATION")
class SaveAudioFragment : Fragment() {

    lateinit var onBack: OnBack
    var isOn = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement OnBack, so the
        // callbacks below can rely on onBack being set.
        onBack = activity as OnBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_save_audio, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val path = arguments?.getString("audioFile")
        // getInt returns 0 when the key is absent, so duration is null only when there are no
        // arguments at all.
        val duration = arguments?.getInt("duration")


        // Name and duration labels stay as laid out unless both values are present.
        if (path != null && duration != null) {
            requireView().findViewById<TextView>(R.id.finalAudioName)?.apply {
                text = (File(path)).name ?: ""
            }

            requireView().findViewById<TextView>(R.id.audioDuration)?.apply {
                text = Utils.TimeConversionInMinsec(duration)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ivImagePlay)?.apply {
            setOnClickListener {
                // play/pause
                isOn = isOn.not()
                onBack.onClickItemImage(isOn, path)
            }
        }

        requireView().findViewById<ImageView>(R.id.backFromSaveScreen)?.apply {
            setOnClickListener {
                onBack.onBackClick(path)
            }
        }

        requireView().findViewById<Button>(R.id.shareAudio)?.apply {
            setOnClickListener {
                // share the audio file
                Utils.shareFile(activity, path, "audio/*")
            }
        }

        // Finishing the activity after starting the selection screen keeps this screen out of the
        // back stack.
        requireView().findViewById<Button>(R.id.createNew)?.apply {
            setOnClickListener {
                startActivity(Intent(this@SaveAudioFragment.context, SelectFileForVoiceChangeActivity::class.java))
                activity?.finish()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivHomeIcon)?.apply {
            setOnClickListener {
                startActivity(Intent(this@SaveAudioFragment.context, SelectFileForVoiceChangeActivity::class.java))
                activity?.finish()
            }
        }

        requireView().findViewById<ImageView>(R.id.ivOption)?.apply {
            setOnClickListener {
                // Passes the possibly null path and duration straight to the host.
                onBack.onLoadOpenAndShare(path, duration)
            }
        }
    }
}
