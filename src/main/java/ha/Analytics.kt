package ha

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Leaves breadcrumb messages in the Firebase Crashlytics log. */
class Analytics private constructor() {
    fun log(message: String) = FirebaseCrashlytics.getInstance().log(message)

    companion object {
        private val instance = Analytics()

        fun get() = instance
    }
}
