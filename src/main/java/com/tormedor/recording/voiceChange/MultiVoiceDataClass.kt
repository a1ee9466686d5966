/*
 * Holds a named pitch, tempo and speed preset with two icon resource ids, selected by default,
 * Parcelable through @Parcelize.
 */
package com.tormedor.recording.voiceChange

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MultiVoiceDataClass(
    var name:String?,
    var pitch:Float,
    var tempo: Float,
    var speed:Float,
    var imageIcon:Int,
    var fadeImageIcon:Int,
    var isSelected : Boolean = true
):Parcelable
