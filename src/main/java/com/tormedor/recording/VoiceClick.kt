/*
 * Handles a tap on one of the four voice options of NewRecorderActivity, after first deriving the
 * source file's extension, base name and a minutes_seconds stamp. The original option sets the
 * three effect icons to their bw drawables and reloads the player with the source file. The
 * female, male and robot options highlight their own icon, tint the seek bar, and set voiceType
 * and outFile. Each then plays a previously converted file or launches the matching apply function
 * in the given scope, and results go back through the Ref holders.
 */
package com.tormedor.recording

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.tormedor.recording.DataClass.VoiceDbModel
import java.io.File
import java.text.Format
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun voiceClick(scope: CoroutineScope, extension: Ref.ObjectRef<String?>, activity: NewRecorderActivity, view: View?, checkFileExit: Ref.BooleanRef) {
    // Formats the current time as minutes and seconds only, e.g. 7 min 42 s past the hour gives
    // "07_42"; the value is passed on to the apply functions.
    val simpleDateFormat: Format = SimpleDateFormat("mm_ss")
    val timeStamp = simpleDateFormat.format(System.currentTimeMillis())
    val filePath = Utils.getVoiceChangerOutputPath()
    // For "/x/rec.mp3" the extension is "mp3" and newFileName is "rec"; a path with no dot gives
    // the whole path as the extension, and a null path gives a null extension and an empty name.
    extension.element = activity.originalAudioPath?.substringAfterLast(".")
    activity.newFileName =
        File(activity.originalAudioPath.orEmpty()).name.substringBeforeLast(".")

    // A null view matches no branch, so only the extension and name above are updated.
    if (view?.id == R.id.llOrignalVoice) {
        try {
            activity.findViewById<ImageView>(R.id.imFemale)
                .setImageResource(R.drawable.wemanbw)
            activity.findViewById<ImageView>(R.id.imRobot)
                .setImageResource(R.drawable.robotbw)
            activity.findViewById<ImageView>(R.id.imMale)
                .setImageResource(R.drawable.manbw)
            activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
            if (activity.originalAudioPath != null) {
                activity.setUpMediaPlayer(activity.originalAudioPath!!)
            }
        } catch (e: Exception) {
        }
    } else if (view?.id == R.id.llFemaleVoice) {
        activity.findViewById<ImageView>(R.id.imFemale)
            .setImageResource(R.drawable.coloredfemale)
        activity.findViewById<ImageView>(R.id.imRobot)
            .setImageResource(R.drawable.robotbw)
        activity.findViewById<ImageView>(R.id.imMale)
            .setImageResource(R.drawable.manbw)
        activity.findViewById<SeekBar>(R.id.sb_play_recording)
            .setBackgroundColor(activity.resources.getColor(R.color.colorFemale))
        activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
        // With the example name, outFile becomes filePath + "rec_Female.wav"; it is set before the
        // existence check, whether or not a conversion runs.
        activity.voiceType = "_Female"
        activity.outFile = filePath + activity.newFileName + activity.voiceType + ".wav"

        // checkFileExit is only overwritten when a saved female path exists, so otherwise it keeps
        // the value the caller passed in.
        if (activity.existPath != null && activity.existPath?.femaleFilePath != null) {
            checkFileExit.element =
                File(activity.existPath?.femaleFilePath).exists()
        }
        // A missing file starts applyFemaleVoice in the caller's scope with the extension, or ""
        // if there is none; an existing file is played directly.
        if (!checkFileExit.element) {
            scope.launch {
                applyFemaleVoice(activity, extension.element.orEmpty(), filePath, timeStamp)
            }
        } else {
            activity.setUpMediaPlayer(
                activity.existPath?.femaleFilePath!!
            )
        }

    } else if (view?.id == R.id.llMaleVoice) {
        activity.findViewById<ImageView>(R.id.imRobot)
            .setImageResource(R.drawable.robotbw)
        activity.findViewById<ImageView>(R.id.imFemale)
            .setImageResource(R.drawable.wemanbw)
        activity.findViewById<ImageView>(R.id.imMale)
            .setImageResource(R.drawable.coloredmale)
        activity.findViewById<SeekBar>(R.id.sb_play_recording)
            .setBackgroundColor(activity.resources.getColor(R.color.colorMale))
        activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
        activity.voiceType = "_Male"
        activity.outFile = filePath + activity.newFileName + activity.voiceType + ".wav"

        // Same existence rule as the female option, using maleFilePath.
        if (activity.existPath != null && activity.existPath?.maleFilePath != null) {
            checkFileExit.element =
                File(activity.existPath?.maleFilePath).exists()
        }
        if (!checkFileExit.element) {
            scope.launch {
                applyMaleVoice(activity, extension.element.orEmpty(), filePath, timeStamp)
            }
        } else {
            activity.setUpMediaPlayer(
                activity.existPath?.maleFilePath!!
            )
        }
    } else if (view?.id == R.id.llRobotVoice) {
        activity.findViewById<ImageView>(R.id.imRobot)
            .setImageResource(R.drawable.coloredrobot)
        activity.findViewById<ImageView>(R.id.imFemale)
            .setImageResource(R.drawable.wemanbw)
        activity.findViewById<ImageView>(R.id.imMale)
            .setImageResource(R.drawable.manbw)
        activity.findViewById<SeekBar>(R.id.sb_play_recording)
            .setBackgroundColor(activity.resources.getColor(R.color.colorRobot))
        activity.findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
        activity.voiceType = "_Robot"
        activity.outFile = filePath + activity.newFileName + activity.voiceType + ".wav"

        // Same existence rule, using robotFilePath; applyRobotVoice gets the same arguments as the
        // other apply calls.
        if (activity.existPath != null && activity.existPath?.robotFilePath != null) {
            checkFileExit.element =
                File(activity.existPath?.robotFilePath).exists()
        }
        if (!checkFileExit.element) {
            scope.launch {
                applyRobotVoice(activity, extension.element.orEmpty(), filePath, timeStamp)
            }
        } else {
            activity.setUpMediaPlayer(
                activity.existPath?.robotFilePath!!
            )
        }
    }
}
