// Stand-in for Google Mobile Ads' LoadAdError under the name ads.LoadError: the same class as j3.l_2.
package ads

typealias LoadError = j3.l_2
