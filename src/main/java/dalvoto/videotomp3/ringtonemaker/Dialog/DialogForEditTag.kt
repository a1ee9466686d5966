/*
 * Shows a dialog for editing the title, artist, album and genre tags over the video converter
 * screen. The three text fields start from the values passed in, and a fourteen-entry genre
 * spinner starts from the genre string. The spinner listener turns a position into a genre string,
 * and initializeSpinner turns a string back into a position, so both tables must keep the same
 * order. OK reads the fields and hands all four values to getMetadata on the owning activity, and
 * both buttons then close the dialog.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoConverter
import dalvoto.videotomp3.ringtonemaker.R

class DialogForEditTag : Dialog, View.OnClickListener {
    /**
     * The owning activity: it is the dialog's context through super and the receiver of the edited
     * tags.
     */
    var activityForVideoConverter: ActivityForVideoConverter

    /**
     * These hold the values the dialog opened with. onClick overwrites title, artist and album
     * with the field contents, and the spinner listener overwrites genre.
     */
    var title: String? = null
    var artist: String? = null
    var album: String? = null
    var genre: String? = null
    constructor(activityForVideoConverter: ActivityForVideoConverter, genre: String?, title: String?, artist: String?, album: String?) : super(activityForVideoConverter) {
        this.activityForVideoConverter = activityForVideoConverter;
        this.genre = genre
        this.title = title
        this.artist = artist
        this.album = album;

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestWindowFeature(1)
        setContentView(R.layout.dialog_edit_tag)
        // TextUtils.isEmpty is true for both null and "", so a missing tag leaves the field at its
        // layout default.
        if (!TextUtils.isEmpty(title)) {
            (findViewById<View>(R.id.et_title) as EditText).setText(title)
        }
        if (!TextUtils.isEmpty(artist)) {
            (findViewById<View>(R.id.et_artist) as EditText).setText(artist)
        }
        if (!TextUtils.isEmpty(album)) {
            (findViewById<View>(R.id.et_album) as EditText).setText(album)
        }
        (findViewById<View>(R.id.genreSpinner) as Spinner).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(adapterView: AdapterView<*>?) {}

            // Positions index the spinner's entries, so picking position 9 sets genre to "R&B". A
            // position outside 0–13 matches no branch and leaves genre unchanged.
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> genre = "Unknown"
                    1 -> genre = "Classical"
                    2 -> genre = "Blues"
                    3 -> genre = "Country"
                    4 -> genre = "Disco"
                    5 -> genre = "Hip-Hop"
                    6 -> genre = "Jazz"
                    7 -> genre = "Metal"
                    8 -> genre = "Pop"
                    9 -> genre = "R&B"
                    10 -> genre = "Rap"
                    11 -> genre = "Rock"
                    12 -> genre = "Electronic"
                    13 -> genre = "Other"
                }
            }
        }
        // The listener is attached above first, so a selection change made here also reaches it. A
        // null or empty genre skips preselection.
        if (!TextUtils.isEmpty(genre)) {
            initializeSpinner()
        }

        (findViewById<View>(R.id.ok) as Button).setOnClickListener(this)
        (findViewById<View>(R.id.cancelEditTag) as Button).setOnClickListener(this)
    }

    /**
     * This is the inverse of the listener's table: "Jazz" selects 6, which the listener maps back
     * to "Jazz". A string with no branch, including one in a different case, leaves the spinner
     * where it was.
     */
    private fun initializeSpinner() {
        var spinner: Spinner?
        val selectedGenre = genre
        if (selectedGenre != null) {
            val position: Int
            when (selectedGenre) {
                "Other" -> {
                    // The nullable cast together with ?. skips the selection when genreSpinner is
                    // not found, instead of throwing.
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 13;

                    spinner?.setSelection(position)

                }
                "Hip-Hop" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 5;

                    spinner?.setSelection(position)

                }
                "R&B" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 9;

                    spinner?.setSelection(position)

                }
                "Pop" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 8;

                    spinner?.setSelection(position)

                }
                "Rap" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 10;

                    spinner?.setSelection(position)

                }
                "Rock" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 11;

                    spinner?.setSelection(position)

                }
                "Blues" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 2;

                    spinner?.setSelection(position)

                }
                "Metal" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 7;

                    spinner?.setSelection(position)

                }
                "Disco" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 4;

                    spinner?.setSelection(position)

                }
                "Jazz" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 6;

                    spinner?.setSelection(position)

                }
                "Unknown" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 0;

                    spinner?.setSelection(position)

                }
                "Electronic" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 12;

                    spinner?.setSelection(position)

                }
                "Classical" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 1;

                    spinner?.setSelection(position)

                }
                "Country" -> {
                    spinner = findViewById<View>(R.id.genreSpinner) as Spinner?
                    position = 3;

                    spinner?.setSelection(position)

                }
            }
        }
    }

    /**
     * The dismiss after the when runs on every click, so OK closes the dialog after reporting the
     * tags.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ok -> {
                // Fields are read as strings, so a cleared field is sent as "" rather than null.
                // genre is whatever the spinner listener or the constructor last left.
                title = findViewById<EditText>(R.id.et_title).text.toString()
                artist = findViewById<EditText>(R.id.et_artist).text.toString()
                album = findViewById<EditText>(R.id.et_album).text.toString()
                // The edited values reach the activity only through this call.
                activityForVideoConverter.getMetadata(title, artist, album, genre)
            }

            R.id.cancelEditTag -> {
                dismiss()
            }
        }
        dismiss()
    }

}
