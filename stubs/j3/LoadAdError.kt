// Stand-in for Google Mobile Ads' LoadAdError under the name j3.LoadAdError: the same class as j3.l_2.
package j3

typealias LoadAdError = l_2
