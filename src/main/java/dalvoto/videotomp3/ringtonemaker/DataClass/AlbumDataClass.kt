/*
 * Carries one album's artist, id, name, art and song count as a Parcelable, so it can be passed
 * between Android components. writeToParcel and the CREATOR must write and read the same fields in
 * the same order, because a Parcel stores values by position.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import android.os.Parcel
import android.os.Parcelable

data class AlbumDataClass (var artistname:String?,
                       var id:String?,
                        var albumname:String?,
                        val albumart:String?,
                        val songsnumber:Int?):Parcelable
{
    companion object CREATOR : Parcelable.Creator<AlbumDataClass> {
        override fun createFromParcel(parcel: Parcel): AlbumDataClass {
            // A leading 0 marks a missing song count
            return AlbumDataClass(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<AlbumDataClass?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(artistname)
        out.writeString(id)
        out.writeString(albumname)
        out.writeString(albumart)
        // A 1 goes before a present count so createFromParcel can tell it from null; 12 is written
        // as 1 then 12, and null as a single 0.
        if (songsnumber == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(songsnumber)
        }
    }

}
