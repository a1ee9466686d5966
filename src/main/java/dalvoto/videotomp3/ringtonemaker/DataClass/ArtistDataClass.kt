/*
 * Packs an artist's name, id, album and track into a Parcel and rebuilds it from one, field for
 * field.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import android.os.Parcel
import android.os.Parcelable

data class ArtistDataClass(var name:String?,var id:Long,var album:Long,val track:Int):Parcelable {
    companion object CREATOR : Parcelable.Creator<ArtistDataClass> {
        override fun createFromParcel(parcel: Parcel): ArtistDataClass {
            return ArtistDataClass(parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<ArtistDataClass?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order must match the reads in createFromParcel, since a Parcel holds values by position, not
     * by name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeLong(id)
        out.writeLong(album)
        out.writeInt(track)
    }

}
