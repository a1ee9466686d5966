package dalvoto.videotomp3.ringtonemaker.DataClass

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The "data" part of a game catalogue response: its sound items.
 */
class GameDataField(
    @Expose
    @SerializedName("items") var items: ArrayList<GameApiDataClass>?
) : Serializable
