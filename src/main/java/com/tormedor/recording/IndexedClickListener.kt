/*
 * Sends a view click on one of many screens to that screen's static click handler, chosen by kind.
 * Kinds 0 to 14 each name one handler, and any other value, including a negative one, falls to
 * MainSelectionFragment. target is cast to the type each handler expects only when the click
 * happens, so the kind and target must be paired correctly where the listener is created. Two
 * different ActivityForPlaySong classes are reached: kind 0 uses the one in this package and kind
 * 5 uses the ringtonemaker one.
 */
package com.tormedor.recording

import android.view.View
import com.tormedor.recording.BottomSheetDialog.BottomSheetOption
import com.tormedor.recording.voiceChange.SelectFileForVoiceChangeActivity
import kotlin.jvm.internal.Ref
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForSelection
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForTriming
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoFormatting
import dalvoto.videotomp3.ringtonemaker.Activity.ContactToneActivity
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection
import dalvoto.videotomp3.ringtonemaker.ActivityFormatting
import dalvoto.videotomp3.ringtonemaker.ExoPlayerMainActivity
import dalvoto.videotomp3.ringtonemaker.ViewPagerActivity
import dalvoto.videotomp3.ringtonemaker.ui.main.MainSelectionFragment

/** Click listener shared by several screens; [kind] selects the handler that receives the click for [target]. */
class IndexedClickListener(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> ActivityForPlaySong.onPlaySongViewClick(target as ActivityForPlaySong, view)
            1 -> BottomSheetOption.onOptionViewClick(target as BottomSheetOption, view)
            2 -> FolderFragment.onFolderViewClick(target as FolderFragment, view)
            3 -> NewRecorderActivity.onRecorderViewClick(target as NewRecorderActivity, view)
            4 -> SelectFileForVoiceChangeActivity.onSelectFileViewClick(target as SelectFileForVoiceChangeActivity, view)
            5 -> dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong.onPlayerViewClick(target as dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong, view)
            6 -> ActivityForSelection.onSelectionViewClick(target as ActivityForSelection, view)
            7 -> ActivityForTriming.onTrimViewClick(target as ActivityForTriming, view)
            8 -> ActivityForVideoFormatting.onVideoFormatViewClick(target as ActivityForVideoFormatting, view)
            9 -> ContactToneActivity.onContactToneViewClick(target as ContactToneActivity, view)
            // Unlike the other kinds, target here is a Ref.ObjectRef and not the screen itself.
            10 -> RingtoneDownloaderScreen.onDownloaderViewClick(target as Ref.ObjectRef<*>, view)
            11 -> UpdateActivityForSelection.onUpdateSelectionViewClick(target as UpdateActivityForSelection, view)
            12 -> ActivityFormatting.onFormattingViewClick(target as ActivityFormatting, view)
            13 -> ExoPlayerMainActivity.onExoPlayerViewClick(target as ExoPlayerMainActivity, view)
            14 -> ViewPagerActivity.onViewPagerViewClick(target as ViewPagerActivity, view)
            else -> MainSelectionFragment.onMainSelectionViewClick(target as MainSelectionFragment, view)
        }
    }
}
