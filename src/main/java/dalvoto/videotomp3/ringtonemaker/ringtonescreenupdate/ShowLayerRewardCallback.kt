/*
 * Handles rewarded-ad events for a locked premium ringtone. When the reward is earned, the
 * ringtone and its status info are marked as bought, both in the objects passed in and in the
 * adapter's own lists, and the record is saved through BoughtRingtones. When the ad closes, the
 * bought flag decides what happens next. If set, the pending action continues through the contact
 * picker, tweedleMusicSet, or the system ringtone flow. If not set, a retry dialog is shown. Load
 * failures show the retry dialog with the no-internet image.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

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

internal class ShowLayerRewardCallback(private val ringtone: RingtoneApiDataClass,private val activity:RingtonesetActivity,private val position:Int,private val itemStatusInfo:RingtoneItemStatusInfo?,private val setRingtoneClicked: Boolean,private val absoluteAdapterPosition:Int,private val type:Int?,private val viewHolder:AdapterForRingtoneItems.ViewHolder): RewardedAdStatusCallack {
    override fun onRewardearned() {
        ringtone.premium ="N"
        val adapter=activity.getTweedleFragmentAdapter(activity.fromCategoryfragment)

        // The adapter's entry at the same position is updated separately, because it can be a
        // different object from ringtone.
        val rc:RingtoneApiDataClass? = adapter?.listOfRingtones?.get(position)
        rc?.premium ="N"
        itemStatusInfo?.isBought=true
        val tmpInfo:RingtoneItemStatusInfo?=adapter?.listOfRingtoneInfo?.get(position)
        tmpInfo?.isBought=true
        // Refreshes this row and the two rows the activity tracks in positionToNotify and
        // downloadpositionToNotify.
        adapter?.notifyItemChanged(position)
        adapter?.notifyItemChanged(activity.positionToNotify)
        adapter?.notifyItemChanged(activity.downloadpositionToNotify)
        BoughtRingtones.load(activity).addRingtone(activity,BoughtRingtoneDataClass(ringtone.completeUrl,ringtone.categoryId,ringtone.id,ringtone.url,ringtone.providedBy,ringtone.premium,ringtone.duration,ringtone.likes,ringtone.updated,ringtone.name,ringtone.items,true))
    }

    override fun onRewardedInterstititalFailedToLoad(adError: l_2) {
        val msg=activity.getString(R.string.please_check_your_internet_connection)
        activity.showFailureAndRetryDialog(ringtone,itemStatusInfo,position,viewHolder,R.drawable.no_internet_retry,msg,type, absoluteAdapterPosition)
    }

    override fun onRewardClosed() {
        // This depends on onRewardearned having set isBought before the ad closes. A null status
        // info or an unearned reward falls through to the failure dialog.
        if(itemStatusInfo?.isBought==true)
        {
            if(activity.fromContact)
            {
                if(itemStatusInfo?.isBought==true)
                {    val filepath=activity.getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position)?.filePath
                    // Builds a content URI from the file path stored at position in the ringtone
                    // fragment's info list. That path must be non-null here.
                    activity.ringUri=Utils.getAudioContentUri(activity.applicationContext,File(filepath!!))
                    if (Utils.hasContactsPermission(activity))
                        activity.startContactPicker()
                    else
                        Utils.requestContactPermission(activity, activity.contactPermissionLauncher)
                    // The return keeps the set-ringtone branches below from also running on the
                    // contact path.
                    return
                }

            }
            if(setRingtoneClicked)
            {

                activity.tweedleMusicSet(absoluteAdapterPosition, ringtone)



            }
            else
            {
                if(activity.setRingtoneAndNotification)
                {
                    // The file path and type are stored on the activity before either the confirm
                    // dialog or the write-settings dialog appears.
                    val filepath=activity.getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position)?.filePath
                    activity.filePath=filepath
                    activity.currentType=type
                    if(Utils.checkSystemWritePermission(activity))
                        activity.showFeatureConfirmDialog("")
                    else
                        Utils.showWriteSettingDialog(activity, activity.writeSettingLauncher)
                }
            }
        }
        else
            activity.showFailureAndRetryDialog(ringtone,itemStatusInfo,position,viewHolder,R.drawable.reward_failed,"Could not unlock the feature",type, absoluteAdapterPosition)
    }

    override fun onRewardedAdFailedToShow(adError: a_2) {
    }

    override fun onRewardFailedToLoad(adError: a_2) {
        val msg=activity.getString(R.string.please_check_your_internet_connection)
        activity.showFailureAndRetryDialog(ringtone,itemStatusInfo,position,viewHolder,R.drawable.no_internet_retry,msg,type, absoluteAdapterPosition)
    }

}
