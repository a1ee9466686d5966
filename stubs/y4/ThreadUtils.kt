// Stand-in for the User Messaging Platform's internal thread check under the name y4.ThreadUtils.
package y4

import android.os.Looper

object ThreadUtils {
    fun checkMainThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Must be called on the main thread." }
}
