/*
 * Holds one video's metadata and passes it between Android components as a Parcelable.
 * writeToParcel and the CREATOR's createFromParcel must write and read fields in exactly the same
 * order, because a Parcel is read back in sequence with no field names.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * Only path has a default, so every other field must be supplied by any caller building an
 * instance.
 */
data class VideoDataClass (
        var uri: Uri?,
        var name: String?,
        var durationinMinSec: String?,
        var size: String?,
        var durationInMiliSec: Int,
        var data: String?,
        var isNew: Boolean,
        var isSelected: Boolean,
        val modifiedTime: Long?,
        var path: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(name)
        dest.writeString(durationinMinSec)
        dest.writeString(size)
        dest.writeInt(durationInMiliSec)
        dest.writeString(data)
        // Booleans are stored as the ints 1 or 0, and createFromParcel treats any nonzero int as
        // true.
        dest.writeInt(if (isNew) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
        // A leading flag marks whether the nullable modifiedTime follows
        if (modifiedTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(modifiedTime)
        }
        // path is written last to match the final readString; a new field needs its write and its
        // read at the same position.
        dest.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoDataClass> = object : Parcelable.Creator<VideoDataClass> {
            override fun createFromParcel(input: Parcel): VideoDataClass {
                // Constructor arguments are read in write order; for example, a flag int of 0
                // gives a null modifiedTime without reading a long.
                return VideoDataClass(
                    input.readParcelable<Uri>(VideoDataClass::class.java.classLoader),
                    input.readString(),
                    input.readString(),
                    input.readString(),
                    input.readInt(),
                    input.readString(),
                    input.readInt() != 0,
                    input.readInt() != 0,
                    if (input.readInt() == 0) null else input.readLong(),
                    input.readString()
                )
            }

            override fun newArray(size: Int): Array<VideoDataClass?> {
                return arrayOfNulls(size)
            }
        }
    }
}
