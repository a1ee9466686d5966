/*
 * Hosts the voice-changer menu with three entries: record and change, pick a local file, and open
 * the output folder. Each entry logs an analytics event and then starts its activity. onCreateView
 * caches the entry views, and onViewCreated later attaches listeners to those cached fields.
 * onActivityResult reopens the recorder or file picker after a permission request, but only when
 * the permission is now granted.
 */
package dalvoto.videotomp3.ringtonemaker

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.tormedor.recording.voiceChange.BasicRecorderActivity
import com.tormedor.recording.voiceChange.FirebaseAnalyticsTUtilsNew
import com.tormedor.recording.voiceChange.SelectFileForVoiceChangeActivity

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

class VoiceChangerFragment : Fragment() {
    /**
     * The three layout fields are null until onCreateView runs, and safe calls skip any entry
     * whose id is missing from the layout.
     */
    private var llChangeVoice: LinearLayout? = null
    private var llChangeLocalFiles: LinearLayout? = null
    private var llOutput: LinearLayout? = null
    private var storagePermission: Array<String>? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Request code 555 follows a record-audio permission request. A null context makes the let
        // yield null, which does not equal true, so the recorder is not opened.
        if (requestCode == 555) {
            if (context?.let { it.checkPermission(arrayOf(Manifest.permission.RECORD_AUDIO)) } == true) {
                startActivity(Intent(context, BasicRecorderActivity::class.java))
            }


        }


        // Request code 100 rechecks the storage permissions the same way before opening the local
        // file picker.
        if (requestCode == 100) {
            if (context?.let { it.checkPermission(storagePermission!!) } == true) {
                startActivity(Intent(context, SelectFileForVoiceChangeActivity::class.java))
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_voice_changer, container, false)
        // This must run before onViewCreated, because that method reads these fields to attach
        // click listeners.
        llChangeVoice = view.findViewById(R.id.record_change)
        llOutput = view.findViewById(R.id.my_work)
        llChangeLocalFiles = view.findViewById(R.id.local_file)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recolours the host activity's status bar each time this view is created.
        activity?.window?.statusBarColor =
            resources.getColor(R.color.recorder_toolbar_color)

        // this.view is already the view returned by onCreateView at this point, so the back arrow
        // delegates to the activity's back handling.
        this.view?.findViewById<ImageView>(R.id.voiceBackPress)
            ?.setOnClickListener { activity?.onBackPressed() }

        // This entry starts the recorder directly, without the permission check used on the 555
        // result path.
        llChangeVoice?.setOnClickListener {
            FirebaseAnalyticsTUtilsNew.sendEvent(
                context,
                "RECORD_AND_CHANGE_CLICKED",
                "RECORD_AND_CHANGE"
            )
                startActivity(Intent(context, BasicRecorderActivity::class.java))
            }


        llOutput?.setOnClickListener {
            FirebaseAnalyticsTUtilsNew.sendEvent(
                context,
                "MY_WORK_SECTION_CLICKED",
                "MY_WORK_SECTION"
            )

                val intent = Intent(context, ActivityForOutputFolder::class.java)
                // Opens the output folder with the VOICECHANGER extra set to multiVoiceChanger.
                intent.putExtra("VOICECHANGER", "multiVoiceChanger")
                startActivity(intent)
            }

        llChangeLocalFiles?.setOnClickListener {
                FirebaseAnalyticsTUtilsNew.sendEvent(
                    context,
                    "LOCAL_FILES_CLICKED",
                    "LOCAL_FILES"
                )


                    startActivity(Intent(context, SelectFileForVoiceChangeActivity::class.java))

            }

    }


}
