/*
 * Shows a searchable RecyclerView list of audio files, where the user can tick up to ten files one
 * at a time, pick a single file in ringtone-setter mode, tap a remove button in bottom-sheet mode,
 * or preview a file with its play button. The adapter keeps a full list and a shown list that
 * start as the same instance, so selection flags set through one are seen through the other until
 * a search swaps in a new list. One MediaPlayer owned by the adapter is handed to every holder on
 * bind, and each item's isPlaying flag tells a rebound row whether to show the pause icon and a
 * live progress bar. Selection changes go out through OnItemSelectionListener and the shared
 * Utils.count counter, and playback work runs in coroutines on the adapter's MainScope, with file
 * preparation moved to the IO dispatcher.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.Utils

import kotlinx.coroutines.MainScope

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.IOException
import java.util.Locale

import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.LocalMusicSetInterface

/**
 * The flags pick a mode: fromLocalMusicSet switches the row layout and routes taps to
 * mLocalMusicSetInterface, fromRingtoneSetter makes row taps a single choice tracked by
 * selectedPosition, and fromBottomSheet hides the checkbox and play button and shows the remove
 * button instead.
 */
class AdapterForAudioMerger(
    var audioDataClassList: ArrayList<AudioDataClass>,
    var mContext: Context,
    val themeType: Int?,
    val checkBoxColor: Int?,
    val onItemSelectionListener: OnItemSelectionListener?,
    val fromBottomSheet: Boolean = false,
    var fromRingtoneSetter: Boolean,
    var fromLocalMusicSet: Boolean = false, var mContactList: ArrayList<ContactRingtoneDataClass>? = null,
    var mLocalMusicSetInterface: LocalMusicSetInterface? = null,
) :
    RecyclerView.Adapter<AdapterForAudioMerger.ViewHolder>(), Filterable,
    CoroutineScope {
    /**
     * Backs coroutineContext below, so every launch in the holders starts on the main dispatcher
     * unless it switches with withContext.
     */
    private val scope = MainScope()


    /**
     * Starts as the very same list object as audioDataClassList, not a copy, so an isSelected
     * change made through either reference shows in both.
     */
    var filteredList:ArrayList<AudioDataClass>  = audioDataClassList

    /**
     * Index into filteredList of the chosen row in ringtone-setter mode, or -1 when the shown list
     * is empty; every list swap resets it to 0 or -1.
     */
    var selectedPosition=-1
    /**
     * A single player for the whole adapter: every holder gets this instance in bindItems, so
     * starting one preview has to stop or reset whatever the player was doing for another row.
     */
    var mediaPlayer: MediaPlayer? = MediaPlayer()
    /**
     * Assigned in onCreateViewHolder from the parent, which always runs before a bind; bindItems
     * uses it for Glide and for the error toasts.
     */
    lateinit var context: Context

    /**
     * Makes the first row the default choice for ringtone-setter mode when the list starts
     * non-empty.
     */
    init {
        if (audioDataClassList.isNotEmpty()) {
            selectedPosition = 0
        }
    }

    /**
     * Re-ticks the shown items whose filePath is in pathList and unticks all the rest; for
     * example, with paths [a, c] over rows a, b, c, only a and c end up selected. An empty shown
     * list makes this a no-op.
     */
    fun filterList(pathList: ArrayList<String>) {
        if(filteredList.size>0){
            for (item in filteredList){
                item.isSelected = pathList.contains(item.filePath)
            }
            if (filteredList.isNotEmpty()) {
                selectedPosition = 0
            } else {
                selectedPosition = -1
            }
            this@AdapterForAudioMerger.notifyDataSetChanged()
        }
    }

    /**
     * Makes the adapter itself a CoroutineScope, so the bare launch calls inside ViewHolder run in
     * the MainScope above.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this on a worker thread; it only builds a new list and leaves
             * filteredList alone until publishResults.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString: String = constraint.toString()
                // An empty query returns the full list object itself, which again makes the shown
                // list and the source list one instance.
                val filtered = if (charString.isEmpty())
                    audioDataClassList
                else {
                    val filList = java.util.ArrayList<AudioDataClass>()
                    for (data in audioDataClassList) {
                        val text: String? = data.name
                        // A case-insensitive substring match on the name, lowering both sides with
                        // Locale.ROOT; for example, the query "Song" matches "My song.mp3".
                        val aBoolean =
                            text?.lowercase(Locale.ROOT)?.contains(
                                charString.lowercase(Locale.ROOT)
                            )
                        if (aBoolean!!) {
                            filList.add(data)
                        }
                    }
                    filList
                }
                val results = FilterResults()
                results.values = filtered
                return results
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.values?.let {
                    filteredList = (it as java.util.ArrayList<AudioDataClass>)
                    // The selection goes back to the first match, so in ringtone-setter mode the
                    // first shown row becomes the chosen one after every search.
                    if (filteredList.isNotEmpty()) {
                        selectedPosition = 0
                    } else {
                        selectedPosition = -1
                    }
                    notifyDataSetChanged()
                }

            }
        }
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // Passes the adapter-wide player rather than a per-row one, so all rows control the same
        // playback.
        holder.bindItems(context, filteredList, mContext, mediaPlayer, this@AdapterForAudioMerger)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        // Both branches inflate against the parent without attaching it, which RecyclerView
        // requires; only the layout id differs between local-music mode and the merger card.
        return if (fromLocalMusicSet) {
            val v: View = LayoutInflater.from(parent.context).inflate(
                R.layout.from_localmusic_set_layout,
                parent,
                false
            )
            context = parent.context
            ViewHolder(v)
        } else {
            val v: View = LayoutInflater.from(parent.context).inflate(
                R.layout.card_layout_for_audiomerger,
                parent,
                false
            )
            context = parent.context
            ViewHolder(v)
        }
    }

    /**
     * Sets the flag on every item of the full list, including rows hidden by a search, and then
     * sets the shared counter to 0 whether selectAll is true or false.
     */
    fun selectAllItems(selectAll: Boolean?) {
        audioDataClassList.let {
            for (item in audioDataClassList) {
                item.isSelected = selectAll == true
            }
            notifyDataSetChanged()
        }
        Utils.count = 0
    }

    /**
     * Only the item at selectedPosition in the shown list is changed; the loop writes that one
     * item again for each source item, so an empty source list changes nothing. selectedPosition
     * must be a valid index here, and the counter goes up by one each call.
     */
    fun selectSingleItems(selectAll: Boolean?) {
        audioDataClassList.let {
            for (item in audioDataClassList) {
                filteredList[selectedPosition].isSelected = selectAll == true
            }
            notifyDataSetChanged()
        }

        Utils.count += 1
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The three text views and the checkbox are typed nullable, so they may be missing from a
         * layout; item, songImage and playToselect are non-null and must exist in both layouts, or
         * creating the holder throws.
         */
        private val textViewName: TextView? = itemView.findViewById(R.id.songname2)
        private val textViewDuration: TextView? = itemView.findViewById(R.id.songduration2)
        private val textViewSize: TextView? = itemView.findViewById(R.id.songsize2)
        private val checkBox: CheckBox? = itemView.findViewById(R.id.checkBox)
        val item: RelativeLayout = itemView.findViewById(R.id.cardviewitem2)
        private val songImage: RoundCornerImageView = itemView.findViewById(R.id.songimage2)
        val playToselect: RoundCornerImageView = itemView.findViewById(R.id.playToSelect)
        private val requestOptions: RequestOptions = RequestOptions().placeholder(R.drawable.image)

        /**
         * Created in startSeekBarUpdates on the thread that calls it; it drives the repeating
         * progress update.
         */
        private var handler: Handler? = null
        var mediaPlayer: MediaPlayer? = null
        val progressBar = itemView.findViewById<ProgressBar>(R.id.media_player_progress)
        var isReleased: Boolean = true
        /**
         * One fixed Runnable per holder, so the same instance that gets posted can later be passed
         * to removeCallbacks.
         */
        val runnable = Runnable { upDateSeekBar(progressBar) }


        init {
            this.item.setOnClickListener {
                handleItemClick()
            }
            // The set-action and remove views exist only in some layouts; the safe calls skip
            // wiring a listener when the view is absent.
            itemView.findViewById<LinearLayout>(R.id.me_tab_set_action)?.setOnClickListener {
                handleLocalMusicClick()
            }
            itemView.findViewById<RelativeLayout>(R.id.image_remove)?.setOnClickListener {
                handleDeselectClick()
            }
        }

        /**
         * Rows in local-music mode ignore taps on the card; the bounds check skips the stale index
         * that a row being removed or animating reports.
         */
        private fun handleItemClick() {
            if (!fromLocalMusicSet) {
                if (absoluteAdapterPosition >= 0 && absoluteAdapterPosition < filteredList.size) {
                    if (fromRingtoneSetter) {
                        // In ringtone-setter mode a tap moves the single choice; for example,
                        // going from row 0 to row 3 rebinds rows 0 and 3 so that bindItems unticks
                        // 0 and ticks 3. Tapping the already chosen row changes nothing.
                        val previousSelectedPosition = selectedPosition

                        if (selectedPosition != absoluteAdapterPosition) {
                            selectedPosition = absoluteAdapterPosition

                            // Notify item changed for both the previous and new selection
                            notifyItemChanged(previousSelectedPosition)
                            notifyItemChanged(selectedPosition)
                        }
                    } else {
                        if (!fromBottomSheet) {
                            onCheckBoxClicked()
                        }
                    }
                    // Called for every tap that passes the bounds check, in either mode, after the
                    // selection state has been updated.
                    onItemSelectionListener?.isEnableOrDiable(adapterPosition)
                }
            }
        }

        /**
         * The counter goes down and the listener gets the item and its position, but isSelected is
         * not cleared here.
         */
        private fun handleDeselectClick() {
            if (adapterPosition >= 0 && adapterPosition < filteredList.size) {
                // Only a selected item can be removed
                if (filteredList[adapterPosition].isSelected) {
                    Utils.count--

                    Log.d("count@", Utils.count.toString())
                    // Notify about deselection
                    onItemSelectionListener?.onItemDeselected(filteredList[adapterPosition], adapterPosition)
                }
            }
        }

        /**
         * Hands the row index, its item and false to the local-music callback, which decides what
         * to do with it.
         */
        private fun handleLocalMusicClick() {
            mLocalMusicSetInterface?.localMusic(
                position,
                filteredList[position],
                false
            )
        }


        /**
         * getColorStateList(int) exists only on API 23 and later, so older devices keep the
         * default tint; on newer ones the color id must not be null.
         */
        private fun changeColorOfCheckBox(context: Context, integer: Int?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkBox?.buttonTintList = context.getColorStateList(integer!!)
            }
        }


        /**
         * Toggles the tapped item in multi-select mode. Unticking is always allowed, and the
         * listener hears of it before isSelected turns false; ticking is allowed only while
         * Utils.count is below 10, so with 10 already ticked a tap on an unticked row does
         * nothing.
         */
        private fun onCheckBoxClicked() {
            if (adapterPosition >= 0 && adapterPosition < filteredList.size) {
                val audioDataClass = filteredList[adapterPosition]

                if (audioDataClass.isSelected) {
                    onItemSelectionListener?.onItemDeselected(audioDataClass, adapterPosition)
                    audioDataClass.isSelected = false
                    changeColorOfCheckBox(mContext, R.color.colorLightGrey)
                    checkBox?.isChecked = false
                    Utils.count--
                    changeColorOfCheckBox(mContext, R.color.colorLightGrey)

                } else {
                    if (Utils.count < 10) {
                        audioDataClass.isSelected = true
                        onItemSelectionListener?.onItemSelected(audioDataClass)
                        checkBox?.isChecked = true
                        Utils.count++
                        changeColorOfCheckBox(mContext, checkBoxColor)
                        Log.d("count@", "on selection " + Utils.count)
                    }
                }
            }
        }

        /**
         * Called from the player's prepared callback once playback has started; it sets the bar's
         * range to the track length, shows the pause icon, starts the progress loop and marks the
         * item playing. The full refresh makes every row rebind from its isPlaying flag, so other
         * rows show the play icon again. Any exception is caught and ignored.
         */
        fun onprepareSetUi() {
            //with main thread
            launch {
                try {
                    withContext(Dispatchers.Main) {
                        progressBar.max = (mediaPlayer?.duration ?: 0)
                        progressBar.visibility = View.VISIBLE
                        playToselect.setImageResource(R.drawable.pause_audio_18dp)
                        startSeekBarUpdates()
                        if (absoluteAdapterPosition in filteredList.indices){
                            filteredList[absoluteAdapterPosition].isPlaying = true
                        }
                        notifyDataSetChanged()
                    }
                } catch (ex: Exception) {
                }
            }
        }

        /**
         * Puts the bar back to empty and hidden so a recycled row does not keep the last track's
         * progress.
         */
        private fun removeCallBacks() {
            progressBar?.apply {


                removeCallbacks(runnable)

                progress = 0
                visibility = View.GONE
            }
        }

        /**
         * Builds a new Handler on each start and then runs one update at once.
         */
        fun startSeekBarUpdates() {
            handler = android.os.Handler()
            upDateSeekBar(progressBar)
        }

        /**
         * Copies the player's position into the bar and reposts itself with no delay while the
         * player reports it is playing, so the loop ends on its own once playback stops. The
         * player must not be null here.
         */
        private fun upDateSeekBar(seekbar: ProgressBar) {
            seekbar.progress = mediaPlayer?.currentPosition!!
            if (mediaPlayer?.isPlaying!!) {
                handler?.postDelayed(runnable, 0)
            }
        }


        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bindItems(
            context: Context,
            audioDataClassList: java.util.ArrayList<AudioDataClass>,
            mContext: Context,
            mediaPlayer: MediaPlayer?,
            adapterForAudioMerger: AdapterForAudioMerger
        ) {
            // Guards against a holder whose position no longer fits the list passed in, for
            // example during a list swap.
            if (absoluteAdapterPosition in audioDataClassList.indices) {
                this.mediaPlayer = mediaPlayer

                textViewDuration?.text = audioDataClassList[absoluteAdapterPosition].duration
                textViewName?.text = audioDataClassList[absoluteAdapterPosition].name
                textViewSize?.text = " | ${audioDataClassList[absoluteAdapterPosition].size}"


                Glide.with(context)
                    .load(audioDataClassList[absoluteAdapterPosition].imageUri).apply(requestOptions)
                    .into(songImage)


                // fromBottomSheet is fixed per adapter, so one mode shows the remove button and
                // the other shows the checkbox; bottom-sheet rows also hide the play button.
                if (fromBottomSheet) {
                    checkBox?.visibility = View.GONE
                   itemView.findViewById<RelativeLayout>(R.id.image_remove)?.visibility =
                        View.VISIBLE
                } else {
                    checkBox?.visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.image_remove)?.visibility =
                        View.GONE
                }

                if (fromBottomSheet){
                    playToselect.visibility= View.GONE
                }
                playToselect.setOnClickListener {
                    try {
                        if (adapterPosition >= 0 && absoluteAdapterPosition < audioDataClassList.size) {
                            // A tap on a row that is not playing starts its preview; a tap on the
                            // playing row stops it.
                            if (!audioDataClassList[adapterPosition].isPlaying) {
                                val isCorrupted= Ref.BooleanRef()
                                launch{
                                    // The player calls run on the IO dispatcher, off the main
                                    // thread.
                                    withContext(Dispatchers.IO ){
                                        try {
                                            val filePath = audioDataClassList[adapterPosition].filePath
                                            // Stops and resets a track that is playing for another
                                            // row and clears every other row's isPlaying flag, so
                                            // only the tapped row can show as playing once the
                                            // list refreshes.
                                            if (mediaPlayer?.isPlaying == true) {
                                                mediaPlayer.stop()
                                                mediaPlayer.reset()
                                                isReleased = true
                                                if (audioDataClassList.size > adapterPosition) {
                                                    for (i in audioDataClassList.indices) {
                                                        if (i != adapterPosition) {
                                                            audioDataClassList[i].isPlaying = false
                                                        }
                                                    }
                                                }
                                            }
                                            // A player holding a paused or finished track still
                                            // reports a position above 0, so it is reset here too
                                            // before it can take a new data source.
                                            if ((mediaPlayer?.currentPosition ?: 0) > 0) {
                                                mediaPlayer?.reset()
                                                for (i in audioDataClassList.indices) {
                                                    if (i != adapterPosition) {
                                                        audioDataClassList[i].isPlaying = false
                                                    }                                                    }
                                            }
                                            try {
                                                // The prepared listener is set before prepareAsync,
                                                // so it is in place when preparation ends; it starts
                                                // playback and then updates the row UI.
                                                mediaPlayer!!.setOnPreparedListener {
                                                    mediaPlayer.start()
                                                    onprepareSetUi()
                                                }
                                                mediaPlayer?.setDataSource(filePath)
                                                mediaPlayer?.prepareAsync()
                                            }catch (ioE:IOException){
                                                isCorrupted.element=true
                                                Log.d("audio_merger",ioE.toString())
                                                FirebaseCrashlytics.getInstance().recordException(ioE)
                                                launch{
                                                    withContext(Dispatchers.Main){
                                                        Toast.makeText(context,"something went wrong with this file",Toast.LENGTH_LONG).show()
                                                    }
                                                }
                                            }

                                        }catch (e:Exception){
                                            Log.d("audio_merger","${e}184")
                                            launch{
                                                FirebaseCrashlytics.getInstance().recordException(e)
                                                withContext(Dispatchers.Main){
                                                    Toast.makeText(context,"something went wrong with this file",Toast.LENGTH_LONG).show()
                                                }
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Stopping the row that is playing resets the shared player,
                                // clears the progress bar and flag, and restores the play icon
                                // right away on the main thread.
                                mediaPlayer?.stop()
                                mediaPlayer?.reset()
                                removeCallBacks()
                                playToselect.setImageResource(R.drawable.playvideo)
                                audioDataClassList[adapterPosition].isPlaying = false
                            }

                        }
                    } catch (e: Exception) {
                        // Catches failures raised on the main thread in the click handler and puts
                        // the row back in its stopped state; getOrNull skips the flag when the
                        // position is no longer valid.
                        FirebaseCrashlytics.getInstance().recordException(e)
                        mediaPlayer?.reset()
                        removeCallBacks()
                        playToselect.setImageResource(R.drawable.playvideo)
                        audioDataClassList.getOrNull(adapterPosition)?.isPlaying = false
                        Toast.makeText(context,"something went wrong with this file",Toast.LENGTH_LONG).show()
                    }


                }



                // In ringtone-setter mode the tick follows selectedPosition, and otherwise it
                // follows the item's own isSelected flag; the chosen color id is checkBoxColor
                // when ticked and light grey when not.
                val checkdBoxColor: Int? = if (fromRingtoneSetter) {
                    if (selectedPosition != adapterPosition) {
                        checkBox?.isChecked = false
                        R.color.colorLightGrey
                    } else {
                        checkBox?.isChecked = true
                        checkBoxColor
                    }
                } else {
                    if (!audioDataClassList[absoluteAdapterPosition].isSelected) {
                        checkBox?.isChecked = false
                        R.color.colorLightGrey
                    } else {
                        checkBox?.isChecked = true
                        checkBoxColor
                    }
                }
                changeColorOfCheckBox(mContext, checkdBoxColor)
                 // Holders are recycled, so each bind sets both states: a playing item gets the
                 // bar sized to the player's duration and a running update loop, and any other
                 // item gets a hidden bar and the play icon.
                 if (audioDataClassList[absoluteAdapterPosition].isPlaying){
                     progressBar.visibility= View.VISIBLE
                     progressBar.max= mediaPlayer?.duration!!
                     playToselect.setImageResource(R.drawable.pause_audio_18dp)
                     startSeekBarUpdates()
                 }else{
                     removeCallBacks()
                     playToselect.setImageResource(R.drawable.playvideo)
                 }
            }
        }
    }


    /**
     * Only stops the player when it reports playing and does not reset it; the player must not be
     * null.
     */
    fun stopMediaPlayer() {
        if (mediaPlayer?.isPlaying!!) {
            mediaPlayer?.stop()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataAndNotify(audioDataClassList: List<AudioDataClass>) {
        // The cast needs an ArrayList at runtime. The source list is swapped too, so a later
        // search runs over the shown folder.
        this@AdapterForAudioMerger.audioDataClassList = audioDataClassList as ArrayList<AudioDataClass>
        // Showing the new list drops any filtered view; a search text still in place does not
        // apply until the filter runs again.
        this@AdapterForAudioMerger.filteredList = this@AdapterForAudioMerger.audioDataClassList
        // The first row of the new list becomes the default choice, or -1 when the new list is
        // empty.
        if (this@AdapterForAudioMerger.filteredList.isNotEmpty()) {
            selectedPosition = 0
        } else {
            selectedPosition = -1
        }
        notifyDataSetChanged()
    }


}
