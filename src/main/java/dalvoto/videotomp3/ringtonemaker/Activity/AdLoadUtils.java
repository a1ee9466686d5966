/*
 * Starts an interstitial ad load and reports the outcome to an InterstitialLoadListerner. The
 * context, the listener and the load callback are each held through weak references. The load runs
 * only while the context is still reachable and NetworkUtils reports the device online; otherwise
 * the method returns without calling the listener. Success passes the loaded ad to onAdLoaded. An
 * SDK load failure, or an exception thrown while building or submitting the request, goes to
 * onAdFailedToLoadAtSplash.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import dalvoto.videotomp3.ringtonemaker.NetworkUtils;

public class AdLoadUtils {

    public static void loadInterstitial(Context mcontext, InterstitialLoadListerner mInterstitialLoadListerner, String id) {

        Reference<Context> mcontextWeakReference = new WeakReference<>(mcontext);
        Reference<InterstitialLoadListerner> listernRef = new WeakReference<InterstitialLoadListerner>((InterstitialLoadListerner) mInterstitialLoadListerner);
        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("splash_data","onAdFailedToLoad: " + loadAdError.getMessage());
                // The listener may have been collected by the time the SDK answers; in that case
                // the failure is only logged.
                if(listernRef!=null && listernRef.get()!=null) {
                    listernRef.get().onAdFailedToLoadAtSplash();
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Log.d("splash_data","onAdLoaded: ");
                // This is the same guard as the failure path, plus a non-null ad check, so
                // onAdLoaded never receives null.
                if(listernRef!=null && listernRef.get()!=null && interstitialAd!=null) {
                    listernRef.get().onAdLoaded(interstitialAd);
                }

            }
        };
        Reference<InterstitialAdLoadCallback> interstitialAdLoadCallbackReference = new WeakReference<>(interstitialAdLoadCallback);
        if(mcontextWeakReference.get()!=null) {
            if (NetworkUtils.Companion.isDeviceOnline(mcontextWeakReference.get())) {
                if(interstitialAdLoadCallbackReference.get()!=null){

                    try {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        InterstitialAd.load(mcontextWeakReference.get(),
                                id,
                                adRequest,
                                interstitialAdLoadCallbackReference.get());
                    }catch (Exception e) {
                        // Any exception from the request builder or from InterstitialAd.load is
                        // reported to the listener as a load failure.
                        if (listernRef.get() != null) {
                            listernRef.get().onAdFailedToLoadAtSplash();

                        }
                    }

            }
        }

    }
}
}
