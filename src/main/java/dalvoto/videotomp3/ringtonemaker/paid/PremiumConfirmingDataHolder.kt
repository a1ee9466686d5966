/*
 * Holds a single process-wide list of ConfirmPackDataClass in an enum singleton. Assigning null
 * makes hasFinalData false again.
 */
package dalvoto.videotomp3.ringtonemaker.paid

import java.util.ArrayList

enum class PremiumConfirmingDataHolder {
    INSTANCE;

    private var mFinalList: ArrayList<ConfirmPackDataClass>? = null

    companion object {
        fun hasFinalData(): Boolean {
            return INSTANCE.mFinalList != null
        }

        var finalDataList: ArrayList<ConfirmPackDataClass>?
            get() = INSTANCE.mFinalList
            set(finalList) {
                INSTANCE.mFinalList = finalList
            }
    }
}
