// Stand-in for Google Mobile Ads' AdSize under its obfuscated name j3.g_2: the same class as the stand-in AdSize.
package j3

typealias g_2 = com.google.android.gms.ads.AdSize
