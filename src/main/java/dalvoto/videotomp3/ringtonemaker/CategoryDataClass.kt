/*
 * Category record used in three ways: Gson maps API JSON keys onto it, Room stores it in
 * CATEGORY_TABLE keyed by id, and Parcelable lets it travel in Android bundles. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package dalvoto.videotomp3.ringtonemaker

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "CATEGORY_TABLE")
data class CategoryDataClass(
    @Expose @PrimaryKey @SerializedName("cat_id") var id: Int,
    @Expose @SerializedName("cat_name") var name: String?,
    @Expose @SerializedName("thumnail_img") var thumbnailImg: String?,
    @Expose @SerializedName("premium") var premium: String?,
    @Expose @SerializedName("rintones_count") var ringtoneCount: Int?,
    @Expose @SerializedName("updated") var updated: String?,
    @Expose @SerializedName("likes") var likes: Int?,
    @Expose @SerializedName("banner_image") var bannerImg: String?
) : Parcelable {
    // Nullable ints are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    ) {
    }

    /**
     * Field order here defines the parcel layout. Reordering either side misaligns every later
     * read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(thumbnailImg)
        out.writeString(premium)
        // Example: a null ringtoneCount writes only 0, while ringtoneCount 12 writes 1 then 12;
        // this matches the flag check in the parcel constructor.
        if (ringtoneCount == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(ringtoneCount!!)
        }
        out.writeString(updated)
        if (likes == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(likes!!)
        }
        out.writeString(bannerImg)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android can find the Parcelable factory. newArray returns a null-filled
     * array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<CategoryDataClass> {
        override fun createFromParcel(parcel: Parcel): CategoryDataClass {
            return CategoryDataClass(parcel)
        }

        override fun newArray(size: Int): Array<CategoryDataClass?> {
            return arrayOfNulls(size)
        }
    }
}
