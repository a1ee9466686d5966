// Stand-in for Google Mobile Ads' banner AdView under its obfuscated name j3.h_2: an empty FrameLayout whose loads never fill.
package j3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class h_2 extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private com.google.android.gms.ads.AdListener adListener;

    public h_2(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public AdSize getAdSize() { return adSize; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public com.google.android.gms.ads.AdListener getAdListener() { return adListener; }

    public void setAdListener(com.google.android.gms.ads.AdListener adListener) { this.adListener = adListener; }

    /**
     * Neither ad size nor ad unit ID is checked here, whereas the SDK's AdView throws
     * IllegalStateException when either is unset at load.
     */
    public void a(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener instanceof c) ((c) adListener).onAdFailedToLoad(new l_2(3, "No fill.", "com.google.android.gms.ads"));
            else if (adListener != null) adListener.onAdFailedToLoad(new com.google.android.gms.ads.LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        });
    }

    public void loadAd(f_2 request) { a(request); }
}
