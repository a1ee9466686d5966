// Stand-in for the User Messaging Platform's ConsentInformation under the name y4.ConsentInformationImpl: consent is not required, so ads may always be requested.
package y4

import u5.ConsentInformation
import java.util.concurrent.Executor

class ConsentInformationImpl : ConsentInformation {
    val lock = Any()
    var requestInFlight = false
    val requester get() = this
    val executor = Executor { it.run() }

    override fun canRequestAds() = true
}
