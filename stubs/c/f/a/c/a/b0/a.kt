// Stand-in for Google Mobile Ads' InterstitialAd under its older obfuscated name c.f.a.c.a.b0.a: a t3.a_2; no ad ever loads.
package c.f.a.c.a.b0

abstract class a : t3.a_2()
