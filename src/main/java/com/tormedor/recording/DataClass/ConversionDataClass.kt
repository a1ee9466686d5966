/*
 * Holds the settings and state of one audio conversion job (trim bounds, input list, output format
 * and location, tag metadata, volume, pitch and status flags) so that it can be written into an
 * Android Parcel and rebuilt from one. writeToParcel flattens the fields in a fixed sequence, and
 * Creator.createFromParcel reads them back in exactly that sequence, so the two methods must
 * always change together. The companion CREATOR exposes the Creator under the static name the
 * Parcelable mechanism looks up.
 */
package com.tormedor.recording.DataClass

import android.os.Parcel
import android.os.Parcelable
import com.tormedor.recording.AudioFormat
import java.io.File

/**
 * All 29 properties are mutable vars; only voicePitch and position have defaults, so every other
 * argument must be passed, and data class equals, hashCode and copy cover all of them.
 */
data class ConversionDataClass(
    var name: String?,
    var progress: Int?,
    var bitrate: String?,
    var leftDuration: String?,
    var rightDuration: String?,
    var leftDurationInMillisec: Int?,
    var rightDurationInMillisec: Int?,
    var listOfInputPaths: ArrayList<AudioDataClass>?,
    var format: AudioFormat?,
    var conversionType: String?,
    var outputLocation: File?,
    var inputFile: String?,
    var volume: Float?,
    var deleteOriginal: Boolean?,
    var title: String?,
    var genre: String?,
    var album: String?,
    var artist: String?,
    var totalDuration: Int?,
    var sameExtention: Boolean,
    var isInTrimMode: Boolean?,
    var changedProperties: Boolean,
    var isRunning: Boolean,
    var isSelected: Boolean,
    var totalDurationInMillisec: Int?,
    var totalDurationInMinSec: String?,
    var isDone:Boolean?,
    var voicePitch: Float? = null,
    var position: Int = 0
    ) : Parcelable {

    // Nullable values are written as a presence flag (0/1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString encodes null by itself, so String fields get no separate presence flag.
        parcel.writeString(name)
        // Each nullable property is copied to a local first because a mutable property cannot be
        // smart cast to non-null after the null check.
        val progress = progress
        if (progress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(progress)
        }
        parcel.writeString(bitrate)
        parcel.writeString(leftDuration)
        parcel.writeString(rightDuration)
        val leftDurationInMillisec = leftDurationInMillisec
        if (leftDurationInMillisec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(leftDurationInMillisec)
        }
        val rightDurationInMillisec = rightDurationInMillisec
        if (rightDurationInMillisec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(rightDurationInMillisec)
        }
        val listOfInputPaths = listOfInputPaths
        if (listOfInputPaths == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The list is written as flag, count, then each element's own parcel data inline; for
            // two items that is 1, 2, item0 fields, item1 fields, and the reader loops exactly
            // count times to consume them.
            parcel.writeInt(listOfInputPaths.size)
            for (audioData in listOfInputPaths) {
                audioData.writeToParcel(parcel, flags)
            }
        }
        val format = format
        if (format == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by constant name rather than ordinal, so reordering AudioFormat
            // constants is harmless, but renaming one makes valueOf throw when reading.
            parcel.writeString(format.name)
        }
        parcel.writeString(conversionType)
        // The File goes through Java serialization; writeSerializable records null itself, so no
        // flag is written.
        parcel.writeSerializable(outputLocation)
        parcel.writeString(inputFile)
        val volume = volume
        if (volume == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(volume)
        }
        val deleteOriginal = deleteOriginal
        if (deleteOriginal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nullable Booleans take two ints: deleteOriginal = false writes 1 then 0, while null
            // writes a single 0.
            parcel.writeInt(if (deleteOriginal) 1 else 0)
        }
        parcel.writeString(title)
        parcel.writeString(genre)
        parcel.writeString(album)
        parcel.writeString(artist)
        val totalDuration = totalDuration
        if (totalDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalDuration)
        }
        // Non-null Booleans are a single 1/0 int with no presence flag.
        parcel.writeInt(if (sameExtention) 1 else 0)
        val isInTrimMode = isInTrimMode
        if (isInTrimMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isInTrimMode) 1 else 0)
        }
        parcel.writeInt(if (changedProperties) 1 else 0)
        parcel.writeInt(if (isRunning) 1 else 0)
        parcel.writeInt(if (isSelected) 1 else 0)
        val totalDurationInMillisec = totalDurationInMillisec
        if (totalDurationInMillisec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(totalDurationInMillisec)
        }
        parcel.writeString(totalDurationInMinSec)
        val isDone = isDone
        if (isDone == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDone) 1 else 0)
        }
        val voicePitch = voicePitch
        if (voicePitch == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(voicePitch)
        }
        // position is the last value; a new field must go into the same slot here and in
        // createFromParcel, or every later read shifts.
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        // No field is a file descriptor, so no content flags are reported.
        return 0
    }

    class Creator : Parcelable.Creator<ConversionDataClass> {
        override fun createFromParcel(parcel: Parcel): ConversionDataClass {
            val name = parcel.readString()
            // The flag int is consumed first and the value int only when the flag is nonzero,
            // which keeps the read position aligned with what writeToParcel produced.
            val progress = if (parcel.readInt() == 0) null else parcel.readInt()
            val bitrate = parcel.readString()
            val leftDuration = parcel.readString()
            val rightDuration = parcel.readString()
            val leftDurationInMillisec = if (parcel.readInt() == 0) null else parcel.readInt()
            val rightDurationInMillisec = if (parcel.readInt() == 0) null else parcel.readInt()
            val listOfInputPaths: ArrayList<AudioDataClass>?
            if (parcel.readInt() == 0) {
                listOfInputPaths = null
            } else {
                val size = parcel.readInt()
                // Elements are parsed with AudioDataClass.CREATOR in the order they were written,
                // directly from the same parcel.
                listOfInputPaths = ArrayList(size)
                var index = 0
                while (index != size) {
                    listOfInputPaths.add(AudioDataClass.CREATOR.createFromParcel(parcel))
                    index++
                }
            }
            // The non-null assertion relies on writeToParcel always writing a name after a 1 flag.
            val format = if (parcel.readInt() == 0) null else AudioFormat.valueOf(parcel.readString()!!)
            val conversionType = parcel.readString()
            // readSerializable returns null when null was written, and the cast to File? accepts
            // that.
            val outputLocation = parcel.readSerializable() as File?
            val inputFile = parcel.readString()
            val volume = if (parcel.readInt() == 0) null else parcel.readFloat()
            val deleteOriginal = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val title = parcel.readString()
            val genre = parcel.readString()
            val album = parcel.readString()
            val artist = parcel.readString()
            val totalDuration = if (parcel.readInt() == 0) null else parcel.readInt()
            // Any nonzero int reads as true, matching the 1/0 encoding on the write side.
            val sameExtention = parcel.readInt() != 0
            val isInTrimMode = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val changedProperties = parcel.readInt() != 0
            val isRunning = parcel.readInt() != 0
            val isSelected = parcel.readInt() != 0
            val totalDurationInMillisec = if (parcel.readInt() == 0) null else parcel.readInt()
            val totalDurationInMinSec = parcel.readString()
            val isDone = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val voicePitch = if (parcel.readInt() == 0) null else parcel.readFloat()
            val position = parcel.readInt()
            return ConversionDataClass(
                name, progress, bitrate, leftDuration, rightDuration, leftDurationInMillisec,
                rightDurationInMillisec, listOfInputPaths, format, conversionType, outputLocation, inputFile,
                volume, deleteOriginal, title, genre, album, artist, totalDuration, sameExtention, isInTrimMode,
                changedProperties, isRunning, isSelected, totalDurationInMillisec, totalDurationInMinSec, isDone,
                voicePitch, position
            )
        }

        /**
         * Lets the framework allocate typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<ConversionDataClass?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConversionDataClass> = Creator()
    }

}
