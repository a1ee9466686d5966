/*
 * Keeps one process-wide list of AudioDataClass and a position in an enum singleton, read and
 * written through the companion properties. hasFinalData turns true once any list, even an empty
 * one, is stored.
 */
package dalvoto.videotomp3.ringtonemaker.dataHolder

import com.tormedor.recording.DataClass.AudioDataClass

enum class SongsDataHolder {
    INSTANCE;

    private var mFinalList: List<AudioDataClass>? = null
    private var PositionInt: Int? = null

    companion object {
        fun hasFinalData(): Boolean {
            return INSTANCE.mFinalList != null
        }

        var finalDataList: List<AudioDataClass>?
            get() = INSTANCE.mFinalList
            set(finalList) {
                INSTANCE.mFinalList = finalList
            }
        var position: Int?
            get() = INSTANCE.PositionInt
            set(positionInt) {
                INSTANCE.PositionInt = positionInt
            }
    }
}
