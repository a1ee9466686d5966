/*
 * Holds the settings and progress of one audio conversion job in a single Parcelable record, which
 * can be put into a Parcel such as an Intent extra.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import android.os.Parcelable
import java.io.File
import java.util.ArrayList
import kotlinx.parcelize.Parcelize
import dalvoto.videotomp3.ringtonemaker.AudioFormat

/**
 * Parcelize generates the parcel code from the constructor properties, so each property type must
 * be one it can write. Only the four plain Boolean flags are non-null.
 */
@Parcelize
data class ConversionDataClass(
    var name: String?,
    var progress: Int?,
    var bitrate: String?,
    var leftDuration: String?,
    var rightDuration:String?,
    var leftDurationInMillisec :Int?,
    var rightDurationInMillisec :Int?,
    var listOfInputPaths : ArrayList<AudioDataClass>?,
    var format: AudioFormat?,
    var conversionType: String?,
    var outputLocation: File?,
    var inputFile : String?,
    var volume: Float?,
    var deleteOriginal: Boolean?,
    var title: String?,
    var genre: String?,
    var album: String?,
    var artist: String?,
    var totalDuration: Int?,
    var sameExtention : Boolean,
    var isInTrimMode : Boolean?,
    var changedProperties :Boolean,
    var isRunning : Boolean,
    var isSelected : Boolean,
    var totalDurationInMillisec : Int?,
    var totalDurationInMinSec :String?


)   :Parcelable
