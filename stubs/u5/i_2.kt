// Stand-in for Firebase In-App Messaging's InAppMessage under its obfuscated name u5.i_2 (a = type, a() = action URL, b() = title, c() = image URL, d() = body); no message is ever delivered here.
package u5

import com.google.firebase.inappmessaging.model.MessageType

class i_2(
    @JvmField val a: MessageType?,
    private val action: a_2?,
    private val title: a_2?,
    private val image: a_2?,
    private val body: a_2?
) {
    fun a() = action

    fun b() = title

    fun c() = image

    fun d() = body

    /** One text or URL part of the message. */
    class a_2(@JvmField val a: String?)
}
