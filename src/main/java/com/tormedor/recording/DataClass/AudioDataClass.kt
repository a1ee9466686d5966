/*
 * Holds one audio item's display and playback state and moves it between Android components as a
 * Parcelable. The Parcel constructor rebuilds an object by reading fields in the exact order
 * writeToParcel writes them, and CREATOR is what the platform calls to do that.
 */
package com.tormedor.recording.DataClass

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class AudioDataClass(var name: String?, var duration: String?,
                          var songUri: Uri?, var durationInMilisec: Int,
                          var imageUri: Uri?, var size:String?,
                          var isSelected: Boolean, var isPlaying: Boolean,
                          var filePath: String, var isNewFile: Boolean,
                          var modifiedTime: Long, var id: Long = 0
                          ): Parcelable {

    /**
     * Booleans come back from ints written as 1 or 0. filePath is non-null, so its read is
     * asserted with !!. The id is the last long, matching the final write.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(AudioDataClass::class.java.classLoader),
        parcel.readInt(),
        parcel.readParcelable(AudioDataClass::class.java.classLoader),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readLong()
    ) {
    }

    /**
     * Order must match the Parcel constructor field for field; a field added at a different
     * position in one of them would misalign every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(duration)
        parcel.writeParcelable(songUri, flags)
        parcel.writeInt(durationInMilisec)
        parcel.writeParcelable(imageUri, flags)
        parcel.writeString(size)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeString(filePath)
        parcel.writeInt(if (isNewFile) 1 else 0)
        parcel.writeLong(modifiedTime)
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Parcel looks up a static field of that name when unparcelling this
     * type.
     */
    companion object CREATOR : Parcelable.Creator<AudioDataClass> {
        override fun createFromParcel(parcel: Parcel): AudioDataClass {
            return AudioDataClass(parcel)
        }

        override fun newArray(size: Int): Array<AudioDataClass?> {
            return arrayOfNulls(size)
        }
    }

}
