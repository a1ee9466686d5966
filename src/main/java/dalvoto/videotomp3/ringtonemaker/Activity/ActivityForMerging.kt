/*
 * Shows the audio items passed in the launching intent as a list the user can drag into a new
 * order, and opens a merge dialog when the item count is in range. onCreate picks one of two theme
 * and colour sets from a remote config value. It then builds the adapter with that list and with
 * several views the adapter updates itself. An ItemTouchHelper is attached to the list so that
 * drag requests from rows, received through onStartDrag, start a drag. The merge button checks the
 * list read from the intent, and onPause stops the adapter's playback.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_for_merging.*
import dalvoto.videotomp3.ringtonemaker.Dialog.DialogForMerge
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForMerging
import dalvoto.videotomp3.ringtonemaker.itemMoveHelper.EditItemTouchHelperCallback
import com.tormedor.recording.DataClass.AudioDataClass

class ActivityForMerging : BaseParentActivity(), OnStartDragListener {

    /**
     * Created once in onCreate; if it already exists there, the new list is pushed into it with
     * updateDataAndNotify instead.
     */
    var adapter: AdapterForMerging? = null
    /**
     * Kept so onStartDrag can start drags; while null, the safe call makes drag requests do
     * nothing.
     */
    var mItemTouchHelper: ItemTouchHelper? = null


    /**
     * Handler for the toolbar's navigation icon: it starts ActivityForAudioMerger instead of
     * finishing this screen.
     */
    private fun openAudioMerger(activity:ActivityForMerging, v: View) {
        startActivity(Intent(activity,ActivityForAudioMerger::class.java))
    }

    /**
     * Accepts 2 to 10 items inclusive. For example, 1 item shows the prompt toast, 11 items show
     * the maximum_5_files string, and 5 items open DialogForMerge and return before any toast.
     */
    private fun validateAndMerge(selectedList: ArrayList<AudioDataClass>, activity:ActivityForMerging, v: View) {
        val msg =  if (selectedList.size < 2){
            "please select 2 more files"
        }else if(selectedList.size > 10){
            activity.resources.getString(R.string.maximum_5_files)
        }else{
            DialogForMerge(activity, selectedList).show()
            return
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }
    /**
     * A value of 1 selects the first theme and colour set; any other value, including null,
     * selects the second.
     */
    var themeType:Int? = null
    @SuppressLint("WrongConstant", "SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeType = RemotConfigUtils.getThemeType(this@ActivityForMerging)
        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(if(themeType==1) R.style.ActivityTheme else R.style.ActivityTheme2)
        setContentView(R.layout.activity_for_merging)
        if(themeType==1) {
            findViewById<Toolbar>(R.id.toolbar_for_merging).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.holo_red_light, null))
            findViewById<Button>(R.id.btn_merge).background = ResourcesCompat.getDrawable(resources, R.drawable.background_for_btn_convert, null)
            findViewById<TextView>(R.id.tv_leastFiles).setTextColor(ResourcesCompat.getColor(resources,R.color.holo_red_light,null))
        }else{
            findViewById<TextView>(R.id.tv_leastFiles).setTextColor(ResourcesCompat.getColor(resources,R.color.holo_red_light_2,null))
            findViewById<Toolbar>(R.id.toolbar_for_merging).setBackgroundColor(ResourcesCompat.getColor(resources, R.color.holo_red_light_2, null))
            findViewById<Button>(R.id.btn_merge).background = ResourcesCompat.getDrawable(resources, R.drawable.background_for_btn_convert_2, null)
        }
        findViewById<Toolbar>(R.id.toolbar_for_merging).setNavigationIcon(R.drawable.arrow_back_white_24dp)
        val supportActionBar: ActionBar? = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false)
        }
        findViewById<Toolbar>(R.id.toolbar_for_merging).setNavigationOnClickListener { openAudioMerger(this@ActivityForMerging, it) }
        findViewById<Button>(R.id.btn_merge).text = resources.getString(R.string.merge)
        findViewById<RelativeLayout>(R.id.tv_addMore).visibility = View.VISIBLE
        // This one list drives the toolbar count, the adapter data and the merge check.
        val selectedList = intent.extras?.get("selectedList") as ArrayList<AudioDataClass>
        // The banner ad loads only when at least one item was passed.
        if(selectedList.size>0){
            loadBannerAd()
        }
        // Shows the size followed by the file_count string; for example, 3 items give "3" and then
        // that text.
        findViewById<TextView>(R.id.count_on_toolbar).text =
            "${selectedList.size}${resources.getString(R.string.file_count)}"
        if (adapter == null) {
            recyclerViewForOutput?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // The adapter gets the merge button, the add-more row, the hint text and the toolbar
            // counter so it can update them. The trailing lambda hides the ad container whenever
            // the adapter calls it.
            adapter = AdapterForMerging(selectedList
                ,this@ActivityForMerging
                ,this@ActivityForMerging
                ,findViewById(R.id.btn_merge)
                ,findViewById(R.id.tv_addMore)
                ,findViewById(R.id.tv_leastFiles)
                ,findViewById(R.id.count_on_toolbar)){
                findViewById<View>(R.id.ad_container_merging)?.visibility = View.GONE
            }
            // The callback wraps the adapter, and the helper is attached to the same RecyclerView
            // that gets the adapter on the next line.
            mItemTouchHelper = ItemTouchHelper(EditItemTouchHelperCallback(adapter)).also { it.attachToRecyclerView(recyclerViewForOutput) }
            recyclerViewForOutput?.adapter = adapter
        } else {
            adapter?.updateDataAndNotify(selectedList)
        }
        findViewById<Button>(R.id.btn_merge).setOnClickListener {
            validateAndMerge(selectedList,this@ActivityForMerging,it)
        }
        Utils.loadConversionInterstitialAd(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops any playback the adapter started once the screen leaves the foreground.
        adapter?.stopMediaPlayer()
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
        // The `!!` throws if a null holder is passed.
        mItemTouchHelper?.startDrag(viewHolder!!)
    }
}
