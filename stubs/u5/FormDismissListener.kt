// Stand-in for the User Messaging Platform's ConsentForm.OnConsentFormDismissedListener under the name u5.FormDismissListener.
package u5

fun interface FormDismissListener {
    fun onDismissed(error: FormError?)
}
