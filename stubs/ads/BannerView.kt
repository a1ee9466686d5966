// Stand-in for Google Mobile Ads' AdView under the name ads.BannerView: the same class as j3.h_2.
package ads

typealias BannerView = j3.h_2
