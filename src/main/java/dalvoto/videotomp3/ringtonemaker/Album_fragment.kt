/*
 * Shows the device's albums in a three-column grid backed by AlbumListAdapter and fed by the album
 * LiveData of SongListViewModel. getAlbumData asks the ViewModel for albums and observes the
 * result. The observer builds the adapter on the first non-empty list, refreshes it afterwards,
 * and switches between the grid and the empty-state layout. onActivityResult runs getAlbumData
 * again when request 976 or request 8457 returns RESULT_OK.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalvoto.videotomp3.ringtonemaker.DataClass.AlbumDataClass

class Album_fragment : Fragment() {
    var audioDataalbum:ArrayList<AlbumDataClass>? =null
    private var mViewModel: SongListViewModel? = null
    var albumadapter: AlbumListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_album_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getAlbumData()
    }

    fun getAlbumData(){
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so repeated calls get the
        // same instance; the load itself runs only while the fragment has a context.
        mViewModel = ViewModelProvider(this).get(SongListViewModel::class.java)
        context?.let {
            mViewModel?.getAlbumData(it)
            Log.d("songdurationlist", "getSongListFromViewModel: $it")
        }
        // Observing with viewLifecycleOwner ties the callback to the fragment's view, which the
        // requireView() calls inside it depend on.
        mViewModel?.albumDataClass?.observe(
            viewLifecycleOwner
        ) { AlbumData ->
            audioDataalbum = AlbumData
            if (AlbumData != null && AlbumData.size>0) {
            // The layout manager and adapter are created only once; later emissions reuse that
            // adapter and replace its list.
            if (albumadapter==null){
            val mGridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.album_adapter).setLayoutManager(mGridLayoutManager)
            albumadapter = AlbumListAdapter(audioDataalbum, activity)
                   requireView().findViewById<RecyclerView>(R.id.album_adapter)?.setAdapter(albumadapter)
            }else{
                albumadapter!!.updateDataAndNotify(audioDataalbum)
            }
            requireView().findViewById<RecyclerView>(R.id.album_adapter).visibility=VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.emptyImage1)?.visibility =GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.album_adapter).visibility=GONE
                requireView().findViewById<RelativeLayout>(R.id.emptyImage1)?.visibility =VISIBLE
        }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 976) {
            if (resultCode == Activity.RESULT_OK) {
                getAlbumData()
            } else {
                // For request 976, any result other than RESULT_OK only shows a toast and does not
                // reload the list.
                Toast.makeText(activity, "Permission Required", Toast.LENGTH_LONG).show()
            }
        }
        if(requestCode == 8457){
            if (resultCode == Activity.RESULT_OK){
                getAlbumData()
            }
        }
    }
}
