/*
 * Shows the audio files picked for merging as rows that can be played, deleted and reordered by
 * dragging, all through one shared MediaPlayer. A tap on a row's play button loads that row's file
 * if needed, starts it, and runs a zero-delay Handler loop that updates the row's progress bar and
 * steps its three equalizer bars one pixel at a time. The adapter keeps references to the playing
 * row's views plus `mLastPos`, `pos` and `deleted`, and every click ends in a rebind so equalizer
 * visibility follows `mLastPos`. Deletes and moves change the list in place, the Next button is
 * enabled only while at least two files remain, and tapping `tv_files` stops playback and opens
 * `ActivityForAudioMerger` with the list.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tormedor.recording.DataClass.AudioDataClass

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.IOException
import java.util.Collections

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger
import dalvoto.videotomp3.ringtonemaker.Activity.OnStartDragListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.doInVisible
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.itemMoveHelper.EditItemTouchHelperCallback

/**
 * Deletes and drag moves change `songDataClassList` in place. `btnNext` and `tv_leastCount` show
 * whether at least two files remain, `countOnToolbar` shows the current count, and `allDeleted`
 * runs once the list becomes empty.
 */
class AdapterForMerging(
    var songDataClassList: ArrayList<AudioDataClass>,
    var context: Context,
    val startDragListener: OnStartDragListener,
    var btnNext: Button,
    var tv_files: RelativeLayout,
    var tv_leastCount: TextView,
    var countOnToolbar: TextView,
    var allDeleted: () -> Unit
) : RecyclerView.Adapter<AdapterForMerging.ViewHolder>(), EditItemTouchHelperCallback.Listener {

    /**
     * One player serves every row; when another row's file must play it is released and replaced,
     * not reused with a new data source.
     */
    var mediaPlayer: MediaPlayer? = MediaPlayer()
    /**
     * Adapter position of the row whose audio was last started or paused, or -1 for none; binding
     * shows equalizers only on this row and the play click uses it to decide whether to reload or
     * resume.
     */
    var mLastPos = -1
    /**
     * These point at the views of the row currently animating, so the Handler loop and
     * `removeCallBacks` work on those views rather than on a holder; `view` is assigned only when
     * playback starts.
     */
    lateinit var progressBar: ProgressBar
    lateinit var equalizer1: ImageView
    lateinit var equalizer2: ImageView
    lateinit var equalizer3: ImageView
    /**
     * Stays true until the first bind copies that holder's views, so the lateinit view fields
     * exist before any click handler reads them.
     */
    var initialState = true
    lateinit var playImage: ImageView
    lateinit var view: ImageView
    /**
     * Created in `startSeekBarUpdates`; until playback first starts it is null and the `?.` calls
     * on it do nothing.
     */
    private var handler: Handler? = null
    /**
     * Set when a row above the playing one is deleted; the next bind at `pos` then moves the
     * animation onto the holder now showing the playing item.
     */
    var deleted = false
    /**
     * Adapter position of the row whose views the animation uses, kept in step with deletes above
     * it.
     */
    var pos = -1
    /**
     * Direction of each equalizer bar: true grows, false shrinks. A reset starts bar 1 shrinking
     * and bars 2 and 3 growing.
     */
    var increasing1 = false
    var increasing2 = true
    var increasing3 = true

    /**
     * Prepares the first file so the player is ready before any tap; with an empty list the index
     * throws, the exception goes to Crashlytics and the player is left with no data source.
     */
    init {
        try {
            mediaPlayer?.setDataSource(songDataClassList[0].filePath)
            mediaPlayer?.prepare()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Each run is one step of the playback loop; `upDateSeekBar` posts it again while audio plays
     * and stops posting once playback ends.
     */
    private val runnable = Runnable {
        upDateSeekBar(progressBar)
    }

    /**
     * Returns the animating row to idle: it removes pending loop steps from the handler and from
     * each view's queue, then restores the play icon and clears and hides the progress bar.
     */
    private fun removeCallBacks() {
        //Set the Equalizer to default state
        resetEqualizer(equalizer1, equalizer2, equalizer3, view)

        handler?.removeCallbacks(runnable)
        progressBar.removeCallbacks(runnable)
        equalizer1.removeCallbacks(runnable)
        equalizer2.removeCallbacks(runnable)
        equalizer3.removeCallbacks(runnable)

        playImage.setImageResource(R.drawable.playvideo)

        //Set the progress of progressBar to zero
        progressBar.progress = 0

        progressBar.visibility = View.GONE
    }

    /**
     * Sets a fixed staircase whose bars share a bottom edge at `maxHeight`. With maxHeight 30, bar
     * 1 is 30 high with top margin 0, bar 2 is 20 high with margin 10, and bar 3 is 10 high with
     * margin 20 and right margin 40.
     */
    private fun resetEqualizer(
        equalizer1: ImageView,
        equalizer2: ImageView,
        equalizer3: ImageView,
        view: ImageView
    ) {
        increasing1 = false
        var params: RelativeLayout.LayoutParams

        increasing2 = true
        increasing3 = true

        //Calculate Default Value for Equalizer1
        var height1 = equalizer1.maxHeight

        params = equalizer1.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, 0, 4, 0)
        params.height = height1
        equalizer1.layoutParams = params

        //Calculate Default Value for Equalizer2
        var height2 = equalizer2.maxHeight / 3
        params = equalizer2.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(0, equalizer2.maxHeight / 3, 4, 0)
        params.height = height2 * 2
        equalizer2.layoutParams = params

        //Calculate Default Value for Equalizer3
        var height3 = equalizer3.maxHeight / 3
        params = equalizer3.layoutParams as RelativeLayout.LayoutParams
        params.height = height3
        params.setMargins(0, height3 * 2, 40, 0)
        equalizer3.layoutParams = params
    }

    /**
     * Moves each bar one pixel per call, taking the current laid-out height. The top margin is set
     * to maxHeight minus the new height, so the bottom edge stays fixed. Example with max 30: bar
     * 2 at height 20 growing becomes height 21 with margin 9.
     */
    private fun setEqualizer(
        equalizer1: ImageView,
        equalizer2: ImageView,
        equalizer3: ImageView,
        view: ImageView
    ) {
        var height1 = equalizer1.height
        var height2 = equalizer2.height
        var height3 = equalizer3.height

        var heightView1 = equalizer1.maxHeight - height1
        var heightView2 = equalizer2.maxHeight - height2
        var heightView3 = equalizer3.maxHeight - height3

        var height = equalizer1.maxHeight
        var params = RelativeLayout.LayoutParams(equalizer1.width, equalizer1.maxHeight)
        var param: RelativeLayout.LayoutParams?

        if (increasing1) {
            height1 += 1
            heightView1 -= 1
            param = equalizer1.layoutParams as RelativeLayout.LayoutParams
            param.height = height1
            param.setMargins(0, heightView1, 4, 0)
            equalizer1.layoutParams = param

            // A growing bar turns round on reaching or passing its max. A shrinking bar turns
            // round only when its height lands exactly on 0.
            if (height1 >= equalizer1.maxHeight) {
                increasing1 = false
            }

        } else {
            height1 -= 1
            heightView1 += 1
            param = equalizer1.layoutParams as RelativeLayout.LayoutParams
            param.height = height1
            param.setMargins(0, heightView1, 4, 0)
            equalizer1.layoutParams = param

            if (height1 == 0) {
                increasing1 = true
            }

        }

        if (increasing2) {
            height2 += 1
            heightView2 -= 1

            param = equalizer2.layoutParams as RelativeLayout.LayoutParams
            param.height = height2
            param.setMargins(0, heightView2, 4, 0)
            equalizer2.layoutParams = param

            if (height2 >= equalizer2.maxHeight) {
                increasing2 = false
            }

        } else {
            height2 -= 1
            heightView2 += 1

            param = equalizer2.layoutParams as RelativeLayout.LayoutParams
            param.height = height2
            param.setMargins(0, heightView2, 4, 0)
            equalizer2.layoutParams = param

            if (height2 == 0) {
                increasing2 = true
            }

        }

        if (increasing3) {
            height3 += 1
            heightView3 -= 1

            param = equalizer3.layoutParams as RelativeLayout.LayoutParams
            param.height = height3
            param.setMargins(0, heightView3, 40, 0)
            equalizer3.layoutParams = param

            if (height3 >= equalizer3.maxHeight) {
                increasing3 = false
            }

        } else {
            height3 -= 1
            heightView3 += 1

            param = equalizer3.layoutParams as RelativeLayout.LayoutParams
            param.height = height3
            param.setMargins(0, heightView3, 40, 0)
            equalizer3.layoutParams = param

            if (height3 == 0) {
                increasing3 = true
            }

        }

    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, here the UI thread of the
     * click or bind. The first step then runs at once instead of waiting for a post.
     */
    private fun startSeekBarUpdates() {
        handler = Handler()
        upDateSeekBar(progressBar)
    }

    /**
     * Progress is the playback position in milliseconds, on the same scale as the max, which is
     * set to the duration. While playing, the bars take one step and the next step is posted with
     * no delay; otherwise the bars are reset and nothing is posted, which ends the loop.
     */
    private fun upDateSeekBar(bar: ProgressBar) {
        bar.progress = mediaPlayer!!.currentPosition
        if (mediaPlayer!!.isPlaying) {
            setEqualizer(equalizer1, equalizer2, equalizer3, view)
            handler?.postDelayed(runnable, 0)

        } else {
            resetEqualizer(equalizer1, equalizer2, equalizer3, view)
        }

    }

    override fun getItemCount(): Int {
        return songDataClassList.size
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        //This block code is used to find the reference of Ui Elements
        if (initialState) {
            progressBar = holder.progressBar
            equalizer1 = holder.equalizer1
            equalizer2 = holder.equalizer2
            equalizer3 = holder.equalizer3
            playImage = holder.playImage
            initialState = false
        }

        // Example: audio plays at row 3 and row 1 is deleted; the delete handler sets `pos` to 2
        // and `deleted` to true, and `notifyDataSetChanged` rebinds, so the holder at position 2
        // takes over the progress bar, pause icon and equalizers and the loop restarts.
        if (deleted) {
            if (pos == position) {
                removeCallBacks()
                //This block code is used to find the reference of Ui Elements
                progressBar = holder.progressBar
                progressBar.max = mediaPlayer!!.duration
                equalizer1 = holder.equalizer1
                equalizer2 = holder.equalizer2
                equalizer3 = holder.equalizer3
                playImage = holder.playImage
                playImage.setImageResource(R.drawable.pause_audio_18dp)
                pos = holder.adapterPosition
                view = holder.img_drag
                resetEqualizer(equalizer1, equalizer2, equalizer3, view)
                equalizer1.visibility = View.VISIBLE
                equalizer2.visibility = View.VISIBLE
                equalizer3.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                mLastPos = pos
                startSeekBarUpdates()
                deleted = false
            }
        }

        holder.textViewDuration.text = songDataClassList[position].duration
        holder.textViewName.text = songDataClassList[position].name
        holder.textViewSize.text = " | " + songDataClassList[position].size
        // Holders are recycled, so each bind sets equalizer visibility explicitly: visible on the
        // `mLastPos` row and hidden on every other row.
        if (mLastPos >= 0) {
            if (mLastPos == holder.adapterPosition) {
                doVisible(holder.equalizer1)
                doVisible(holder.equalizer2)
                doVisible(holder.equalizer3)
            } else {
                doInVisible(holder.equalizer1)
                doInVisible(holder.equalizer2)
                doInVisible(holder.equalizer3)
            }
        } else {
            doInVisible(holder.equalizer1)
            doInVisible(holder.equalizer2)
            doInVisible(holder.equalizer3)
        }

        // Loads the item's image with the holder's placeholder options into the row thumbnail.
        Glide.with(context).load(songDataClassList[position].imageUri)
            .apply(holder.requestOptions).into(holder.songImage)

        // Uses `adapterPosition` rather than the bound `position` because rows may have shifted
        // since binding; the `>= 0` check skips taps while the holder has no position (-1).
        holder.deleteImage.setOnClickListener {
            if (holder.adapterPosition >= 0) {
                songDataClassList.removeAt(holder.adapterPosition)
                countOnToolbar.text =
                    songDataClassList.size.toString() + context.resources.getString(R.string.file_count)
                if (mediaPlayer!!.isPlaying) {
                    //If Media player is playing then check which holder is belong to it
                    // If it is itself
                    if (progressBar == holder.progressBar) {
                        mediaPlayer!!.stop()
                        mLastPos = -1
                        progressBar.visibility = View.GONE
                        playImage = holder.playImage
                        playImage.setImageResource(R.drawable.playvideo)
                    } else {
                        //if it is not itself

                        if (holder.adapterPosition < this.pos) {
                            this.pos -= 1
                            deleted = true
                            removeCallBacks()
                        }
                    }

                }

                // The list has already lost the item, so these checks see the new size.
                // `notifyDataSetChanged` then rebinds every row, which lets the `deleted` path in
                // bind pick up the playing item.
                if (songDataClassList.size < 2) {
                    btnNext.background = context.getDrawable(R.drawable.disabled_state_background)
                    tv_leastCount.visibility = View.VISIBLE
                    btnNext.isEnabled = false
                }

                if (songDataClassList.size == 0) {
                    allDeleted.invoke()
                }
                notifyDataSetChanged()

            }
        }

        // The listener runs for every touch event on the drag handle, not just the first. Each
        // event pauses or stops playback and sets `mLastPos` to -1, so the next play tap builds
        // and prepares a fresh player; a stopped MediaPlayer cannot start again without being
        // prepared.
        holder.img_drag?.run {
            setOnTouchListener { view, motionEvent ->

                //If Media player is playing then check which holder is belong to it
                if (mediaPlayer!!.isPlaying && mLastPos == holder.adapterPosition) {
                    mediaPlayer!!.pause()
                    progressBar.visibility = View.GONE
                    playImage.setImageResource(R.drawable.playvideo)
                    mLastPos = -1
                    removeCallBacks()
                } else {

                    if (!mediaPlayer!!.isPlaying) {
                        mediaPlayer!!.stop()
                        progressBar.visibility = View.GONE
                        playImage.setImageResource(R.drawable.playvideo)
                        mLastPos = -1
                    } else {

                        mediaPlayer!!.stop()
                        progressBar.visibility = View.GONE
                        playImage.setImageResource(R.drawable.playvideo)
                        mLastPos = -1
                        removeCallBacks()
                    }
                }
                // Only the initial press starts the drag; returning true consumes every event on
                // the handle.
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    startDragListener.onStartDrag(holder)
                }
                true
            }
        }

        // `position` is the value from binding, while `adapterPosition` is read at tap time. The
        // `notifyDataSetChanged` after each tap rebinds all rows, which refreshes the value.
        holder.playImage.setOnClickListener {
            try {
                if (holder.adapterPosition >= 0) {
                    // If another row is playing, the old player is released and a new one is
                    // prepared synchronously and started for this row. If this row is the one
                    // playing, it is paused instead.
                    if (mediaPlayer!!.isPlaying) {
                        //If Media player is playing then check which holder is belong to it

                        if (mLastPos != position) {
                            mLastPos = position
                            mediaPlayer?.stop()
                            mediaPlayer?.reset()
                            val path = songDataClassList[position].filePath
                            mediaPlayer?.release()
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(path)
                            mediaPlayer?.prepare()
                            mediaPlayer?.start()
                            // When `deleted` is set, the view references are left alone and the
                            // flag is only cleared.
                            if (!deleted) {
                                removeCallBacks()
                                //This block code is used to find the reference of Ui Elements
                                holder.progressBar.max = mediaPlayer!!.duration
                                holder.playImage.setImageResource(R.drawable.pause_audio_18dp)
                                progressBar = holder.progressBar
                                playImage = holder.playImage
                                pos = holder.adapterPosition
                                equalizer1 = holder.equalizer1
                                equalizer2 = holder.equalizer2
                                equalizer3 = holder.equalizer3
                                equalizer1.visibility = View.VISIBLE
                                equalizer2.visibility = View.VISIBLE
                                equalizer3.visibility = View.VISIBLE
                                view = holder.img_drag
                                resetEqualizer(
                                    equalizer1,
                                    equalizer2, equalizer3, view
                                )
                                progressBar.visibility = View.VISIBLE
                                startSeekBarUpdates()
                            } else {
                                deleted = false
                            }
                        } else {
                            // Pausing keeps `mLastPos` on this row, so the next tap takes the
                            // resume path below without reloading the file.
                            holder.playImage.setImageResource(R.drawable.playvideo)
                            mediaPlayer?.pause()
                            mLastPos = position
                            if (!deleted) {
                                pos = holder.adapterPosition
                                progressBar = holder.progressBar
                                playImage = holder.playImage
                            } else {
                                deleted = false
                            }
                        }
                    } else {
                        //If MediaPlayer Is not playing
                        if (mLastPos == -1) {

                            val pathMedia = songDataClassList[holder.adapterPosition].filePath
                            mediaPlayer?.release()
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(pathMedia)
                            mediaPlayer?.prepare()
                        } else if (mLastPos != holder.adapterPosition) {

                            val pathMedia = songDataClassList[holder.adapterPosition].filePath
                            mediaPlayer?.release()
                            mediaPlayer = null
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(pathMedia)
                            mediaPlayer?.prepare()
                            removeCallBacks()
                        }
                        mLastPos = holder.adapterPosition
                        if (deleted) {
                            deleted = false
                        }
                        mediaPlayer?.start()
                        holder.playImage.setImageResource(R.drawable.pause_audio_18dp)

                        progressBar = holder.progressBar

                        // The max equals the duration in milliseconds, so `currentPosition` maps
                        // straight onto the bar. Example: 90000 ms of audio at 45000 ms shows half
                        // full.
                        progressBar.max = mediaPlayer!!.duration

                        equalizer1 = holder.equalizer1
                        equalizer2 = holder.equalizer2
                        equalizer3 = holder.equalizer3
                        playImage = holder.playImage
                        pos = holder.adapterPosition

                        view = holder.img_drag

                        resetEqualizer(
                            equalizer1,
                            equalizer2, equalizer3, view
                        )
                        equalizer1.visibility = View.VISIBLE
                        equalizer2.visibility = View.VISIBLE
                        equalizer3.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                        startSeekBarUpdates()
                    }
                }
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // Rebinding every row moves the equalizers to the new `mLastPos` row and refreshes
            // each holder's captured `position`.
            notifyDataSetChanged()

        }

        // Stops playback only if the player is playing, then re-enables Next and opens the merger
        // screen. The list goes in as a Serializable extra, so its elements must serialize when
        // the Intent is marshalled.
        tv_files.setOnClickListener {
            if (mediaPlayer != null) {
                if (!mediaPlayer!!.isPlaying) {

                } else {
                    mediaPlayer!!.stop()
                    mediaPlayer!!.reset()
                    mLastPos = -1
                }
            }
            val activityForAudioMerger = Intent(context, ActivityForAudioMerger::class.java)
            //set the Button state to Enabled
            btnNext.isEnabled = true
            //Make the TextView invisible
            tv_leastCount.visibility = View.GONE
            //Change the selector of btnSelected not to show disable state
            btnNext.background =
                context.getDrawable(R.drawable.background_for_btn_convert)
            activityForAudioMerger.putExtra("selectedList", songDataClassList)
            context.startActivity(activityForAudioMerger)
        }

    }

    /**
     * Each view is looked up once per inflated row; `!!` makes a missing id fail when the holder
     * is built, not when it is bound.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textViewName: TextView = itemView.findViewById<TextView>(R.id.songname)!!
        val textViewDuration: TextView = itemView.findViewById<TextView>(R.id.songduration)!!
        val textViewSize: TextView = itemView.findViewById<TextView>(R.id.songsize)!!
        val playImage: RoundCornerImageView = itemView.findViewById<RoundCornerImageView>(R.id.play)!!
        val equalizer1: ImageView = itemView.findViewById<ImageView>(R.id.equalizer1)!!
        val equalizer2: ImageView = itemView.findViewById<ImageView>(R.id.equalizer2)!!
        val equalizer3: ImageView = itemView.findViewById<ImageView>(R.id.equalizer3)!!
        val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.media_pos_indicator)!!
        val songImage: RoundCornerImageView = itemView.findViewById<RoundCornerImageView>(R.id.songimage)!!
        val deleteImage: ImageView = itemView.findViewById<ImageView>(R.id.delete_image)!!
        val img_drag: ImageView = itemView.findViewById<ImageView>(R.id.img_drag)!!
        val requestOptions: RequestOptions = RequestOptions().placeholder(R.drawable.image)


    }

    /**
     * Replaces `context` with the RecyclerView's context, which later drawable lookups and
     * `startActivity` use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_layout_for_merging, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    /**
     * Removes the item and disables Next when fewer than two remain; playback, `pos` and the
     * toolbar count are left unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun onItemDismiss(position: Int) {

        songDataClassList.removeAt(position)

        if (songDataClassList.size < 2) {
            btnNext.background =
                context.getDrawable(R.drawable.disabled_state_background)
            btnNext.isEnabled = false
            tv_leastCount.visibility = View.VISIBLE
        }
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    /**
     * Moves the item one adjacent swap at a time, so the items in between keep their order.
     * Example: moving index 1 to 3 swaps (1,2) then (2,3), and the items that were at 2 and 3 each
     * shift up by one. A move whose index is out of range is ignored.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < songDataClassList.size && toPosition < songDataClassList.size) {
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(songDataClassList, i, i + 1)
                    pos = 2
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(songDataClassList, i, i - 1)
                    pos = i - 1
                }
            }
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * Dragging a row changes nothing in its look; these two listener hooks have no body.
     */
    override fun onRowSelected(itemViewHolder: ViewHolder) {
    }

    override fun onRowClear(itemViewHolder: ViewHolder) {
    }

    /**
     * Stops the player only if it is playing. The next loop step then sees it stopped, resets the
     * bars and stops posting.
     */
    fun stopMediaPlayer() {
        if (!mediaPlayer!!.isPlaying) {

        } else {
            mediaPlayer!!.stop()
        }
    }

    /**
     * Replaces the list reference with the given list; the cast throws ClassCastException unless
     * the list really is an ArrayList.
     */
    fun updateDataAndNotify(songDataClassList: List<AudioDataClass>) {

        this.songDataClassList = songDataClassList as ArrayList<AudioDataClass>
    }
}
