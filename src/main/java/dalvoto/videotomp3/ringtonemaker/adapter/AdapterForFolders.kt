/*
 * Shows folders in a RecyclerView, each row with the folder's name and file count, and passes a
 * tapped folder to the caller's click callback. The constructor flag chooses one of two row
 * layouts for every holder created. Each bind fills a holder from the item at that position.
 * Calling updateDataAndNotify replaces the whole list and redraws every row.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.voiceChange.FolderDataClass
import dalvoto.videotomp3.ringtonemaker.R

var s = ""

class AdapterForFolders(
    var folderDataClassList: ArrayList<FolderDataClass>,
    private val clickListener: (FolderDataClass) -> Unit,
    var mContext: Context,
    val stat: String
) : RecyclerView.Adapter<AdapterForFolders.ViewHolder>() {
    /**
     * Copied from stat at construction. Only the exact string "yes" selects the item_audio layout;
     * any other value, including an empty one, selects item_layout_for_fragment.
     */
    lateinit var stat1: String
    init {
        stat1 = stat
    }
    /**
     * Reset to the parent's context each time a holder is created, but binding reads mContext, not
     * this field.
     */
    var context: Context = mContext
    override fun getItemCount(): Int {
        return folderDataClassList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val folderDataClass: FolderDataClass = folderDataClassList[position]
        holder.bindItems(folderDataClass, clickListener, mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (stat1 == "yes") {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_audio, parent, false)
            context = parent.context
            return ViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_layout_for_fragment, parent, false)
            context = parent.context
            return ViewHolder(view)
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    fun updateDataAndNotify(folderDataClassList: List<FolderDataClass>) {
        // The argument must be an ArrayList at runtime because it is cast, not copied, so the
        // adapter then holds that same list object.
        this.folderDataClassList = folderDataClassList as ArrayList<FolderDataClass>
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both text views are looked up by id on every bind, and a new click listener is set each
         * time, so a recycled row reports the folder it now shows.
         */
        fun bindItems(
            folderDataClass: FolderDataClass,
            clickListener: (FolderDataClass) -> Unit,
            context: Context
        ) {
            //setting values to the folder_item
            val folderName: TextView = itemView.findViewById(R.id.folderName)
            val noOfSongs: TextView = itemView.findViewById(R.id.noOfSongs)

            folderName.text = folderDataClass.folderName

            // A null count clears the text; 12 shows as "12 file(s)".
            if (!TextUtils.isEmpty(folderDataClass.noOfSongs?.toString())) noOfSongs.text =
                (folderDataClass.noOfSongs?.toString()
                    ?: null).plus(" file(s)")
            else noOfSongs.text = ""
            //perform click action of folder_item

            this.itemView.setOnClickListener {
                clickListener.invoke(folderDataClass)

            }

        }

    }

}
