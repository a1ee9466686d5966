/*
 * Shows a dialog where the user can rename one audio or video file, then renames it when the user
 * confirms. The file comes from path, or from the list entry at position when path is null: type 0
 * picks the audio list and any other type picks the video list. The new path keeps the old folder
 * and extension. If a file already exists at that path, a warning appears and the dialog stays
 * open. Otherwise the file is renamed, the list entry's name, path and content URI are rewritten,
 * the matching adapter is refreshed, the callbacks get the new path, and the dialog closes.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.RequiresApi

import com.tormedor.recording.DataClass.AudioDataClass

import java.io.File

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForOutputFolder
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForOutputFolderVideoCutter

class DialogForRename(
    var c: Activity?,
    var adapterForOutputFolderVideoCutter: AdapterForOutputFolderVideoCutter?,
    var videoDataClassList: ArrayList<VideoDataClass>?,
    var adapterForOutputFolder: AdapterForOutputFolder?,
    var audioDataClassList: ArrayList<AudioDataClass>?,
    var position: Int,
    var type: Int,
    var path: String?,
    var setRenameDetailsListener: RenameDetailsListener?,
    var renameListener: ((String) -> Unit)?,
) : Dialog(c!!), View.OnClickListener {
    /**
     * Holds the file being renamed. onCreate sets it from path; otherwise the rename methods build
     * it from the list entry the first time they run. java.io.File objects are not changed by
     * renameTo, so after a rename this still names the old path.
     */
    var currentFile: File? = null

    @RequiresApi(Build.VERSION_CODES.O)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_for_rename)
        // With select-all on focus, the first keystroke replaces the whole prefilled name instead
        // of adding to it.
        findViewById<EditText>(R.id.fileName).setSelectAllOnFocus(true)
        // The field shows the name without its last extension, so "song.mp3" appears as "song". A
        // name with no dot is shown unchanged.
        if (path == null) {
            if (type == 0) findViewById<EditText>(R.id.fileName).setText(
                audioDataClassList?.get(position)?.name?.substringBeforeLast(".")
            )
            else findViewById<EditText>(R.id.fileName).setText(
                videoDataClassList?.get(position)?.name?.substringBeforeLast(("."))
            )
        } else {
            currentFile = File(path)
            findViewById<EditText>(R.id.fileName).setText(currentFile?.name?.substringBeforeLast(("."))) 
        }
        findViewById<EditText>(R.id.fileName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit to the name hides the warning_rename view.
                findViewById<TextView>(R.id.warning_rename).visibility = View.GONE
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<EditText>(R.id.fileName).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Asks for the soft keyboard to stay visible whenever the name field gains focus.
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        findViewById<Button>(R.id.cancel).setOnClickListener(this)
        // The Merge button is the confirm button, and both buttons go to onClick below.
        findViewById<Button>(R.id.Merge).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.Merge -> {
                // type 0 means the audio list and any other value means the video list, matching
                // the choice made in onCreate.
                if (type == 0)
                    renameAudioFile()
                else
                    renameVideoFile()
            }

            R.id.cancel -> dismiss()
        }
    }

    /**
     * Builds the target from the old folder, the typed text and the old extension. For example,
     * "/sdcard/Music/song.mp3" with "tone" typed gives curr "/sdcard/Music", ext "mp3" and output
     * "/sdcard/Music/tone.mp3".
     */
    private fun renameAudioFile() {
        if (currentFile == null) currentFile =
            File("${audioDataClassList?.get(position)?.filePath ?: ""}")
        val curr = currentFile?.path?.substringBeforeLast("/") ?: ""
        val ext = currentFile?.path?.substringAfterLast(".")
        val output = "$curr/${findViewById<EditText>(R.id.fileName).text}.$ext"
        val replacedFile = File(output)

        // An existing target is never overwritten: the Warnigs view is shown and nothing is
        // dismissed, so the user can type another name.
        if (replacedFile.exists()) {
            val warning = findViewById<TextView>(R.id.Warnigs)
            warning?.visibility = View.VISIBLE
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (renameListener == null) {
                    // In this branch, setDetails gets the position and new path before the rename
                    // is tried, so it is called whether or not renameTo succeeds. The list and
                    // adapter change only on success, and the dialog closes in both cases.
                    setRenameDetailsListener?.setDetails(position, replacedFile.path)
                    if (currentFile?.renameTo(replacedFile) == true) {
                        audioDataClassList?.let {
                            audioDataClassList?.get(position)?.name = replacedFile.name
                            audioDataClassList?.get(position)?.filePath = replacedFile.path
                            audioDataClassList?.get(position)?.songUri = (
                                Utils.getAudioContentUri(c!!, replacedFile)
                            )
                            adapterForOutputFolder?.updateDataAndNotify(audioDataClassList)
                        }
                    }
                    dismiss()
                } else {
                    // The media index and the list are updated only when renameTo succeeds;
                    // otherwise the dialog just closes.
                    if (currentFile?.renameTo(replacedFile) != true) { dismiss(); return }
                    // currentFile still holds the old path here, so the old path is passed to
                    // removeMedia and the new one to addMedia.
                    c?.let {
                        Utils.removeMedia(it, currentFile!!)
                        Utils.addMedia(it, replacedFile)
                    }
                    // The entry at position gets the new file name, its full path and a content
                    // URI looked up for the new file.
                    audioDataClassList?.let {
                        audioDataClassList?.get(position)?.name = replacedFile.name
                        audioDataClassList?.get(position)?.filePath = replacedFile.path
                        audioDataClassList?.get(position)?.songUri = (
                            Utils.getAudioContentUri(c!!, replacedFile)
                        )
                    }
                    adapterForOutputFolder?.updateDataAndNotify(audioDataClassList)
                    // The callback runs after the list and adapter are updated, so anything it
                    // reads from them already shows the new name.
                    renameListener?.invoke(replacedFile.path)
                    dismiss()
                }
            } else {
                // Below Android 11 the steps match the listener branch above: rename, update the
                // media entries, update the list, notify, close.
                if (currentFile?.renameTo(replacedFile) != true) { dismiss(); return }
                c?.let {
                    Utils.removeMedia(it, currentFile!!)
                    Utils.addMedia(it, replacedFile)
                }
                audioDataClassList?.let {
                    audioDataClassList?.get(position)?.name = replacedFile.name
                    audioDataClassList?.get(position)?.filePath = replacedFile.path
                    audioDataClassList?.get(position)?.songUri = (
                        Utils.getAudioContentUri(c!!, replacedFile)
                    )
                }
                adapterForOutputFolder?.updateDataAndNotify(audioDataClassList)
                renameListener?.invoke(replacedFile.path)
                dismiss()
            }
        }
    }

    /**
     * Works like renameAudioFile, but reads the path from the entry's data field and updates its
     * uri. Any exception is caught and ignored; if one happens before dismiss, the dialog stays
     * open.
     */
    private fun renameVideoFile() {
        try {
            if (currentFile == null) currentFile =
                File("${videoDataClassList?.get(position)?.data ?: ""}")
            val curr = currentFile?.path?.substringBeforeLast("/") ?: ""
            val ext = currentFile?.path?.substringAfterLast(".")
            val output = "$curr/${findViewById<EditText>(R.id.fileName)?.text}.$ext"
            val replacedFile = File(output)

            if (replacedFile.exists()) {
                val warning = findViewById<TextView>(R.id.Warnigs)
                warning?.visibility = View.VISIBLE
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (renameListener == null) {
                        setRenameDetailsListener?.setDetails(position, replacedFile.path)
                        // In this branch the rename goes through Utils.renameVideo instead of
                        // File.renameTo, and its Boolean result decides whether the list entry and
                        // adapter are updated.
                        if (Utils.renameVideo(c!!, currentFile!!, replacedFile)) {
                            videoDataClassList?.let {
                                videoDataClassList?.get(position)?.name = replacedFile.name
                                videoDataClassList?.get(position)?.data = replacedFile.path
                                videoDataClassList?.get(position)?.uri = (
                                    Utils.getVideoContentUri(c!!, replacedFile)
                                )
                                adapterForOutputFolderVideoCutter?.updateDataAndNotify(
                                    videoDataClassList
                                )
                            }
                        }
                        dismiss()
                    } else {
                        if (currentFile?.renameTo(replacedFile) != true) { dismiss(); return }
                        // context is the dialog's own context. The old path goes to removeVideo
                        // and the new path to addMedia.
                        context?.let {
                            Utils.removeVideo(
                                it,
                                currentFile!!
                            )
                            Utils.addMedia(context, replacedFile)
                        }
                        videoDataClassList?.let {
                            videoDataClassList?.get(position)?.name = replacedFile.name
                            videoDataClassList?.get(position)?.data = replacedFile.path
                            videoDataClassList?.get(position)?.uri = (
                                Utils.getVideoContentUri(c!!, replacedFile)
                            )
                        }
                        // This branch refreshes the adapter even when videoDataClassList is null,
                        // passing the null list through.
                        adapterForOutputFolderVideoCutter?.updateDataAndNotify(
                            videoDataClassList
                        )
                        renameListener?.invoke(replacedFile.path)
                        dismiss()
                    }
                } else {
                    // Below Android 11, a failed renameTo closes the dialog without touching the
                    // media entries or the list.
                    if (currentFile?.renameTo(replacedFile) != true) { dismiss(); return }
                    context?.let {
                        Utils.removeVideo(
                            it,
                            currentFile!!
                        )
                        Utils.addMedia(context, replacedFile)
                    }
                    videoDataClassList?.let {
                        videoDataClassList?.get(position)?.name = replacedFile.name
                        videoDataClassList?.get(position)?.data = replacedFile.path
                        videoDataClassList?.get(position)?.uri = (
                            Utils.getVideoContentUri(c!!, replacedFile)
                        )
                    }
                    adapterForOutputFolderVideoCutter?.updateDataAndNotify(videoDataClassList)
                    renameListener?.invoke(replacedFile.path)
                    dismiss()
                }
            }

        } catch (e: Exception) {
        }

    }
}
