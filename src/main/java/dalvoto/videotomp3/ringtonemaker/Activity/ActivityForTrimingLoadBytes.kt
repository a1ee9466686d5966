/*
 * Reads selectedFile into a new IntArray in mFileBytes, one Int per byte, so the caller gets the
 * result through the shared Ref. Failures, including running out of memory, are printed and
 * reported to Firebase Crashlytics instead of being thrown.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedInputStream
import java.io.FileInputStream
import kotlin.jvm.internal.Ref

fun ActivityForTriming.loadBytes(mFileBytes: Ref.ObjectRef<IntArray>) {
    try {
        val n: Int = this.selectedFile?.length()?.toInt()!!
        mFileBytes.element = IntArray(n)
        BufferedInputStream(FileInputStream(this.selectedFile)).use { `is` ->
            for (i in mFileBytes.element!!.indices) {
                // Each slot holds 0 to 255 from read(), or -1 once the stream ends.
                mFileBytes.element!![i] = `is`.read()
            }
        }
    }
    catch (e: OutOfMemoryError) {
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(e)
    }
    catch (e: Exception) {
        e.printStackTrace()
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}
