// Stand-in for Google Mobile Ads' internal no-op AdLoader (obfuscated q3.u2_2).
package q3

class u2_2
