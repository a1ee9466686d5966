// Stand-in for Google Mobile Ads' internal AdLoader builder task (obfuscated q3.i_2): d makes the builder delegate.
package q3

import android.content.Context
import com.google.android.gms.internal.ads.wz

class i_2(client: o_2, context: Context, adUnitId: String, adapterCreator: wz) {
    fun d(context: Context, remote: Boolean) = f0_2()
}
