// Stand-in for the User Messaging Platform's consent form loader under the name y4.ConsentFormRequest: the form has nothing to ask, so it loads and is dismissed at once.
package y4

import com.google.android.gms.internal.ads.f5_2
import p3.FormLoadFailureListener

class ConsentFormRequest {
    fun load(onLoaded: f5_2, onLoadFailed: FormLoadFailureListener) = onLoaded.onConsentFormLoaded(this)
}
