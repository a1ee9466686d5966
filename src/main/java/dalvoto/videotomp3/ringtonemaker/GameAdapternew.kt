/*
 * Binds each AppInfoData entry to a card showing its name and icon. Text colour is black or white
 * depending on a remote-config flag read once when the adapter is built. Each card's tap goes to a
 * RemoveClickListener created with the entry and this adapter. The static onItemClicked opens an
 * entry: it launches the package if installed; otherwise, when online, it opens the URL in a
 * Chrome tab or in GameWebViewActivity depending on another flag; when offline, it shows a
 * connection bottom sheet.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import appinstall.AppInstallHelper

import com.bumptech.glide.Glide
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.RemoveClickListener
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity

class GameAdapternew(var model:List<AppDataResponse.AppInfoData>,
    var context: Context?, var activity: Activity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read once per adapter, so a changed flag only takes effect in a new adapter.
     */
    private var newUi: Boolean = RemotConfigUtils.getnewui(activity)


    override fun getItemCount(): Int {
        // Item count is the list size; an empty list gives an empty grid.
        return model?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_view_design, parent, false)
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = model[position]
        holder.itemView.findViewById<TextView>(R.id.game1text)?.text = data.appName

        // Colour is set on every bind because recycled cards keep the colour from their earlier
        // item.
        if (newUi) {
            holder.itemView.findViewById<TextView>(R.id.game1text)?.setTextColor(activity.resources.getColor(R.color.black))
        } else {
            holder.itemView.findViewById<TextView>(R.id.game1text)?.setTextColor(activity.resources.getColor(R.color.white))
        }
        // With a null or empty URL no image load is started.
        if (!TextUtils.isEmpty(data.iconUrl)) {
            val img = holder.itemView.findViewById<ImageView>(R.id.gameicon)
            img?.apply {
                // Shows the placeholder while loading and first loads a version at one tenth of
                // the full size.
                Glide.with(this).load(data.iconUrl)
                    .placeholder(R.drawable.ic_app_image_placeholder).thumbnail(0.1f).into(this)
            }

        }
        // Any exception from building or setting the listener is caught so the rest of binding
        // still completes.
        try {
            holder.itemView.findViewById<RelativeLayout>(R.id.game1)?.setOnClickListener(RemoveClickListener(1,data,this))
        } catch (e:Exception){
        }
    }

    companion object {
        @JvmStatic
        fun onItemClicked(data: AppDataResponse.AppInfoData, adapter: GameAdapternew, view: View) {
                openItem(data, adapter, view)
        }

        private fun openItem(item: AppDataResponse.AppInfoData, adapter: GameAdapternew, view: View) {
            val url = item.appUrl
            // If the adapter's context is null, nothing happens.
            adapter.context?.apply {
                val context = this
                // An installed package is launched directly, and no analytics event is sent on
                // this path.
                if (PlayerRemoteConfuig.isAppInstalled(context, item.packageName)) {
                   AppInstallHelper.launchApp(this, item.packageName)
                } else {
                    if (adapter.activity != null) {
                        try {
                            // The online check picks between opening the URL and showing the
                            // connection sheet.
                            if (NetworkUtils.isDeviceOnline(context)) {
                                if (RemotConfigUtils.getChromeTabEnable(adapter.activity)) {
                                    Utils.chromeTab(context,url)
                                } else {
                                    val intent = Intent(adapter.context, GameWebViewActivity::class.java)
                                    intent.putExtra("url", url)
                                    adapter.context?.startActivity(intent)
                                }
                            } else {
                                Utils.showConnectionBottomSheet(adapter.activity)

                            }
                            // Sent after either opening path or the offline sheet, but skipped if
                            // an earlier step threw; the cast needs the context to be an Activity,
                            // and otherwise the exception is caught.
                            FirebaseAnalyticsUtils.sendEvent(
                                adapter.context as Activity, "WEB_GAME", "WEB_GAME")
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds no view references, so binding looks up each view with findViewById every time.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
