// Stand-in for Google Mobile Ads' FullScreenContentCallback under the name j3.FullScreenContentCallback: the same class as j3.k_2.
package j3

typealias FullScreenContentCallback = k_2
