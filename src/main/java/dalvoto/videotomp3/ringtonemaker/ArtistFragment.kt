/*
 * Shows the device's artists in a grid, with an empty-state image when there are none. Once its
 * view exists, it registers itself with a ViewPagerActivity host and calls getArtistData. That
 * call asks SongListViewModel to load artists and observes artistdatalist. The first non-empty
 * list builds the grid and adapter, and later lists update that same adapter. getArtistData runs
 * again on refresh() and on successful activity results 976 and 8456.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalvoto.videotomp3.ringtonemaker.DataClass.ArtistDataClass

class ArtistFragment : Fragment(), ArtistListListner {
    private var mViewModel: SongListViewModel? = null
    var artistAdapter: ArtistListAdapter? = null
    var audioData: ArrayList<ArtistDataClass>? = null

    fun  getArtistData() {
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so repeated calls get the
        // same instance and the same artistdatalist.
        mViewModel = ViewModelProvider(this).get(SongListViewModel::class.java)
        context?.let {
            mViewModel?.getArtistData(it)
            Log.d(
                "songdurationlist",
                "getSongListFromViewModel: " + it
            )
        }
        // Because this uses viewLifecycleOwner and requireView, getArtistData may only run while
        // the fragment's view exists. The observer stops when that view is destroyed.
        mViewModel?.artistdatalist?.observe(viewLifecycleOwner, Observer { it ->
            audioData = it
            if (it != null && !it.isEmpty()) {
                // The adapter is created once, on the first non-empty list. Later emissions, such
                // as after refresh(), reuse it through updateDataAndNotify.
                if (artistAdapter == null) {
                    // Three columns scrolling vertically.
                    val layoutManager = GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false)
                    requireView().findViewById<RecyclerView>(R.id.artist_adapter).setLayoutManager(layoutManager)
                    artistAdapter =
                        ArtistListAdapter(audioData, getActivity())
                    requireView().findViewById<RecyclerView>(R.id.artist_adapter)?.setAdapter(artistAdapter)
                } else {
                    artistAdapter?.updateDataAndNotify(audioData)
                    Log.d(
                        "audiodata",
                        "getArtistData: " + it
                    )
                }
                requireView().findViewById<RecyclerView>(R.id.artist_adapter).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.emptyImage1)?.visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.artist_adapter).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.emptyImage1)?.visibility = View.VISIBLE
            }

        })
       }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_artist, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Only a ViewPagerActivity host receives this fragment as its listener. Under any other
        // host, refresh() is not wired up by this code.
        if (getActivity() is ViewPagerActivity) {
            val activity = getActivity() as ViewPagerActivity?
            activity?.setArtistFragmentListner(this)
        }
        getArtistData()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For 976, RESULT_OK reloads the artists and any other result shows a "Permission
        // Required" toast. For 8456, only RESULT_OK reloads, and other results are ignored.
        if (requestCode == 976)
        {
            if (resultCode == Activity.RESULT_OK) {
               getArtistData()
            } else
            {
                Toast.makeText(getActivity(), "Permission Required", Toast.LENGTH_LONG).show()

            }
        }

        if (requestCode == 8456  && resultCode == Activity.RESULT_OK) {
            getArtistData()
        }
    }

    /**
     * Called through ArtistListListner to reload the artist data and redraw the grid.
     */
    override fun refresh() {
        getArtistData()
    }

}
