// Stand-in for Google Mobile Ads' AdError under the name ads.AdError: the same class as j3.a_2.
package ads

typealias AdError = j3.a_2
