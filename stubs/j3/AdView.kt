// Stand-in for Google Mobile Ads' AdView under the name j3.AdView: the same class as j3.h_2.
package j3

typealias AdView = h_2
