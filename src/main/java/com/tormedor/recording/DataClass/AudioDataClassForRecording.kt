/*
 * Carries one recording's display and playback details, including an artist name and two optional
 * timestamps, across Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must agree on field order. Each nullable Long is sent as an int presence flag followed by the
 * value only when present, so null survives the round trip instead of turning into zero.
 */
package com.tormedor.recording.DataClass

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class AudioDataClassForRecording(
    var name: String?, var duration: String?,
    var songUri: Uri?, var durationInMilisec: Int,
    var imageUri: Uri?, var size: String?, var isSelected: Boolean,
    var artistName: String, var isPlaying: Boolean,
    var filePath: String,
    var isNewFile: Boolean,
    var savedTime: Long?,
    var modifiedData: Long?
) : Parcelable {

    /**
     * Each optional Long reads a flag first: 1 means a long follows, and 0 means null with nothing
     * more read. For example, savedTime null and modifiedData 5 are written as 0, 1, 5 and read
     * back as null then 5.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(AudioDataClassForRecording::class.java.classLoader),
        parcel.readInt(),
        parcel.readParcelable(AudioDataClassForRecording::class.java.classLoader),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt() != 0,
        if(parcel.readInt() != 0) parcel.readLong() else null,
        if(parcel.readInt() != 0) parcel.readLong() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(duration)
        parcel.writeParcelable(songUri, flags)
        parcel.writeInt(durationInMilisec)
        parcel.writeParcelable(imageUri, flags)
        parcel.writeString(size)
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeString(artistName)
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeString(filePath)
        parcel.writeInt(if (isNewFile) 1 else 0)
        // The !! is needed because savedTime is a mutable var, so Kotlin does not smart-cast it
        // after the null check.
        if(savedTime!= null){
            parcel.writeInt(1)
            parcel.writeLong(savedTime!!)
        }else{
            parcel.writeInt(0)
        }
        if(modifiedData!= null){
            parcel.writeInt(1)
            parcel.writeLong(modifiedData!!)
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the Parcel constructor, and newArray gives arrays of nulls for
     * the platform to fill.
     */
    companion object CREATOR : Parcelable.Creator<AudioDataClassForRecording> {
        override fun createFromParcel(parcel: Parcel): AudioDataClassForRecording {
            return AudioDataClassForRecording(parcel)
        }

        override fun newArray(size: Int): Array<AudioDataClassForRecording?> {
            return arrayOfNulls(size)
        }
    }

}
