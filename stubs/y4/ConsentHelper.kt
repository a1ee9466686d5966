// Stand-in for the User Messaging Platform's UserMessagingPlatform entry under the name y4.ConsentHelper: one consent information per app; no consent form is ever available.
package y4

import android.content.Context
import q3.FormBuilder
import java.util.function.Supplier

class ConsentHelper private constructor() {
    private val information = ConsentInformationImpl()
    val formConfig = Supplier<ConsentFormConfig?> { null }
    val builderProvider = Supplier { FormBuilder() }

    fun consentInformation() = information

    fun formLoader() = this

    companion object {
        private val instance = ConsentHelper()

        fun getInstance(context: Context) = instance
    }
}
