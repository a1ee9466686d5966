// Stand-in for Google Mobile Ads' AdLoader under its obfuscated name j3.e_2 (a_2 = its Builder); loads never fill.
package j3

import android.content.Context
import q3.t2_2
import q3.u2_2

class e_2(context: Context, private val delegate: t2_2) {
    fun a(request: f_2) {
        l_2.postNoFill { delegate.listener?.onAdFailedToLoad(it) }
    }

    class a_2(private val context: Context, adUnitId: String) {
        private var listener: c? = null

        fun b(onLoaded: (x3.b_2) -> Unit) = this

        fun c(listener: c): a_2 {
            this.listener = listener
            return this
        }

        fun d(options: m3.c) = this

        fun a() = e_2(context, t2_2(u2_2(), listener))
    }
}
