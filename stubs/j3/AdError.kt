// Stand-in for Google Mobile Ads' AdError under the name j3.AdError: the same class as j3.a_2.
package j3

typealias AdError = a_2
