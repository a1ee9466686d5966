// Stand-in for Google Mobile Ads' internal AdListener wrapper (obfuscated q3.i3_2).
package q3

import j3.c

class i3_2(@JvmField val a: c)
