// Stand-in for Google Mobile Ads' FullScreenContentCallback under the name ads.FullScreenCallback: the same class as j3.k_2.
package ads

typealias FullScreenCallback = j3.k_2
