package com.tormedor.recording.voiceChange

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsTUtilsNew {
    /**
     * Logs [value] as the event, with [eventName] under "click_event". A null context or an empty
     * name or value drops it; analytics failures never reach the caller.
     */
    fun sendEvent(context: Context?, eventName: String, value: String) {
        if (context == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(value)) return
        try {
            val bundle = Bundle()
            bundle.putString("click_event", eventName)
            FirebaseAnalytics.getInstance(context).logEvent(value, bundle)
        } catch (e: Exception) {
        }
    }
}
