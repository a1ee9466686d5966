/*
 * Static helpers that log Firebase Analytics events. Each builds a Bundle holding one string
 * parameter and catches any Exception, so an analytics failure does not reach the caller.
 */
package dalvoto.videotomp3.ringtonemaker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtils {

    public static void sendEvent(Context context, String eventName, String value) {
        // Unlike the other helpers, this one also skips null or empty names and values, so nothing
        // is logged for them.
        if (context == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(value))
            return;

        try {
            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("click_event", eventName);
            // The logged event name is value, and eventName goes into click_event. For example,
            // sendEvent(ctx, "play", "home") logs event "home" with click_event=play.
            fbAnalytics.logEvent(value, bundle);
        } catch (Exception e) {

        }
    }

    /**
     * The caller chooses the parameter key here. A null parameter or value goes straight into the
     * Bundle.
     */
    public static void sendEventWithParameterValue(Context context, String event, String parameter, String value) {
        if (context == null) return;
        try {
            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(parameter, value);
            fbAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
        }
    }

    public static void sendEventWithValue(Context context, String eventName, String value) {
        if (context == null) return;
        try {
            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            // The parameter key is fixed to item_name, and eventName becomes the event name.
            bundle.putString("item_name", value);
            fbAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
        }
    }

    public static void sendEventWithValue(Context context, String eventName, String key, String value) {
        if (context == null) return;
        try {
            FirebaseAnalytics fbAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("item_name", value);
            fbAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
        }
    }
}
