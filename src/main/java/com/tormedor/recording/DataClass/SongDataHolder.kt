/*
 * Enum singleton holding one shared list of AudioDataClassForRecording and a position for the
 * process. Every companion function reads or writes INSTANCE, and hasFinalData turns true once a
 * non-null list is set.
 */
package com.tormedor.recording.DataClass

enum class SongDataHolder {
    INSTANCE;

    private var PositionInt: Int? = null
    private var mFinalList: List<AudioDataClassForRecording>? = null

    companion object {
        fun getFinalDataList(): List<AudioDataClassForRecording>? = INSTANCE.mFinalList

        fun getPosition(): Int? = INSTANCE.PositionInt

        fun hasFinalData(): Boolean = INSTANCE.mFinalList != null

        fun setFinalDataList(list: List<AudioDataClassForRecording>?) {
            INSTANCE.mFinalList = list
        }

        fun setPosition(position: Int?) {
            INSTANCE.PositionInt = position
        }
    }
}
