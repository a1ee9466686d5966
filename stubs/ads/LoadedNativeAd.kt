// Stand-in for Google Mobile Ads' NativeAd under the name ads.LoadedNativeAd: the same class as the stand-in NativeAd.
package ads

typealias LoadedNativeAd = com.google.android.gms.ads.nativead.NativeAd
