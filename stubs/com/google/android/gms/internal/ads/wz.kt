// Stand-in for Google Mobile Ads' internal mediation adapter creator (obfuscated com.google.android.gms.internal.ads.wz).
package com.google.android.gms.internal.ads

class wz
