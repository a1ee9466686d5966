package j6

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Records caught exceptions with Firebase Crashlytics. */
class CrashReporter private constructor() {
    fun record(t: Throwable) = FirebaseCrashlytics.getInstance().recordException(t)

    companion object {
        private val instance = CrashReporter()

        fun get() = instance
    }
}
