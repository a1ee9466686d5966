// Stand-in for the User Messaging Platform's internal error under the name y4.ConsentError.
package y4

import u5.FormError

class ConsentError(private val code: Int, message: String) : Exception(message) {
    fun toFormError() = FormError(code, message.orEmpty())
}
