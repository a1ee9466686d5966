// Stand-in for the User Messaging Platform's consent info request under the name y4.ConsentRequestTask: no consent is required, so the request ends in success, posted on the main looper.
package y4

import android.app.Activity
import android.os.Handler
import android.os.Looper
import u5.ConsentRequest

class ConsentRequestTask(
    private val requester: ConsentInformationImpl,
    activity: Activity,
    params: ConsentRequest,
    private val onSuccess: () -> Unit,
    onFailure: () -> Unit
) : Runnable {
    override fun run() {
        synchronized(requester.lock) { requester.requestInFlight = false }
        Handler(Looper.getMainLooper()).post(onSuccess)
    }
}
