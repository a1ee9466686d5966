/*
 * Describes a ringtone-setter card and flattens it into an Android Parcel by hand.
 * createFromParcel must read the fields in exactly the order writeToParcel writes them, or every
 * later value shifts.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import android.os.Parcel
import android.os.Parcelable

data class RingtoneSetterCardDataClass(
    var title: String?,
    var currentSelectedFilePath: String?,
    var iconId: Int?,
    var type: Int,
    var canReset: Boolean,
    var backgroundImageResource: Int?
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(currentSelectedFilePath)
        // A nullable int is written as a presence flag followed by the value only when present, so
        // a null iconId takes one slot (0) and an iconId of 7 takes two (1, 7).
        if (iconId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(iconId!!)
        }
        out.writeInt(type)
        // The boolean travels as an int, and the reader turns any nonzero value back into true.
        out.writeInt(if (canReset) 1 else 0)
        if (backgroundImageResource == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(backgroundImageResource!!)
        }
    }
    companion object CREATOR : Parcelable.Creator<RingtoneSetterCardDataClass> {
        override fun createFromParcel(parcel: Parcel): RingtoneSetterCardDataClass {
            // Kotlin evaluates these arguments left to right, so each readInt takes the next slot.
            // The flag read decides whether a second read happens, which keeps later fields
            // aligned with what was written.
            return RingtoneSetterCardDataClass(
                parcel.readString(),
                parcel.readString(),
                (if (parcel.readInt() == 0) null else parcel.readInt()),
                parcel.readInt(),
                (if (parcel.readInt() == 0) false else true),
                (if (parcel.readInt() == 0) null else parcel.readInt())
            )
        }

        override fun newArray(size: Int): Array<RingtoneSetterCardDataClass?> {
            return arrayOfNulls(size)
        }
    }
}
