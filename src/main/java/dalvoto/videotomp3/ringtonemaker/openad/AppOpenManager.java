/*
 * Loads and shows a full-screen ad when the app comes back to the foreground, and keeps at most
 * one loaded ad in a static field. The constructor registers for activity and process lifecycle
 * callbacks, restores the last load time from shared preferences, and starts a load. The activity
 * callbacks keep currentActivity pointing at the activity that most recently started or resumed.
 * On the process ON_START event, showAdIfAvailable gives the held ad a full-screen callback and
 * currentActivity. It does not do this when the activity is MainActivity, the user is premium, an
 * ad is already showing, or the ad is four or more hours old. When the ad is dismissed or fails to
 * show, the ad is cleared and the next one is loaded.
 */
package dalvoto.videotomp3.ringtonemaker.openad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import j3.f_2;
import j3.k_2;
import j3.l_2;

import java.util.Date;

import l3.a_2;

import dalvoto.videotomp3.ringtonemaker.Activity.MainActivity;
import dalvoto.videotomp3.ringtonemaker.App;
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils;
import dalvoto.videotomp3.ringtonemaker.Utils;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so the held ad outlives any single AppOpenManager. Null means nothing is loaded, or
     * the last ad was dismissed or failed to show.
     */
    public static a_2 appOpenAd = null;
    public static String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private a_2.a_3 loadCallback;
    private final App myApplication;
    /**
     * Epoch milliseconds of the last successful load. It is saved under LAST_LOADED_OPEN_AD, so
     * the four-hour window survives process restarts.
     */
    public long loadTime = 0;
    /**
     * Static flag, set only once the ad reports that it is showing and cleared on dismissal or
     * show failure. While it is true, no second show is started.
     */
    private static boolean isShowingAd = false;
    /**
     * The last activity that started or resumed. It is set to null when any activity is destroyed,
     * so it can be null when a show is tried.
     */
    private Activity currentActivity;


    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // With no stored value, the default is the current time. This only matters once appOpenAd
        // is non-null, and by then onAdLoaded has overwritten loadTime.
        this.loadTime = Utils.INSTANCE.getLongSharedPreference(myApplication.getApplicationContext(), "LAST_LOADED_OPEN_AD",new Date().getTime());

        // Starts loading right away, so an ad can be ready by the first foreground event.
        fetchAd();
    }

    private f_2 getAdRequest() {
        f_2.a_2 builder = new f_2.a_2();
        return new f_2(builder);
    }

    /**
     * Example: an ad loaded 3 hours ago with numHours 4 gives 10,800,000 < 14,400,000, which is
     * true. At exactly 4 hours the strict comparison gives false. A loadTime in the future makes
     * the difference negative, which also gives true.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void fetchAd() {
        // Skips loading while a fresh ad is held. An ad four or more hours old falls through, and
        // a new load replaces it on success.
        if (isAdAvailable()) {
            return;
        }
         // A new callback is built for each fetch and kept in the field.
         loadCallback =
                new a_2.a_3() {
                    @Override
                    public void onAdLoaded(a_2 ad) {
                        // Stores the ad statically, then stamps and saves the load time, which
                        // restarts the four-hour window.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        Utils.INSTANCE.setLongSharedPreference(myApplication.getApplicationContext(), "LAST_LOADED_OPEN_AD",loadTime);
                    }

                    @Override
                    public void onAdFailedToLoad(l_2 loadAdError) {
                        // A failed load only sends an analytics event carrying loadAdError.b.
                        // Nothing retries here; the next showAdIfAvailable call that finds no
                        // usable ad calls fetchAd again.
                        FirebaseAnalyticsUtils.sendEvent(myApplication.getApplicationContext(), loadAdError.b, "APP_OPEN_AD_LOADED_FAILED");

                    }
                };
        // Any Error or Exception thrown here is swallowed, so fetchAd just returns.
        try {
            f_2 request = getAdRequest();
            a_2.b(myApplication, AD_UNIT_ID, request, loadCallback);
        }catch (Error | Exception ignored){
        }
    }

    // A loaded ad is only shown within four hours of loading.
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both start and resume update currentActivity, so it follows the activity in the
        // foreground.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not currentActivity.
        currentActivity = null;
    }

    /**
     * Fires when the whole process enters the started state, meaning the app came to the
     * foreground, not on every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Nothing is shown automatically over MainActivity. A null currentActivity still passes
        // this check.
        if (!(currentActivity instanceof MainActivity)) {
            showAdIfAvailable();
        }
    }


    public void showAdIfAvailable() {
        try {
            // If an ad is already showing, or the held ad is missing or stale, control goes to the
            // else branch, which starts a load.
            if (!isShowingAd && isAdAvailable()) {
                // Premium users return here, with nothing shown and no load started.
                if (Utils.INSTANCE.isPremiumUser(currentActivity))
                    return;
                k_2 fullScreenCallback =
                        new k_2() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Drops the used ad, clears the flag and loads a replacement.
                                // fetchAd goes ahead because appOpenAd is now null.
                                appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(j3.a_2 adError) {
                                // Same reset as on dismissal, so a failed show does not block
                                // later shows.
                                appOpenAd = null;
                                isShowingAd = false;
                                fetchAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The flag is set only here, once showing is reported, and not
                                // when the show is requested.
                                isShowingAd = true;
                            }
                        };
                appOpenAd.c(fullScreenCallback);
                appOpenAd.d(currentActivity);

            } else {
                fetchAd();
            }
        }catch (Exception | Error ignored){
        }

        }

   /**
    * Sets currentActivity directly, then tries to show. Unlike onStart, it skips the MainActivity
    * check.
    */
   public void showAppOpenAdFromSpalsh(Activity activity){
        this.currentActivity=activity;
        showAdIfAvailable();

    }
}
