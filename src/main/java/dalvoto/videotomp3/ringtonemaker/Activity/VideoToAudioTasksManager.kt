/*
 * Shows the list of conversion tasks handed in through the intent, and lets the user change the
 * output format for all of them, delete a chosen subset, or edit one task in
 * ActivityForVideoConverter. The tasks list is shared with AdapterForVideoToAudioTaskManager, and
 * every edit here is pushed back to the adapter before it refreshes. isActionMode switches item
 * taps, the action button and Back between selecting for deletion and the normal convert flow.
 * When the user converts, the tasks are added to ConversionDataHolder.tasksQueue, the output
 * folder screen opens, BackgroundService is started if it is not already running, and this
 * activity finishes. Users who are not premium may first have to pass a rewarded or interstitial
 * ad, depending on a remote config value.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder

import ads.AdError
import ads.InterstitialAdError

import dalvoto.videotomp3.ringtonemaker.BackgroundService
import dalvoto.videotomp3.ringtonemaker.ConversionInterstitialAdSingeleton
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RewardedAdStatusCallack
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.adapter.FormatSelectionAdapter
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot

class VideoToAudioTasksManager : BaseParentActivity() {
    /**
     * Remote config value. When it equals 1, users who are not premium must watch a rewarded ad
     * before converting, and the interstitial is not preloaded in onCreate.
     */
    private var actionTypeForMultipleConversion: Int? = null
    /**
     * The sheet view and dialog are inflated again every time showFormatBottomSheet runs. Only the
     * labels and their adapter are reused.
     */
    private var bottomView: View?=null
    private var selectionDialog: BottomSheetDialog?=null
    /**
     * Labels are built once, and their order must match the index mapping in the Done handler.
     */
    private var formats: ArrayList<String>? = null
    /**
     * Kept across openings of the sheet, so the last selectedPosition is still chosen the next
     * time the sheet opens.
     */
    var formatSelectionAdapter: FormatSelectionAdapter? = null
    private var adapter: AdapterForVideoToAudioTaskManager?=null
    /**
     * When true, item taps toggle selection, the action button deletes, and Back leaves this mode
     * instead of closing the screen.
     */
    private var isActionMode = false
    /**
     * Stays MP3 until Done is pressed in the format sheet, which then applies it to every task.
     */
    var selectedFormat: AudioFormat=AudioFormat.MP3
    var tasks: ArrayList<ConversionDataClass>? = null
    /**
     * Set only in onRewardearned and read in onRewardClosed. Nothing here clears it, so it stays
     * true for the rest of this activity's life.
     */
    var isPurchased = false

    /**
     * Clears every selection flag and redraws the whole list. A null or empty list just triggers
     * the refresh.
     */
    private fun deselectAll(){
        tasks?.let {list->
            if ( list.size>0){
                for (cdc in list){
                    cdc.isSelected = false
                }
            }
        }
        adapter?.tasks = tasks
        adapter?.notifyDataSetChanged()
    }

    private fun handleConversionWorth() {
        // The text shows the remote maximum task count, so a maximum of 5 gives "Convert 5".
        val content ="Convert ${RemotConfigUtils.getMaxMultipleTask(this@VideoToAudioTasksManager)}"
        // A reward only counts once the ad closes. onRewardearned sets the flag, and
        // onRewardClosed then either starts the conversion or shows the failure dialog. Load
        // failures show the retry dialog, whose Retry button calls this method again.
        Utils.showRewardedAdLayer(
            this@VideoToAudioTasksManager,
            object : RewardedAdStatusCallack {
                override fun onRewardearned() {
                    isPurchased = true
                }

                override fun onRewardClosed() {
                    if (isPurchased) {
                        startConversion()
                    } else {
                        showNoInternetRetryDialog(R.drawable.reward_failed, "Could not unlock the feature")
                    }
                }

                override fun onRewardFailedToLoad(adError: AdError) {
                    showNoInternetRetryDialog(R.drawable.no_internet_retry, getString(R.string.please_check_your_internet_connection))
                }

                override fun onRewardedInterstititalFailedToLoad(loadError: InterstitialAdError?) {
                    showNoInternetRetryDialog(R.drawable.no_internet_retry, getString(R.string.please_check_your_internet_connection))
                }

                // If the ad fails to show, neither a dialog nor the conversion follows.
                override fun onRewardedAdFailedToShow(adError: AdError) {
                }

            },
            "Watch short video \nTo convert multiple files",
            " files at the same time",
            content,
            R.color.holo_red_light, false
        )
    }

    /**
     * In action mode this only flips the tapped task's selection and redraws that one row.
     * Otherwise it opens the converter for that task with request code 203, and onActivityResult
     * writes the edited task back at the same position.
     */
    private fun itemClickListener(cdc: ConversionDataClass?, position: Int) {
        if (isActionMode){
            cdc?.let {
                cdc.isSelected = !cdc.isSelected
            }
            adapter?.notifyItemChanged(position)
        } else{
            val intent = Intent(this@VideoToAudioTasksManager, ActivityForVideoConverter::class.java).apply {
                putExtra("FROM_TASK_MANAGER",true)
                putExtra("TASK_EXTRA",cdc)
                putExtra("POSITION_EXTRA",position)
            }
            startActivityForResult(intent,203)
        }
    }

    private fun showFormatBottomSheet() {
        bottomView = layoutInflater.inflate(
            R.layout.format_selection_layout,
            null
        )
        selectionDialog =
            BottomSheetDialog(this@VideoToAudioTasksManager, R.style.BootomSheetDialogTheme)
        selectionDialog?.setContentView(bottomView!!)
        bottomView?.findViewById<CardView>(R.id.btn_done)?.setOnClickListener {
            // The "(Fast)" entries use a fixed 128k bitrate
            var bitrate: String? = null
            // Positions 2 to 4 leave bitrate null, so each task keeps its existing bitrate. A null
            // or unknown position leaves selectedFormat as it was, and that format is still
            // applied to all tasks below.
            when (formatSelectionAdapter?.selectedPosition) {
                0 -> {
                    selectedFormat = AudioFormat.MP3
                    bitrate = "128k"
                }
                1 -> {
                    selectedFormat = AudioFormat.AAC
                    bitrate = "128k"
                }
                2 -> {
                    selectedFormat = AudioFormat.MP3
                }
                3 -> {
                    selectedFormat = AudioFormat.AAC
                }
                4 -> {
                    selectedFormat = AudioFormat.M4A
                }
            }
            selectionDialog?.dismiss()
            // The label falls back to index 0 when the adapter has no position.
            findViewById<TextView>(R.id.tv_selected_format)?.text =
                formats?.get(formatSelectionAdapter?.selectedPosition ?: 0)
            tasks?.let {
                for (cdc in it){
                    // The output path is derived from the current name and the new format. The
                    // name is replaced with the new file name, so the next format change starts
                    // from that name.
                    val newPath = Utils.getDefaultOutputPathFormInput(cdc.name, selectedFormat)
                    cdc.name = newPath.name
                    cdc.outputLocation = newPath
                    cdc.format = selectedFormat
                    bitrate?.let {bit->
                        cdc.bitrate = bit
                    }
                }
                adapter?.tasks = tasks
                adapter?.notifyDataSetChanged()
            }
        }
        val rvFormatList = bottomView?.findViewById<RecyclerView>(R.id.rv_format_list)
        rvFormatList?.layoutManager= LinearLayoutManager(
            this@VideoToAudioTasksManager,
            RecyclerView.VERTICAL, false
        )
        if (formats==null){
            formats = ArrayList<String>().apply {
                add("MP3(Fast)")
                add("AAC(Fast)")
                add("MP3")
                add("AAC")
                add("M4A")

            }
        }
        // Created only once, which is what keeps the previous selection when the sheet is
        // reopened.
        if (formatSelectionAdapter==null){
            formatSelectionAdapter = FormatSelectionAdapter(formats!!)
        }
        rvFormatList?.adapter = formatSelectionAdapter
        selectionDialog?.show()
    }

    /**
     * Nothing is shown unless Utils.isRunning reports this activity as running. The dialog cannot
     * be cancelled, so only its buttons close it.
     */
    private fun showNoInternetRetryDialog(imageId: Int, detail: String) {
        if (Utils.isRunning(this@VideoToAudioTasksManager)) {
            val builder = AlertDialog.Builder(this@VideoToAudioTasksManager)
            val view: View = layoutInflater.inflate(R.layout.no_interner_retry_reward, null)
            builder.apply {
                setView(view)
                setCancelable(false)
            }
            val alertDialog: AlertDialog = builder.create()
            alertDialog.window?.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.round_corner_image, null
                )
            )
            // Passing 0 or a negative id keeps the image already set in the layout.
            if (imageId>0) {
                view.findViewById<ImageView>(R.id.img_no_internet)?.setImageResource(imageId)
            }

            view.findViewById<TextView>(R.id.tv_description)?.text = detail
            view.findViewById<RelativeLayout>(R.id.rl_go_premium)?.setOnClickListener {
                alertDialog.dismiss()
                PremiumPackScreenNot.openPremiumScreen(this@VideoToAudioTasksManager,false)
            }

            view.findViewById<ImageView>(R.id.retry_clear_dialog)?.setOnClickListener {
                alertDialog.dismiss()
            }

            view.findViewById<TextView>(R.id.btn_retry)?.setOnClickListener {
                alertDialog.dismiss()
                // Retry starts the whole rewarded ad flow again.
                handleConversionWorth()
            }
            alertDialog.show()
        }
    }


    /**
     * If no queue exists yet, the tasks list itself becomes the queue as the same object.
     * Otherwise each task is appended, so a queue of 2 plus 3 tasks becomes 5.
     */
    fun startConversion() {

        var taskQueue = ConversionDataHolder.tasksQueue
        if (taskQueue==null){
            taskQueue = tasks
        } else{
            tasks?.let {
                if (it.size>0){
                    for (i in 0 until (tasks?.size ?: 0)){
                        tasks?.get(i)?.let {cdc->
                            taskQueue.add(cdc)
                        }
                    }
                }
            }
        }
        ConversionDataHolder.tasksQueue = taskQueue
        startActivity(Intent(this@VideoToAudioTasksManager, ActivityForOutputFolder::class.java))
        // Skips starting the service when it is already running, because the queue set above is
        // the hand-off point.
        if (!Utils.isServiceRunning(
                BackgroundService::class.java,
                this@VideoToAudioTasksManager
            )
        ) {
            startService(Intent(this@VideoToAudioTasksManager, BackgroundService::class.java))
        }
        // Finishing here means the user lands on the output folder screen, not back on this list.
        finish()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the single-task editor started with code 203 are handled. The returned
        // task replaces the entry at the position that was sent out.
        if (requestCode==203 && resultCode== RESULT_OK){
            val bundle = data?.extras
            val cdc = bundle?.get("TASK_EXTRA") as ConversionDataClass
            val position = bundle.getInt("POSITION_EXTRA")
            tasks?.set(position,cdc)
            adapter?.tasks = tasks
            adapter?.notifyDataSetChanged()
        }

    }
    /**
     * In action mode, Back restores the normal toolbar and buttons and clears all selections
     * instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (isActionMode){
            findViewById<ImageView>(R.id.delete_task)?.doVisible()
            isActionMode = false
            adapter?.isActionMode = false
            deselectAll()
            findViewById<ImageView>(R.id.img_back)?.setImageResource(R.drawable.arrow_back_white_24dp)
            findViewById<Button>(R.id.action_button)?.text = "CONVERT"
            findViewById<RelativeLayout>(R.id.rl_addMore)?.doVisible()
            findViewById<LinearLayout>(R.id.rl_selected_format)?.doVisible()
        } else{
            super.onBackPressed()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_to_audio_tasks_manager)
        val bundle = intent.extras
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            onBackPressed()
        }
        actionTypeForMultipleConversion = RemotConfigUtils.getActionTypeForMultipleConversion(this@VideoToAudioTasksManager)
        // The list may be null, and in that case the adapter also receives null.
        tasks=bundle?.get("TASK_LIST_EXTRA") as ArrayList<ConversionDataClass>?
        findViewById<RecyclerView>(R.id.rv_video_to_audio_tasks)?.apply {
            layoutManager = LinearLayoutManager(this@VideoToAudioTasksManager, RecyclerView.VERTICAL, false)
        }
        adapter = AdapterForVideoToAudioTaskManager(tasks, this@VideoToAudioTasksManager, false) { cdc, pos ->
            itemClickListener(cdc, pos)
        }
        findViewById<RecyclerView>(R.id.rv_video_to_audio_tasks)?.adapter = adapter
        findViewById<LinearLayout>(R.id.rl_selected_format)?.setOnClickListener {
            showFormatBottomSheet()
        }
        // The delete icon enters action mode. It hides the format and add-more controls and turns
        // the action button into DELETE.
        findViewById<ImageView>(R.id.delete_task)?.setOnClickListener {
            findViewById<ImageView>(R.id.delete_task)?.doGone()
            findViewById<ImageView>(R.id.img_back)?.setImageResource(R.drawable.ic_baseline_clear_24)
            isActionMode = true
            findViewById<LinearLayout>(R.id.rl_selected_format)?.doGone()
            findViewById<RelativeLayout>(R.id.rl_addMore)?.doGone()
            findViewById<Button>(R.id.action_button)?.text = "DELETE"
            adapter?.isActionMode = true
            adapter?.notifyDataSetChanged()
        }
        // Add more just closes this screen, returning to the previous one.
        findViewById<RelativeLayout>(R.id.rl_addMore)?.setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.action_button)?.setOnClickListener {
            if (isActionMode){
                // The loop walks backwards so that removeAt never shifts an index still to be
                // visited. For example, with 3 tasks and indices 0 and 2 selected, index 2 is
                // removed first and then index 0.
                var size = tasks?.size?:0
                while (size>0){
                    size--
                    val cdc = tasks?.get(size)
                    if (tasks!=null && cdc!=null && cdc.isSelected){
                        tasks?.removeAt(size)
                    }
                }
                // The ad is hidden once no tasks are left.
                if (tasks.isNullOrEmpty()){
                    hideAd()
                }
                findViewById<ImageView>(R.id.img_back)?.setImageResource(R.drawable.arrow_back_white_24dp)
                findViewById<Button>(R.id.action_button)?.text = "CONVERT"
                findViewById<RelativeLayout>(R.id.rl_addMore)?.doVisible()
                findViewById<LinearLayout>(R.id.rl_selected_format)?.doVisible()
                findViewById<ImageView>(R.id.delete_task)?.doVisible()

                isActionMode = false
                adapter?.isActionMode = false
                adapter?.tasks = tasks
                adapter?.notifyDataSetChanged()

            } else{
                if (tasks!=null && !tasks.isNullOrEmpty()){
                    // Premium users go straight to startConversion. Others get the rewarded ad
                    // when the action type is 1. Otherwise, if an interstitial is already loaded,
                    // it is shown and conversion starts in its callback. If none is loaded,
                    // conversion starts directly.
                    if (!Utils.isPremiumUser(this@VideoToAudioTasksManager)){
                        if (actionTypeForMultipleConversion!=null && actionTypeForMultipleConversion ==1) {
                            handleConversionWorth()
                            return@setOnClickListener
                        }
                        if (ConversionInterstitialAdSingeleton.getInstance()?.mConversionInterstitialAd != null){
                            Utils.showConversionInterstitialAd(this@VideoToAudioTasksManager) {
                                startConversion()
                            }
                            return@setOnClickListener
                        }
                    }
                    startConversion()
                } else{
                    Toast.makeText(this@VideoToAudioTasksManager, "No item to convert", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // The interstitial is preloaded only when the rewarded ad path will not be used, matching
        // the check in the action button handler.
        if (actionTypeForMultipleConversion==null || actionTypeForMultipleConversion !=1){
            Utils.loadConversionInterstitialAd(this@VideoToAudioTasksManager)
        }
        loadBannerAd()
    }


}
