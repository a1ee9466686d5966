// Stand-in for Google Mobile Ads' AdListener under the name j3.AdListener: the same class as j3.c.
package j3

typealias AdListener = c
