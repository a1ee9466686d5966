/*
 * Replaces Firebase's default in-app message display with a Dialog shown in the given activity.
 * displayMessage reads a message type, a URL, an image URL and two texts from the message. It
 * drops the message for premium users when the URL contains premium, and otherwise passes the rest
 * to showCustomDialog. showCustomDialog picks one of two layouts, loads the image with Glide, and
 * sends an image tap to the premium screen or to GameWebViewActivity. Both methods catch
 * exceptions, so a message that fails to build shows nothing.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.model.MessageType

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity

import o5.j_2
import q5.m_2
import u5.i_2

class CustomInAppMessagingHandler(
    val activity: Activity,
) : FirebaseInAppMessagingDisplay {
    /**
     * messageType 0 uses the image-only layout and leaves the texts alone; 1 uses the dialog
     * layout and fills the title and subtitle. It shows nothing once the activity is no longer
     * alive, since a Dialog needs a live window.
     */
    private fun showCustomDialog(
        imgMsgUrl: String?,
        msgCTAUrl: String?,
        messageType: Int,
        titleMsg: String?,
        subTitleMsg: String?,
    ) {
        if (activity != null) {
            try {
                if (Utils.getActivityIsAlive(this.activity).not()) {
                    return
                }
                val dialog = Dialog(activity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                if (messageType == 0) {
                    dialog.setContentView(R.layout.custom_in_app_message)

                } else {
                    dialog.setContentView(R.layout.custom_in_app_message_dialog)
                }

                dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val cancelIcon = dialog.findViewById<ImageView>(R.id.cancelIcon)
                val messageImage = dialog.findViewById<ImageView>(R.id.msgImg)
                if (messageType == 1) {
                    val textViewTitle = dialog.findViewById<TextView>(R.id.titleMsg)
                    val textViewSubTitle = dialog.findViewById<TextView>(R.id.subTitleMsg)
                    // Null or empty texts leave whatever text the layout already holds.
                    if (textViewTitle != null && titleMsg.isNullOrEmpty().not()) {
                        textViewTitle.text = titleMsg
                    }

                    if (textViewSubTitle != null && subTitleMsg.isNullOrEmpty().not()) {
                        textViewSubTitle.text = subTitleMsg
                    }
                }
                if (messageImage != null) {
                    Glide.with(activity).load(imgMsgUrl)
                        .placeholder(R.drawable.img_place_ic)
                        .into(messageImage)
                }
                Log.d("iamlite", "showCustomDialog:check null 3 ${msgCTAUrl?.contains("premium")}")
                messageImage.setOnClickListener {
                        // Comparing with the text "null" covers displayMessage turning a null URL
                        // field into that string through toString().
                        if (!msgCTAUrl.isNullOrEmpty() && !msgCTAUrl.equals("null")) {
                        Log.d("iamlite", "showCustomDialog:url $msgCTAUrl")
                        // A URL containing premium opens the premium screen only for non-premium
                        // users. Any other URL opens in GameWebViewActivity with the url and
                        // from-about extras.
                        if (msgCTAUrl?.contains("premium") == true) {
                            if (Utils.isPremiumUser(
                                    activity
                                ).not()
                            ) {
                                PremiumPackScreenNot.openPremiumScreen(activity, true)
                            }
                        } else {
                            val i = Intent(activity, GameWebViewActivity::class.java)
                            i.putExtra("url", msgCTAUrl)
                            i.putExtra("from-about", true)
                            activity.startActivity(i)
                        }                        }
                     // The dialog closes on every image tap, even when the URL is empty and
                     // nothing opens.
                     dialog.dismiss()
                }

                cancelIcon.setOnClickListener {
                    dialog.dismiss()
                }
                dialog.setOnDismissListener() {
                }
                // Set after setContentView, so the window spans the full screen width and takes
                // the content's height.
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                dialog.show()

            }catch (ex:Exception){
                Log.d("iamlite", "showCustomDialog:ex ${ex.message}")
            }
        }

    }

    //custom open dialog

    override fun displayMessage(
        inAppMessage: i_2,
        callbacks: j_2,
    ) {





        // This is the enum value. Inside the try it is shadowed by an Int derived from its string
        // form.
        val messageType: MessageType? =
            inAppMessage.a
        try {
            Log.d("permission_tag", "display: ")
            Log.d("iamlite", "display:1231 ")

            Log.d("iamlite", "displayMessage:0 ${inAppMessage.a()}")
            Log.d("iamlite", "displayMessage:1 ${inAppMessage.a()?.a}")
            Log.d("iamlite", "displayMessage:2 ${inAppMessage.c()?.a}")
            Log.d("iamlite", "displayMessage:3 $messageType")
            Log.d("iamlite", "displayMessage:4 ${inAppMessage.b()?.a}")
            Log.d("iamlite", "displayMessage:5 ${inAppMessage.d()?.a}")



            (callbacks as m_2).a()?.isComplete
            // If a() exists but its a field is null, toString() gives the string "null", not null,
            // and the tap handler filters that out.
            val msgCTAUrl: String? = if (inAppMessage.a() != null) {
                inAppMessage.a()?.a.toString()
            } else {
                null
            }
            Log.d("iamlite", "displayMessage:0 ")
            // A premium user never sees a message whose URL contains premium; every other case
            // goes on.
            if (Utils.isPremiumUser(activity)) {
                if(msgCTAUrl != null && msgCTAUrl.contains("premium")){
                    return
                }
            }
            Log.d("iamlite", "displayMessage:1 ")
            // Only messages whose c() has a non-null a field are shown. The rest reach the final
            // return with no dialog.
            if (inAppMessage.c() != null) {
                if (inAppMessage.c()?.a != null) {
                    val imgMsgUrl: String? = if (inAppMessage.c() != null) {
                        inAppMessage.c()?.a.toString()
                    } else {
                        null
                    }

                    // An empty image URL string also drops the message.
                    if (imgMsgUrl.isNullOrEmpty()) {
                        return
                    }


                    // IMAGE_ONLY and any unrecognised type map to 0, the image-only layout; only
                    // CARD maps to 1.
                    val messageType = if (messageType.toString() == "IMAGE_ONLY") {
                        0
                    } else if (messageType.toString() == "CARD") {
                        1
                    } else {
                        0
                    }

                    // For cards a missing title stays null, so the layout's default text remains.
                    val titleMsg = if (messageType == 1) {
                        inAppMessage.b()?.a?.toString()
                    } else {
                        ""
                    }

                    // Non-card messages get empty texts, which showCustomDialog ignores for type
                    // 0.
                    val subTitleMsg = if (messageType == 1) {
                        inAppMessage.d()?.a?.toString()
                    } else {
                        ""
                    }


                    showCustomDialog(
                        imgMsgUrl,
                        msgCTAUrl,
                        messageType,
                        titleMsg,
                        subTitleMsg
                    )
                    return
                }
            }


                return



        } catch (ex: Throwable) {

        }
    }
}
