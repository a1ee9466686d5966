// Stand-in for Firebase In-App Messaging's display component interface; nothing delivers messages here.
package com.google.firebase.inappmessaging

import o5.j_2
import u5.i_2

interface FirebaseInAppMessagingDisplay {
    fun displayMessage(inAppMessage: i_2, callbacks: j_2)
}
