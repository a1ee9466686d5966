/*
 * Holds one audio item's display, selection and playback state, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two lists must change
 * together. Booleans travel as ints, 1 for true and 0 for false.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class AudioDataClass(
    var name: String?,
    var duration: String?,
    var songUri: Uri?,
    var durationInMilisec : Int,
    var imageUri : Uri?,
    var size: String?,
    var isSelected: Boolean,
    var isPlaying: Boolean,
    var  filePath : String,
    var isNewFile : Boolean,
    var modifiedTime: Long,
    var id: Long = 0L
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(duration)
        parcel.writeParcelable(songUri, flags)
        parcel.writeInt(durationInMilisec)
        parcel.writeParcelable(imageUri, flags)
        parcel.writeString(size)
        // isSelected becomes 1 or 0, and the reader turns any nonzero value back into true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isPlaying) 1 else 0)
        parcel.writeString(filePath)
        parcel.writeInt(if (isNewFile) 1 else 0)
        parcel.writeLong(modifiedTime)
        // id is written last, so it must also be read last.
        parcel.writeLong(id)
    }

    override fun describeContents(): Int {
        // Zero tells Android that the parcel carries no special objects such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AudioDataClass> {
        override fun createFromParcel(parcel: Parcel): AudioDataClass {
            return AudioDataClass(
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
            )
        }

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int): Array<AudioDataClass?> {
            return arrayOfNulls(size)
        }
    }
}
