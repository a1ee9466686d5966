// Stand-in for Google Mobile Ads' InterstitialAd under the name ads.ConversionInterstitialAd: the same class as t3.a_2.
package ads

typealias ConversionInterstitialAd = t3.a_2
