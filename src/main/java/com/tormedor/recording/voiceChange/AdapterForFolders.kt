/*
 * Binds a list of folder entries to rows showing each folder's name, song count and a fixed icon,
 * and passes the tapped entry to the caller's click lambda. The list can be swapped later through
 * updateDataAndNotify, which then redraws every row.
 */
package com.tormedor.recording.voiceChange

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tormedor.recording.R

class AdapterForFolders(
    var folderDataClassList: ArrayList<FolderDataClass>,
    private val clickListener: (FolderDataClass) -> Unit
) : RecyclerView.Adapter<AdapterForFolders.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = folderDataClassList.size

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.itemView.findViewById<TextView>(R.id.folderName).text = folderDataClassList[i].folderName
        holder.itemView.findViewById<TextView>(R.id.noOfSongs).text = folderDataClassList[i].noOfSongs.toString()

        holder.itemView.findViewById<ImageView>(R.id.folderImages)?.setImageResource(R.drawable.group_373)

        holder.itemView.setOnClickListener {
            clickListener(folderDataClassList[i])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_layout_for_folder,
                parent,
                false
            )
        )
    }

    fun updateDataAndNotify(folderDataClassList: List<FolderDataClass>) {
        // The cast means the list passed in must be an ArrayList at runtime, and the adapter keeps
        // that same reference rather than a copy of it.
        this.folderDataClassList = folderDataClassList as ArrayList<FolderDataClass>
        notifyDataSetChanged()
    }
}
