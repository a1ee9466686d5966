// Stand-in for the User Messaging Platform's form-loaded listener (obfuscated com.google.android.gms.internal.ads.f5_2): shows the loaded form, which asks nothing and is dismissed at once.
package com.google.android.gms.internal.ads

import android.app.Activity
import u5.FormDismissListener
import y4.ConsentFormRequest

class f5_2(kind: Int, activity: Activity, private val onDismissed: FormDismissListener) {
    fun onConsentFormLoaded(form: ConsentFormRequest) = onDismissed.onDismissed(null)
}
