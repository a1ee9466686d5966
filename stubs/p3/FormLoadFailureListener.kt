// Stand-in for the User Messaging Platform's OnConsentFormLoadFailureListener under the name p3.FormLoadFailureListener: a failed form load ends the form as dismissed with that error.
package p3

import u5.FormDismissListener
import u5.FormError

class FormLoadFailureListener(private val onDismissed: FormDismissListener) {
    fun onLoadFailed(error: FormError) = onDismissed.onDismissed(error)
}
