/*
 * Lets the user choose one of eight audio output formats for a list of audio items passed in
 * through the launching intent, prune that list, and start a conversion. onCreate reads the list
 * into an AdapterForFormating and wires each format label to set Format and index and repaint the
 * labels through changeBackgroundOnItemClick. It also wires the multi-select controls, which
 * remove entries from the shared sng list. Pressing the format button resets the shared
 * ConversionDataHolder queue, runs convertOperation on the IO dispatcher and then
 * updateConversionQueue on the main thread. Back, done and remove actions either leave
 * multi-select mode or, once sng is empty, return to ActivityForAudioMerger with forFormat set.
 * For users who are not premium, loadBannerAd fills a promotional card from Utils.getAppItem and
 * attaches a banner view.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.tormedor.recording.AdapterForFormating
import com.tormedor.recording.AppDataResponse
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.RoundRectCornerImageView
import com.tormedor.recording.Services.RecordingBackgroundSevice
import com.tormedor.recording.Utils
import j3.f_2
import j3.g_2
import j3.h_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForProgress
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * Acts as the click listener for the convert button and as the adapter's
 * CheckingMultiselectListener, which calls back into disableButton and checkmultiselect. Its
 * coroutine scope is delegated to MainScope, so every launch here starts on the main dispatcher.
 */
class ActivityFormatting : AppCompatActivity(),View.OnClickListener , CoroutineScope by MainScope(),
    AdapterForFormating.CheckingMultiselectListener {
    /**
     * Built once in onCreate from sng. It stays null when the intent carries no list, and then
     * every adapter?. call in this class does nothing.
     */
    var adapter: AdapterForFormating? = null
    /**
     * Holds the chosen output format. It is null until a format label is tapped, and onClick
     * refuses to convert while it is null.
     */
    var Format: AudioFormat? = null
    /**
     * Output folder under the public Music directory, created in onCreate when it does not exist.
     */
    var file: File? = null
    /**
     * Items to convert, read from the selectedList extra. The remove action edits this list in
     * place, and the back, done and remove handlers treat an empty list as the signal to return to
     * ActivityForAudioMerger.
     */
    var sng: ArrayList<AudioDataClass>? = null
    /**
     * Holds the view created in loadBannerAd that is placed into banner_ad_holder. Each call to
     * loadBannerAd replaces it.
     */
    private var mAdView: h_2? = null
    /**
     * Caches the ad unit id. loadBannerAd fetches it from PlayerRemoteConfuig only while this is
     * empty, so later calls reuse the first value.
     */
    private var adUnitId: String? = null
    /**
     * Position of the selected format label. The values run 0 wav, 1 mp3, 2 aac, 3 flac, 4 wma, 5
     * ogg, 6 ac3 and 7 m4a, matching the case passed to changeBackgroundOnItemClick.
     */
    var index = 0
    /**
     * Promotional app data from Utils.getAppItem. The banner click listener reads it again when
     * tapped, so it must still be set after loadBannerAd returns.
     */
    var appInfoData: AppDataResponse.AppInfoData? = null
    var themeType: Int? = null

    /**
     * Order matters here. The layout must be set before any findViewById. The list and adapter
     * must exist before the file name is suggested. The final background chosen at the end of this
     * method replaces the button_shape drawable applied earlier, because a view shows only its
     * last background.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formatting)
        // Routes the toolbar arrow through onBackPressed, so a tap there first leaves multi-select
        // mode, just like the system back key.
        findViewById<ImageView>(R.id.back_from_toolbar)?.setOnClickListener { onBackPressed() }
        val button: Button? = findViewById(R.id.btn_format)
        button?.setOnClickListener(this)
        // Resolves to the public Music directory followed by AudioPlayerKotlin/Audio Format. The
        // space in the last segment is part of the folder name.
        file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .toString() + "/" + "AudioPlayerKotlin" + "/" + "Audio Format"
        )
        // The !! cannot fail because file was assigned on the line above. mkdirs also creates
        // missing parent folders, and its boolean result is not checked.
        if (!file!!.exists()) {
            file?.mkdirs()
        }
        val actionBar = supportActionBar
        // Color.parseColor accepts the #RRGGBB form used here and returns an opaque ARGB int.
        actionBar?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#D61D1D")))
        button?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.button_shape
            )
        )
        // Any exception in this block is swallowed, including the IndexOutOfBoundsException from
        // get(0) on an empty list. The screen still opens with whatever was set before the throw,
        // for example an adapter with no rows.
        try {
            // as? yields null when the extra is missing or is not an ArrayList. Because of generic
            // erasure the element type is not checked at runtime, so a list of another type would
            // fail only later, when an element is read as AudioDataClass.
            sng = intent.extras?.get("selectedList") as? ArrayList<AudioDataClass>
            findViewById<TextView>(R.id.count_on_toolbar)?.text = "Recent Added"
            // On a fresh onCreate the adapter field is still null, so the first branch builds the
            // RecyclerView setup. The else branch only refreshes an adapter that already exists.
            if (adapter == null) {
                findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                    LinearLayoutManager(this)
                // When sng is null, let is skipped and the RecyclerView receives a null adapter,
                // so the list area stays empty.
                adapter = sng?.let { AdapterForFormating(it, this, this) }
                findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
            } else {
                sng?.let { adapter?.updateDataAndNotify(it) }
            }
            button?.setOnClickListener(this)
            // Suggests an output name from the first item. A name longer than four characters
            // loses its last four: 'voice.mp3' (9 characters) becomes 'Trimmed_voice'. A name of
            // one to four characters is kept whole, so 'abcd' becomes 'Trimmed_abcd'. An empty or
            // null name leaves the field untouched.
            sng?.get(0)?.name?.let {
                if (it.length > 4) {
                    val substring = it.substring(0, it.length - 4)
                    findViewById<EditText>(R.id.fileNamef).setText("Trimmed_$substring")
                } else if (it.isNotEmpty()) {
                    findViewById<EditText>(R.id.fileNamef).setText("Trimmed_$it")
                }
            }
        } catch (e: Exception) {
        }
        // Each of the eight labels follows the same pattern. It sets Format and the matching
        // index, repaints all labels through changeBackgroundOnItemClick, and replaces the
        // disabled background of the convert button. Tapping another label later simply overwrites
        // both fields.
        findViewById<TextView>(R.id.wav)?.setOnClickListener {
            Format = AudioFormat.WAV
            index = 0
            changeBackgroundOnItemClick(0)
            // ContextCompat.getDrawable on a color resource returns a ColorDrawable, so the button
            // becomes a flat fill of the toolbar colour.
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }
        // Index 1; the index must agree with the case in changeBackgroundOnItemClick, or a
        // different label would be highlighted than the format stored.
        findViewById<TextView>(R.id.mp3)?.setOnClickListener {
            Format = AudioFormat.MP3
            index = 1
            changeBackgroundOnItemClick(1)
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }
        findViewById<TextView>(R.id.aac)?.setOnClickListener {
            Format = AudioFormat.AAC
            index = 2
            changeBackgroundOnItemClick(2)
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }
        findViewById<TextView>(R.id.flac)?.setOnClickListener {
            Format = AudioFormat.FLAC
            index = 3
            changeBackgroundOnItemClick(3)
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }
        // Index 4; the same Format, index and repaint sequence as the other labels.
        findViewById<TextView>(R.id.wma)?.setOnClickListener {
            Format = AudioFormat.WMA
            index = 4
            changeBackgroundOnItemClick(4)
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }
        findViewById<TextView>(R.id.ogg)?.setOnClickListener {
            Format = AudioFormat.OGG
            index = 5
            changeBackgroundOnItemClick(5)
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }
        findViewById<TextView>(R.id.ac3)?.setOnClickListener {
            Format = AudioFormat.AC3
            index = 6
            changeBackgroundOnItemClick(6)
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }
        // Index 7 is the last case handled by changeBackgroundOnItemClick; any higher value would
        // leave the labels unchanged.
        findViewById<TextView>(R.id.m4a)?.setOnClickListener {
            Format = AudioFormat.M4A
            index = 7
            changeBackgroundOnItemClick(7)
            findViewById<Button>(R.id.btn_format)?.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.color.recorder_toolbar_color
                )
            )
        }

        // Enables multi-select and redraws the rows, then passes the checkbox itself to
        // selectAllItems so the adapter can use its current checked state.
        findViewById<CheckBox>(R.id.select_multiple_items)?.setOnClickListener {
            adapter?.multiSelect = true
            adapter?.notifyDataSetChanged()
            adapter?.selectAllItems(findViewById<View>(R.id.select_multiple_items) as CheckBox?)
        }
        // Deletes the selected rows from sng and refreshes the adapter. An emptied list also ends
        // the screen.
        findViewById<RelativeLayout>(R.id.remove_items)?.setOnClickListener {
            // toSet builds a copy of the selection before removing. removeAll drops every element
            // of sng that is equal to a selected item, so duplicate entries of a selected item go
            // as well. When sng is null, nothing is removed.
            adapter?.selectedItems?.let { sng?.removeAll(it.toSet()) }
            adapter?.updateDataAndNotify(sng)
            adapter?.notifyDataSetChanged()
            // The selection is cleared only after removal, so the next selection starts empty.
            // Clearing first would leave nothing to remove.
            adapter?.selectedItems?.clear()
            // With 3 items and 1 selected, 2 remain, so only the empty-list image is hidden. With
            // 3 of 3 selected, sng becomes empty and the else branch shows the image, resets Utils
            // state and returns to ActivityForAudioMerger. A null sng also takes the else branch.
            if (sng != null && sng!!.isNotEmpty()) {
                findViewById<RelativeLayout>(R.id.emptyListImage)?.visibility =
                    View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.emptyListImage).visibility =
                    View.VISIBLE
                // Sets the shared done flag to true and the shared count to 0 before handing
                // control back to ActivityForAudioMerger.
                Utils.setItemDoneForConverting(true)
                Utils.setCount(0)
                val task_intent = Intent(this, ActivityForAudioMerger::class.java)
                // Every route back from this screen (remove, done and back) sends this same
                // forFormat extra as true.
                task_intent.putExtra("forFormat", true)
                startActivity(task_intent)
                finish()
            }
        }
        // A null sng takes the else branch, because null == true is false. In that case the screen
        // stays open and only multi-select mode ends.
        findViewById<TextView>(R.id.done_remove)?.setOnClickListener {
            if (sng?.isEmpty() == true) {
                val task_intent = Intent(this, ActivityForAudioMerger::class.java)
                task_intent.putExtra("forFormat", true)
                startActivity(task_intent)
                // Here the count is reset after startActivity, and the done flag is not touched,
                // unlike the remove path.
                Utils.setCount(0)
                finish()
            } else {
                // Restores normal mode: the select-all box is unticked, the bottom bar is shown,
                // the remove bar is hidden, and selection mode is turned off and emptied. The rows
                // are then rebound.
                findViewById<CheckBox>(R.id.select_multiple_items)?.isChecked = false
                findViewById<CardView>(R.id.bottom_selection_view)?.doVisible()
                findViewById<LinearLayout>(R.id.remove_layout)?.doGone()
                adapter?.multiSelect = false
                adapter?.selectedItems?.clear()
                adapter?.notifyDataSetChanged()
            }
        }

        // No format can have been tapped yet at this point, so the button starts with the disabled
        // background. A label tap later replaces it with the toolbar colour.
        if (Format == null) {
            findViewById<Button>(R.id.btn_format)?.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.disabled_state_background,
                    null
                )
        } else {
            findViewById<Button>(R.id.btn_format)?.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_for_btn_convert,
                    null
                )
        }
        // The premium check here uses PlayerRemoteConfuig, while loadBannerAd checks
        // Utils.isPremiumUser again. The ad area is hidden only if the second check also reports
        // premium.
        if (!PlayerRemoteConfuig.isPremiumUser(this)) loadBannerAd()
    }

    /**
     * Only the convert button is handled; clicks from other views fall through with no effect.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.btn_format) {
            // These resets run before the Format check. A tap without a chosen format therefore
            // still sets the done flag, clears the shared queue and sets position to -1, and only
            // then shows the toast.
            Utils.setItemDoneForConverting(true)
            ConversionDataHolder.tasksQueue?.clear()
            ConversionDataHolder.position = -1
            if (Format != null) {
                // queue is the shared list when one exists. When it is null, a new local list is
                // used, and this method does not store that list back into ConversionDataHolder.
                var queue = ConversionDataHolder.tasksQueue
                // The same extesion list and queue instances are passed to both convertOperation
                // and updateConversionQueue, so anything the first call adds to them is visible to
                // the second. format and ext are passed as null String values, so reassignments
                // inside convertOperation cannot come back here.
                val extesion = ArrayList<String>()
                var ext: String? = null
                var format: String? = null
                if (queue == null) {
                    queue = ArrayList<ConversionDataClass>()
                }
                // launch runs on this activity's MainScope, so the block starts on the main
                // thread. async moves convertOperation to the IO pool, and await suspends without
                // blocking the UI.
                launch {
                    val operation= async(Dispatchers.IO){ convertOperation(this@ActivityFormatting,format,ext,extesion,queue,"0","0")}
                    operation.await()
                    // The block is already on Main, so withContext only guarantees that
                    // updateConversionQueue runs on the UI thread, and only after convertOperation
                    // has finished.
                    withContext(Dispatchers.Main){
                    updateConversionQueue(extesion,queue,this@ActivityFormatting)
                    }

                }
            } else {
                // Shown when no format label has been tapped since the screen opened.
                Toast.makeText(this, "Choose The Audio Format", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setTextColor(i: Int) {
        setTextColor(Color.parseColor(i.toString()))
    }

    /**
     * Repaints all eight labels so that exactly one looks selected. The chosen label gets white
     * text and the format_selected_item drawable, and the others get #4E53AF text and a white
     * background. Every case sets every label, so the result does not depend on the previous
     * selection. A position outside 0 to 7 returns without changes.
     */
    private fun changeBackgroundOnItemClick(position: Int) {
        when (position) {
            // wav is highlighted here; every other label gets the unselected colours.
            0 -> {
                findViewById<TextView>(R.id.wav)
                    ?.setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.mp3)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.aac)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flac)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.wma)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ogg)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ac3)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.m4a)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                // Resetting every other label to plain white is what clears the highlight left by
                // an earlier choice.
                findViewById<View>(R.id.wav).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.format_selected_item
                    )
                )
                findViewById<View>(R.id.mp3)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.aac)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.flac)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.wma)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ogg)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ac3)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.m4a)
                    ?.setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.color.white
                        )
                    )
            }
            // mp3 is highlighted; the other seven labels are reset.
            1 -> {
                findViewById<TextView>(R.id.wav)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp3)
                    ?.setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.aac)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flac)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.wma)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ogg)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ac3)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.m4a)
                    ?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<View>(R.id.wav)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.mp3)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.format_selected_item
                    )
                )
                findViewById<View>(R.id.aac)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.flac)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.wma)?.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ogg).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ac3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.m4a)
                    .setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.color.white
                        )
                    )
            }
            // aac is highlighted. From this case on, the calls use plain dot access, so a label
            // missing from the layout would throw here rather than being skipped.
            2 -> {
                findViewById<TextView>(R.id.wav)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.aac).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.flac)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.wma)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ogg)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ac3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.m4a)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<View>(R.id.wav).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.mp3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.aac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.format_selected_item
                    )
                )
                findViewById<View>(R.id.flac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.wma).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ogg).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ac3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.m4a)
                    .setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.color.white
                        )
                    )
            }
            // flac is highlighted; the other seven labels are reset.
            3 -> {
                findViewById<TextView>(R.id.wav)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.aac).setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flac)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.wma)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ogg)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ac3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.m4a)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<View>(R.id.wav).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.mp3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.aac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.flac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.format_selected_item
                    )
                )
                findViewById<View>(R.id.wma).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ogg).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ac3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.m4a)
                    .setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.color.white
                        )
                    )
            }
            // wma is highlighted; the other seven labels are reset.
            4 -> {
                findViewById<TextView>(R.id.wav)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.aac).setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flac)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.wma)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.ogg)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ac3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.m4a)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<View>(R.id.wav).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.mp3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.aac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.flac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.wma).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.format_selected_item
                    )
                )
                findViewById<View>(R.id.ogg).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ac3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.m4a)
                    .setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.color.white
                        )
                    )
            }
            // ogg is highlighted; the other seven labels are reset.
            5 -> {
                findViewById<TextView>(R.id.wav)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.aac).setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flac)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.wma)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ogg)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.ac3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.m4a)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<View>(R.id.wav).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.mp3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.aac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.flac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.wma).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ogg).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.format_selected_item
                    )
                )
                findViewById<View>(R.id.ac3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.m4a)
                    .setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.color.white
                        )
                    )
            }
            // ac3 is highlighted; the other seven labels are reset.
            6 -> {
                findViewById<TextView>(R.id.wav)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.aac).setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flac)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.wma)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ogg)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ac3)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.m4a)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<View>(R.id.wav).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.mp3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.aac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.flac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.wma).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ogg).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ac3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.format_selected_item
                    )
                )
                findViewById<View>(R.id.m4a)
                    .setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.color.white
                        )
                    )
            }
            // m4a, the last handled position, is highlighted; the other seven labels are reset.
            7 -> {
                findViewById<TextView>(R.id.wav)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.aac).setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flac)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.wma)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ogg)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.ac3)
                    .setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.m4a)
                    .setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<View>(R.id.wav).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.mp3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.aac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.flac).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.wma).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ogg).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.ac3).setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.color.white
                    )
                )
                findViewById<View>(R.id.m4a)
                    .setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.format_selected_item
                        )
                    )
            }
            else -> return
        }
    }

    /**
     * Opens ActivityForProgress, and starts RecordingBackgroundSevice only when Utils reports it
     * is not already running, which avoids a second start request. It then finishes this activity,
     * so going back from the progress screen does not return here.
     */
    fun startOutputScreen() {
        startActivity(Intent(this, ActivityForProgress::class.java))
        if (!Utils.isServiceRunning(
                RecordingBackgroundSevice::class.java,
                this
            )
        ) startService(Intent(this, RecordingBackgroundSevice::class.java))
        finish()
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * Mirrors the adapter's select-all state onto the checkbox. The isEnabled argument is not
     * read.
     */
    override fun disableButton(isEnabled: Boolean, isChecked: Boolean) {
        (findViewById<View>(R.id.select_multiple_items) as CheckBox).isChecked = isChecked
    }

    /**
     * Called by the adapter when the selection changes. It swaps the bottom bar for the remove bar
     * and keeps the select-all box in step with the selection.
     */
    override fun checkmultiselect() {
        findViewById<CardView>(R.id.bottom_selection_view)?.doGone()
        findViewById<LinearLayout>(R.id.remove_layout)?.doVisible()
        // With 3 of 3 rows selected the box is ticked, and with 2 of 3 it is cleared. When both
        // sizes are null, they compare equal and the box is ticked.
        if (adapter?.selectedItems?.size == adapter?.songDataClassList?.size) {
            findViewById<CheckBox>(R.id.select_multiple_items).isChecked = true
        } else findViewById<CheckBox>(R.id.select_multiple_items)?.isChecked = false
    }

    /**
     * In multi-select mode, back first leaves that mode, or returns to ActivityForAudioMerger when
     * sng is already empty. Outside multi-select it performs the normal back navigation.
     */
    override fun onBackPressed() {
        if (adapter != null && adapter!!.multiSelect) {
            if (sng!!.isEmpty()) {
                val task_intent = Intent(this, ActivityForAudioMerger::class.java)
                task_intent.putExtra("forFormat", true)
                startActivity(task_intent)
                finish()
            } else {
                findViewById<CheckBox>(R.id.select_multiple_items)?.isChecked = false
                findViewById<CardView>(R.id.bottom_selection_view)?.doVisible()
                findViewById<LinearLayout>(R.id.remove_layout)?.doGone()
                adapter?.multiSelect = false
                adapter?.selectedItems?.clear()
                adapter?.notifyDataSetChanged()
            }
        } else super.onBackPressed()
    }

    /**
     * Decides between three states. A premium user hides the ad wrapper. When ads are enabled, the
     * promotional card is filled if app data exists, and then a banner view is always built. When
     * ads are disabled, the wrapper is hidden.
     */
    fun loadBannerAd() {
        try {
            // This is a second premium check through Utils, separate from the PlayerRemoteConfuig
            // check in onCreate.
            if (Utils.isPremiumUser(this)) {
                findViewById<FrameLayout>(R.id.adViewWrapper_progress)?.visibility = View.GONE
            } else if (Utils.getAdsEnableValue(this)) {
                // When promotional data exists, home_ad_holderr is shown and banner_ad_holder is
                // hidden. The banner view is still created and added to banner_ad_holder
                // afterwards.
                appInfoData = Utils.getAppItem()
                if (appInfoData != null) {
                    findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                    findViewById<View>(R.id.home_ad_holderr)?.visibility = View.VISIBLE
                    // Both the null check and TextUtils.isEmpty must pass before the banner image
                    // replaces without_banner_view.
                    if (appInfoData?.appBannerUrl != null) {
                        if (!TextUtils.isEmpty(appInfoData?.appBannerUrl)) {
                            Log.d(
                                "banner_ad",
                                "banner_images " + findViewById<RoundRectCornerImageView>(R.id.banner_images)
                            )
                            findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.without_banner_view)?.visibility =
                                View.GONE
                            // Glide.with(this) ties the request to the activity's lifecycle.
                            // thumbnail(0.1f) first loads a version at a tenth of the target size,
                            // then the full bitmap.
                            val bannerRequest = Glide.with(this)
                                .asBitmap()
                                .load(appInfoData?.appBannerUrl)
                                .thumbnail(0.1f)
                            // A CustomTarget sets the bitmap itself rather than loading into the
                            // view directly, which lets onLoadFailed hide the image and show
                            // without_banner_view instead.
                            bannerRequest.into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setImageBitmap(
                                            resource
                                        )
                                    }

                                    // Does nothing, so nothing is changed on the view when Glide
                                    // clears the request.
                                    override fun onLoadCleared(drawable: Drawable?) {}
                                    override fun onLoadFailed(drawable: Drawable?) {
                                        super.onLoadFailed(drawable)
                                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility =
                                            View.GONE
                                        findViewById<LinearLayout>(R.id.without_banner_view)?.visibility =
                                            View.VISIBLE
                                    }
                                })
                            // appUrl is read only when the image is tapped. A null value throws on
                            // !!, and that error, like the failure to start the ACTION_VIEW
                            // intent, is caught and ignored.
                            findViewById<RoundRectCornerImageView>(R.id.banner_images)
                                ?.setOnClickListener {
                                    try {
                                        val appUrlClick = Uri.parse(appInfoData!!.appUrl)
                                        val openAppClick = Intent(Intent.ACTION_VIEW, appUrlClick)
                                        startActivity(openAppClick)
                                    } catch (exception: Exception) {
                                    }
                                }
                        }
                    }
                    // Logs the result of the view lookup, which is null when the layout has no
                    // icons view.
                    Log.d("banner_ad", "icon " + findViewById<RoundRectCornerImageView>(R.id.icons))
                    val iconView = findViewById<RoundRectCornerImageView>(R.id.icons)
                    if (iconView != null) {
                        // Glide.with(iconView) ties this request to the view. The placeholder is
                        // shown until the icon arrives, with a tenth-size thumbnail loaded first.
                        val iconRequest: RequestManager = Glide.with(iconView)
                        iconRequest.load(appInfoData?.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f).into(iconView)
                    }
                    // A null app name shows as an empty label instead of the text null.
                    findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""
                    // The detail text is set only when it is non-empty; otherwise the label keeps
                    // its layout text.
                    if (appInfoData?.appDetail != null) {
                        if (!TextUtils.isEmpty(appInfoData?.appDetail)) {
                            findViewById<TextView>(R.id.app_detail)?.text =
                                appInfoData?.appDetail ?: ""
                        }
                    }
                    // The try wraps only the registration of the listener. The click body runs
                    // later, outside this try.
                    try {
                        findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener {
                            val url = appInfoData?.appUrl ?: ""
                            val appUrlClick = Uri.parse(url)
                            val openAppClick = Intent(Intent.ACTION_VIEW, appUrlClick)
                            startActivity(openAppClick)
                        }
                    } catch (exception: Exception) {
                    }
                }
                // A new banner view is created on each call. The holder's removeAllViews clears
                // any earlier one, so repeated calls do not stack views.
                mAdView = h_2(this)
                val builder: f_2.a_2 = f_2.a_2()
                // The id is fetched only while the cache is empty, so later calls skip the remote
                // lookup.
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = PlayerRemoteConfuig.getRecorderBannerAdsUnitId(this)
                }
                val adRequest: f_2 = f_2(builder)
                // adUnitId!! throws when no id was obtained. The outer catch then hides the ad
                // wrapper.
                mAdView?.setAdUnitId(adUnitId!!)
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.removeAllViews()
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.addView(mAdView)
                // The adaptive size comes from PlayerRemoteConfuig and is applied to the view
                // before the request is handed to it.
                val adSize: g_2 = PlayerRemoteConfuig.getAdaptiveAdSize(this)
                mAdView?.setAdSize(adSize)
                mAdView?.a(adRequest)
                // The listener receives this activity, so it can act on this screen's views.
                mAdView?.setAdListener(BannerAdListener(this))
            } else {
                // Ads are switched off, so the whole ad wrapper is removed from the layout.
                findViewById<FrameLayout>(R.id.adViewWrapper_progress)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Any exception thrown while setting up ads is logged and hides the ad wrapper instead
            // of reaching the caller. Exceptions raised later inside listeners are not covered by
            // this catch.
            Log.d("adNotLoaded", "true")
            findViewById<FrameLayout>(R.id.adViewWrapper_progress)?.visibility = View.GONE
        }
    }

    /**
     * Shows a cancelable dialog in the MY_CustomDialog style with the somthing_wrong_with_file
     * layout. A transparent window background lets the layout's own shape show. The buttons are
     * looked up after show(). Both feedback and cancel only dismiss the dialog.
     */
    fun fileErrorDialog() {
        val alertDialog = Dialog(this, R.style.MY_CustomDialog)
        alertDialog.setContentView(R.layout.somthing_wrong_with_file)
        alertDialog.window
            ?.setBackgroundDrawable(resources?.getDrawable(R.drawable.dialog_transparent_background))
        alertDialog.setCancelable(true)
        alertDialog.show()
        alertDialog.findViewById<Button>(R.id.feedback)?.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.findViewById<Button>(R.id.cancel)?.setOnClickListener {
            alertDialog.dismiss()
        }
    }
}
