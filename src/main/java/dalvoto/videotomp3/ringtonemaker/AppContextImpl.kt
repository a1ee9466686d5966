/*
 * Holds one Context set by initialize; reading mContext before that call throws.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context

object AppContextImpl {
    lateinit var mContext: Context
    fun initialize(context: Context) {
        mContext = context
    }
}
