package j6

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Sends caught exceptions and error notes to Firebase Crashlytics. */
class ErrorLogger private constructor() {
    fun logException(t: Throwable) = FirebaseCrashlytics.getInstance().recordException(t)

    fun recordException(t: Throwable) = FirebaseCrashlytics.getInstance().recordException(t)

    fun logError(t: Throwable) = FirebaseCrashlytics.getInstance().recordException(t)

    companion object {
        private val instance = ErrorLogger()

        fun getInstance() = instance
    }
}
