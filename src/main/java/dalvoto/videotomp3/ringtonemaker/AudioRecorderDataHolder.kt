/*
 * Holds one process-wide list of recording strings in the single INSTANCE constant, which the
 * companion exposes as finalDataList.
 */
package dalvoto.videotomp3.ringtonemaker

enum class AudioRecorderDataHolder {
    INSTANCE;

    private var recorderList: ArrayList<String>? = null

    companion object {
        /**
         * True once any list has been stored, even an empty one; storing null makes it false
         * again.
         */
        fun hasFinalData(): Boolean {
            return INSTANCE.recorderList != null
        }

        /**
         * Method to return final data
         *
         * @return final data list
         */
        var finalDataList: ArrayList<String>?
            get() = INSTANCE.recorderList
            set(recordingList) {
                INSTANCE.recorderList = recordingList
            }
    }
}
