/*
 * Bottom sheet that offers to open the output folder. It is not cancelable, so only its two
 * controls close it. The host must supply a "FormatType" string argument, which is forwarded to
 * ActivityForOutputFolder as the FORMAT extra. The host may also set changeView to be notified
 * when either control is tapped.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.R

class GoToFolderDialogFragment : BottomSheetDialogFragment() {
    var changeView: ChangeView? = null

    /**
     * Callback the host implements to update its own UI when the sheet is used.
     */
    interface ChangeView {
        fun ChangeView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(STYLE_NORMAL, R.style.BootomSheetDialogTheme)
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_go_to_folder_dialog, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must be set before the view is created.
        val arguments = getArguments()!!
        val filterType = arguments.getString("FormatType")
        // Opening the folder does not dismiss the sheet here; the host learns of the tap only
        // through changeView.
        view.findViewById<Button>(R.id.gotofolder).setOnClickListener {
            val intent =
                Intent(this@GoToFolderDialogFragment.getContext(), ActivityForOutputFolder::class.java)
            intent.putExtra("FORMAT", filterType)
            this@GoToFolderDialogFragment.startActivity(intent)
            if (changeView != null) {
                changeView!!.ChangeView()
            }
        }
        // Cancel notifies the host first and then dismisses the sheet.
        requireView().findViewById<ImageView>(R.id.cancel_button)
            .setOnClickListener {
                if (changeView != null) {
                    changeView!!.ChangeView()
                }
                getDialog()?.dismiss()
            }
    }

}
