/*
 * Hosts a MusicFragment in music_container, configured from the launching intent's "QUERY" extra.
 * "ARTISTS_DATA" passes an artist id and name, and any other value passes album id, name and art
 * plus an artist name. Fragments register callbacks through the two setters. A RESULT_OK for
 * request 976 marks deleted and refreshes activityListener. On back, deleted chooses whether the
 * caller receives RESULT_OK or RESULT_CANCELED.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

class ArtistListActivity : AppCompatActivity() , MusicFragment.FragmentListener {
    /**
     * Overwritten in onCreate from the "QUERY" extra.
     */
    var querytype: String = " "
    private var activityListener: ListenFromActivity? = null
    private var artistlistner: ArtistListListner? = null
    /**
     * Once set, it stays true for the life of the activity, so every later back press reports
     * RESULT_OK.
     */
    var deleted: Boolean = false
    fun setArtistFragmentListner(artistListener: ArtistListListner)
    {
        this.artistlistner = artistListener
    }
    fun setActivityListener1(activityListener: ListenFromActivity)
    {

        this.activityListener = activityListener
    }
    /**
     * Service status updates from the fragment are ignored in this activity.
     */
    override fun onServiceConnectedViewStatus(value: String?, playing: Bitmap?, songName: String?)
    {

    }
    /**
     * setResult has to run before super.onBackPressed finishes the activity, or the caller would
     * not receive it.
     */
    override fun onBackPressed() {
        val data = Intent()
        if(deleted)
        {
            setResult(RESULT_OK, data)

        }else
        {
            setResult(RESULT_CANCELED, data)
        }
        super.onBackPressed()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK for 976, the change is recorded for the back result and the registered list
        // is refreshed. Any other result only shows a toast.
        if (requestCode == 976)
        {
            if (resultCode == RESULT_OK) {
                deleted = true
                activityListener?.refresh()
            } else
            {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_list)
        val actionBar: ActionBar? = getSupportActionBar()
        actionBar?.hide()
        val calledIntent: Intent = getIntent()
        // The template turns a missing extra into the text "null". For example, no "QUERY" extra
        // gives "null", which passes the isEmpty check and takes the album branch below.
        querytype = "${calledIntent.getStringExtra("QUERY")}"
        if (!TextUtils.isEmpty(querytype)) {
            // Any exception while building the fragment is swallowed, and the container then shows
            // nothing added here.
            try {
                if (querytype == "ARTISTS_DATA") {
                    // Falls back to 0 when no artist id extra was sent.
                    val artist_id = getIntent().getLongExtra(Utils.ARTIST_ID, 0)
                    val artist_name = getIntent().getStringExtra(Utils.ARTIST_NAME)

                    getSupportFragmentManager().beginTransaction()
                        .replace(
                            R.id.music_container,
                            MusicFragment.newInstance(
                                querytype,
                                artist_id,
                                artist_name
                            )
                        ).commit()
                } else {
                    // These are the album extras, with the id read as a String. They go to the
                    // five-argument newInstance in this order.
                    val artist_id = getIntent().getStringExtra(Utils.ALBUM_ID)
                    val artist_name = getIntent().getStringExtra(Utils.ALBUM_NAME)
                    val artist_image = getIntent().getStringExtra(Utils.ALBUM_ART)
                    val artist_toolbar = getIntent().getStringExtra(Utils.ARTIST_NAME)
                    getSupportFragmentManager().beginTransaction()
                        .replace(
                            R.id.music_container, MusicFragment.newInstance(
                                querytype,
                                artist_id, artist_name, artist_image, artist_toolbar
                            )
                        ).commit()

                }
            } catch (_: Exception) {
            }
        }
    }

}
