/*
 * Handles a rewarded ad that unlocks a single ringtone on the downloader screen. On reward it
 * marks the ringtone and its list entry as free and bought, refreshes the affected rows and stores
 * the ringtone in the bought list. When the ad closes, a bought ringtone goes on to the pending
 * action. That action is assigning it to a contact if the screen came from contacts, or otherwise
 * setting it as a ringtone or notification once the needed permission is granted. A ringtone that
 * is not bought gets a failure-and-retry dialog, and load failures show the same dialog with a
 * no-internet message.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import j3.a_2
import j3.l_2
import java.io.File
import dalvoto.videotomp3.ringtonemaker.BoughtRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.BoughtRingtones
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RewardedAdStatusCallack
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems

class RingtoneRewardCallback(
    private val ringtone: RingtoneApiDataClass,
    private val screen: RingtoneDownloaderScreen,
    private val position: Int,
    private val itemStatusInfo: RingtoneItemStatusInfo?,
    private val type: Int?,
    private val viewHolder: AdapterForRingtoneItems.ViewHolder?
) : RewardedAdStatusCallack {

    override fun onRewardearned() {
        ringtone.premium = "N"
        // position must point to the same ringtone in both listOfRingtones and listOfRingtoneInfo.
        val arr = screen.adapter?.listOfRingtones?.get(position)
        arr?.premium = "N"
        screen.adapter?.listOfRingtoneInfo?.get(position)?.isBought = true
        // Refreshes the unlocked row and also the rows saved in positionToNotify and
        // downloadpositionToNotify. If these equal position, the same row is simply bound again.
        screen.adapter?.notifyItemChanged(position)
        screen.adapter?.notifyItemChanged(screen.positionToNotify)
        screen.adapter?.notifyItemChanged(screen.downloadpositionToNotify)

        val boughtRingtones = BoughtRingtones.load(screen)
        // premium is already "N" here, so the saved copy is stored as free, with isBought set.
        val boughtRingtone = BoughtRingtoneDataClass(
            id = ringtone.id,
            name = ringtone.name,
            completeUrl = ringtone.completeUrl,
            categoryId = ringtone.categoryId,
            url = ringtone.url,
            providedBy = ringtone.providedBy,
            premium = ringtone.premium,
            duration = ringtone.duration,
            likes = ringtone.likes,
            updated = ringtone.updated,
            items = ringtone.items,
            isBought = true,
        )
        boughtRingtones.addRingtone(screen, boughtRingtone)
    }

    /**
     * A show failure does nothing here, so no dialog appears.
     */
    override fun onRewardedAdFailedToShow(adError: a_2) {
    }

    override fun onRewardClosed() {
        // Success is judged by itemStatusInfo.isBought, not by whether onRewardearned ran. A null
        // itemStatusInfo leads to the failure dialog.
        if (itemStatusInfo?.isBought == true) {
            if (screen.fromContact && (itemStatusInfo?.isBought == true)) {
                val filePath = screen.listOfRingtoneInfo?.get(position)?.filePath
                // The filePath of the entry at position must be non-null. It is turned into a
                // content URI and stored in screen.ringUri before the contact picker is opened or
                // contacts permission is requested.
                screen.ringUri = Utils.getAudioContentUri(screen.applicationContext, File(filePath!!))
                if (Utils.hasContactsPermission(screen)) {
                    screen.startContactPicker()
                } else {
                    Utils.requestContactPermission(screen, screen.contactPermissionLauncher)
                }
            } else if (screen.setRingtoneAndNotification) {
                screen.filePath = screen.listOfRingtoneInfo?.get(position)?.filePath
                // The path and type are stored on the screen first, so they are set whichever
                // permission branch follows.
                screen.currentType = type
                if (Utils.checkSystemWritePermission(screen)) {
                    screen.showFeatureConfirmDialog()


                } else {
                    Utils.showWriteSettingDialog(screen, screen.writeSettingLauncher)
                }
            }
        } else {
            // Show failure message
            screen.showFailureAndRetryDialog(
                ringtone, itemStatusInfo, position,
                viewHolder, R.drawable.reward_failed, "Could not unlock the feature",
                type
            )
        }
    }

    /**
     * Both load failures show the same retry dialog with the no-internet image and message. Unlike
     * the category callback, neither of them dismisses a dialog first.
     */
    override fun onRewardFailedToLoad(adError: a_2) {
        val noInternet = screen.getString(R.string.please_check_your_internet_connection)
        screen.showFailureAndRetryDialog(
            ringtone, itemStatusInfo, position, viewHolder,
            R.drawable.no_internet_retry, noInternet, type
        )
    }

    override fun onRewardedInterstititalFailedToLoad(error: l_2?) {
        val noInternet = screen.getString(R.string.please_check_your_internet_connection)
        screen.showFailureAndRetryDialog(
            ringtone, itemStatusInfo, position, viewHolder,
            R.drawable.no_internet_retry, noInternet, type
        )
    }
}
