/*
 * Builds one vertical profile screen from rows fixed by position: position 0 shows a
 * cross-promotion ad, 1 and 2 each hold a horizontal nested list, 3 is a two-button toggle, 4 is a
 * favourites list read from the local database, and later positions show plain text from DataList.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder hands off to a bind method on each holder. The toggle row and the
 * favourites row share the isMusic flag. A click in row 3 changes it and rebinds position 4, which
 * then runs a different favourites query. The API lists and the SendListener are passed unchanged
 * to the nested adapters.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrovel.crosspromotion.retrofit.AppDataResponse
import kotlinx.coroutines.CoroutineScope
import appdata.AppDataCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.GameItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DownloadedRingtoneDb
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RingtoneDbModel
import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel
import dalvoto.videotomp3.ringtonemaker.RingtonesDao
import dalvoto.videotomp3.ringtonemaker.Utils

/**
 * Takes all its data at construction. The nullable lists are only passed through to child
 * adapters, never read here. If context is null, the nested rows get no adapter and the database
 * is not opened.
 */
class AdapterForProfileView(
    var DataList: Array<String>,
    var listOfGameRingtones: List<GameApiDataClass>?,
    var listOfGameRingtonesInfo: ArrayList<GameItemStatusInfo>?,
    var listOfRingtones: List<RingtoneApiDataClass>?,
    var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>?,
    var context: Context?,
    var sendListener: SendListener?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read once from AppDataCache in init, so every ad row this adapter binds uses the value that
     * was cached when the adapter was created.
     */
    private var appInfoData: AppDataResponse.AppInfoData? = null
    /**
     * View type for the plain text rows at position 5 and beyond. The numbers only need to differ
     * from one another, because onCreateViewHolder tells the rows apart by comparing against them.
     */
    val VIEW_TYPE_ITEMS = 0
    val VIEW_TYPE_AD = 1
    /**
     * Shared state: FavoriteOptionHolder sets it and FavoriteViewHolder reads it on every bind to
     * choose the query. It starts false, so the first favourites load uses musicFavourites.
     */
    var isMusic = false
    var isSelectable = false
    init {
        this.appInfoData = AppDataCache.getAppInfoData()
    }


    /**
     * Picks the layout from the view type alone. Any value not matched by the branches,
     * VIEW_TYPE_AD included, falls through to the ad layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return if (viewType == VIEW_TYPE_ITEMS) {
            val itemRowView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.audio_list_view, parent, false)
            MyViewHolder(itemRowView)
        } else if (viewType == VIEW_INDEX) {
            val itemRowView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.profile_list, parent, false)
            RingtoneViewHolder(itemRowView)
        } else if (viewType == VIEW_MUSIC) {
            val itemRowView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.profile_list, parent, false)
            MusicViewHolder(itemRowView)
        } else if (viewType == VIEW_FAVORITES) {
            val itemRowView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.favorite_list_view, parent, false)
            FavoriteViewHolder(itemRowView)
        }
        else if (viewType == VIEW_FAVORITES_OPTION) {
            val itemRowView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.fav_option, parent, false)
            FavoriteOptionHolder(itemRowView)
        }
        else {
            // The root of this layout has to be a FrameLayout, because AdViewHolder.bindItems
            // casts itemView to one and the cast would throw otherwise.
            val itemRowView: View = LayoutInflater.from(parent.context).inflate(
                R.layout.output_adapter_ad_layout,
                parent,
                false
            )
            AdViewHolder(itemRowView)
        }
    }

    /**
     * These are declared after onCreateViewHolder but are still set at construction. Property
     * initialisers run in order when the object is created, before RecyclerView can call any
     * method.
     */
    val VIEW_INDEX = 2
    val VIEW_MUSIC = 3
    val VIEW_FAVORITES = 4
    val VIEW_FAVORITES_OPTION = 5

    /**
     * Row roles depend on position, not on data. For example, position 4 is always the favourites
     * row, which is what notifyItemChanged(4) in FavoriteOptionHolder relies on.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                VIEW_TYPE_AD
            }

            1 -> {
                VIEW_INDEX
            }

            2 -> {
                VIEW_MUSIC
            }

            3 -> {
                VIEW_FAVORITES_OPTION
            }

            4 -> {
                VIEW_FAVORITES
            }

            else ->
                VIEW_TYPE_ITEMS
        }
    }

    /**
     * Adds one slot for the ad row when DataList is non-empty and shows nothing when it is empty.
     * With 9 entries the count is 10, covering positions 0 to 9. With only 3 entries the count is
     * 4, so the favourites row at position 4 is never created.
     */
    override fun getItemCount(): Int {
        var count = DataList.size

        return if (count > 0)DataList.size +1 else DataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            // Shifts by one for the ad row. Position 5 reads DataList[4] and position 9 reads
            // DataList[8], so entries 0 to 3 never appear as text rows.
            val index=position - 1
            val listSize = DataList.size

            // If the layout has no songs_name view, the bind returns early and leaves the row as
            // it was.
            val textView = if (listSize > index) {
                holder.itemView.findViewById<TextView>(R.id.songs_name) ?: return
            } else {
                holder.itemView.findViewById<TextView>(R.id.songs_name) ?: return
            }

            textView.text = if (listSize > index) {
                DataList[index]
            } else {
                DataList[position]
            }



        } else if (holder is AdViewHolder) {
            holder.bindItems()
        } else if (holder is RingtoneViewHolder) {
            holder.bindItemsRingtone()
        } else if (holder is MusicViewHolder) {
            holder.bindItemsMusic()
        }
        else if (holder is FavoriteOptionHolder) {
            holder.bindFavoriteOption()
        }
        else if (holder is FavoriteViewHolder) {
            holder.bindItemsFavorite()
        }
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class AdViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindItems() {

            // Leaves filling the ad to Utils, passing the cached app info and the adapter's
            // context; either may be null here.
            Utils.populateAdView(itemView as FrameLayout, appInfoData, context)

        }

    }

    inner class RingtoneViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_list_index_2)
        var section = itemView.findViewById<TextView>(R.id.section)
        var adapterForRingtoneView: AdapterForRingtoneView? = null

        @SuppressLint("SetTextI18n")
        fun bindItemsRingtone() {
            section.text = "Ringtone"
            // The 0 is LinearLayoutManager's horizontal orientation constant.
            recyclerView.layoutManager = LinearLayoutManager(context, 0, false)
            adapterForRingtoneView =
                context?.let { sendListener?.let { it1 ->
                    AdapterForRingtoneView(
                        listOfRingtones,
                        listOfRingtoneInfo, listOfGameRingtones, it,
                        it1
                    )
                } }

            recyclerView.adapter = adapterForRingtoneView
        }
    }
    inner class MusicViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycle_list_index_2)
        var section = itemView.findViewById<TextView>(R.id.section)
        var adapterForMusic: AdapterForMusic? = null
        private var mViewModel: RingtoneViewModel? = null
        var name: Array<String>? = null

        /**
         * Works like the ringtone row but needs only a non-null context; sendListener is passed on
         * even when null. It also receives the game info list, which the ringtone row does not
         * get.
         */
        fun bindItemsMusic() {
            section.text = "Music"
            recyclerView.layoutManager = LinearLayoutManager(context, 0, false)
            adapterForMusic = context?.let {
                AdapterForMusic(
                    listOfRingtones,
                    listOfRingtoneInfo,
                    listOfGameRingtones,
                    listOfGameRingtonesInfo,

                    it, sendListener
                )
            }

            recyclerView.adapter = adapterForMusic
        }

    }

    inner class FavoriteViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView_profile_f)
        var section = itemView.findViewById<TextView>(R.id.section)
        var adapterForFevoritsView: AdapterForFevoritsView? = null
        var ringtones:List<RingtoneDbModel>? = null
        var music:List<RingtoneDbModel>? = null
        var name: Array<String>? = null

        // Loads the favourites from the database in the background, then updates the list on the main thread
        fun bindItemsFavorite() {
            // Filled before the database work starts, so the name!! calls in the main-thread
            // blocks below cannot see null. The array becomes the first argument of
            // AdapterForFevoritsView.
            name = arrayOf(
                "Ram",
                "shyam",
                "ramesh",
                "shyam",
                "ramesh",
                "shyam",
                "ramesh",
                "shyam",
                "ramesh"
            )

            // When isMusic is set, this branch refreshes an adapter that already exists, or builds
            // one if none has been created yet.
            if (isMusic) {
                // A new scope is made on every bind. The query runs on the IO dispatcher inside
                // async, and await suspends until the result is stored in the field. Only then
                // does the code switch to Main, where views may be changed.
                var coroutineScope = CoroutineScope(Dispatchers.IO)
                coroutineScope.launch {
                    val operation = async(Dispatchers.IO) {
                        val downloadDatabase: RingtonesDao?
                        downloadDatabase =
                            context?.let { DownloadedRingtoneDb.getInstance(it) }?.getRingtonesDao()
                        // Reads ringFavourites into music. If context is null the DAO is null, so
                        // music becomes null and is passed on as it is.
                        music = downloadDatabase?.ringFavourites
                    }
                    operation.await()
                    withContext(Dispatchers.Main) {

                        // Only this branch keeps an existing adapter and feeds it new data. The
                        // layout manager is set only when the adapter is first created.
                        if (adapterForFevoritsView == null) {
                            recyclerView.layoutManager = LinearLayoutManager(context)
                            adapterForFevoritsView =
                                context?.let {
                                    AdapterForFevoritsView(
                                        name!!,
                                        listOfGameRingtones,
                                        listOfGameRingtonesInfo,
                                        listOfRingtones,
                                        listOfRingtoneInfo,
                                        music, sendListener,
                                        it
                                    )
                                }
                            recyclerView.adapter = adapterForFevoritsView
                        } else {
                            // updateDataAndNotify gets the fresh list, which can be null when no
                            // DAO was available.
                            adapterForFevoritsView?.updateDataAndNotify(music)
                        }
                    }
                }
            }
            else{
                // Follows the same background-then-Main steps, but reads musicFavourites into
                // ringtones. It also always replaces the layout manager and adapter with new
                // instances instead of updating the existing adapter.
                var coroutineScope = CoroutineScope(Dispatchers.IO)
                coroutineScope.launch {
                    val operation = async(Dispatchers.IO) {
                        val downloadDatabase: RingtonesDao?
                        downloadDatabase =
                            context?.let { DownloadedRingtoneDb.getInstance(it) }?.getRingtonesDao()
                        ringtones = downloadDatabase?.musicFavourites
                    }
                    operation.await()
                    withContext(Dispatchers.Main) {
                        recyclerView.layoutManager = LinearLayoutManager(context)
                        adapterForFevoritsView =
                            context?.let {
                                AdapterForFevoritsView(
                                    name!!,
                                    listOfGameRingtones,
                                    listOfGameRingtonesInfo,
                                    listOfRingtones,
                                    listOfRingtoneInfo,
                                    ringtones, sendListener,
                                    it
                                )
                            }
                        recyclerView.adapter = adapterForFevoritsView
                    }

                }
            }


        }

    }
    inner class FavoriteOptionHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ring = itemView.findViewById<TextView>(R.id.gameRing)
        var music = itemView.findViewById<TextView>(R.id.gameMusic)

        /**
         * The listeners are set again each time this row is bound. A click only writes isMusic and
         * rebinds position 4. It does not check whether the value changed, so clicking the same
         * option twice reruns the same query.
         */
        fun bindFavoriteOption() {
            ring.setOnClickListener {
                isMusic = true
                // 4 is the position getItemViewType gives to VIEW_FAVORITES, so this rebinds that
                // row through bindItemsFavorite with the new flag.
                notifyItemChanged(4)
            }
            music.setOnClickListener {
                isMusic = false
                notifyItemChanged(4)
            }
        }

    }

    /**
     * Callback to the host. It is passed to the adapters built in the ringtone, music and
     * favourites rows; this adapter itself never calls its methods.
     */
    interface SendListener{
        fun musicListener(
            musicList: List<GameApiDataClass>,
            position: Int
        )
        /**
         * Carries all four lists together with a flag and a position, whereas musicListener gets
         * only the game list and a position.
         */
        fun ringtoneListener(
            ringtoneList: List<RingtoneApiDataClass>?,
            ringtoneListInfo: java.util.ArrayList<RingtoneItemStatusInfo>?,
            listOfGameRingtones: List<GameApiDataClass>?,
            listOfGameRingtonesInfo: java.util.ArrayList<GameItemStatusInfo>?,
            isMusic:Boolean,
            position: Int
        )

        fun changeAdapterListenerData()
    }
}
