// Stand-in for Google Mobile Ads' NativeAd under the name ads.NativeAdData; no ad ever loads.
package ads

import com.google.android.gms.ads.nativead.NativeAd

abstract class NativeAdData : NativeAd()
