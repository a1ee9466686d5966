// Stand-in for Google Mobile Ads' LoadAdError under the name ads.InterstitialAdError: the same class as j3.l_2.
package ads

typealias InterstitialAdError = j3.l_2
