// Stand-in for Google Mobile Ads' internal AdLoader delegate (obfuscated q3.t2_2): carries the listener that hears the load result.
package q3

import j3.c

class t2_2(loader: u2_2, @JvmField val listener: c? = null)
