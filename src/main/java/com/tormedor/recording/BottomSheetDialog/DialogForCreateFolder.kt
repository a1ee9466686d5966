/*
 * Shows a title-less dialog built from the dialog_for_delete_audios layout and registers itself as
 * the click listener of its cancel and delete buttons, so both taps arrive in onClick.
 */
package com.tormedor.recording.BottomSheetDialog

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.annotation.RequiresApi
import com.tormedor.recording.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The Dialog superclass receives c!!, so c must be non-null at construction.
 */
class DialogForCreateFolder(var c: Activity?, var position: Int, var type: Int, var isMultiSelect: Boolean, val path: String?) : Dialog(c!!), View.OnClickListener,  CoroutineScope by MainScope(){


    override fun onClick(v: View?) {
    }

    /**
     * RequiresApi makes lint flag calls to onCreate below Android O.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_for_delete_audios)
        val cancelBtn = findViewById<Button>(R.id.cancel_delete)
        cancelBtn.setOnClickListener(this)
        val deleteBtn = findViewById<Button>(R.id.del_btn)
        deleteBtn.setOnClickListener(this)
    }
}
