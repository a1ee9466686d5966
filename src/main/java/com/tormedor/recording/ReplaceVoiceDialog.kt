/*
 * Shows a title-less dialog from the dialog_for_changedvoice layout whose only wired action, the
 * close button, dismisses it.
 */
package com.tormedor.recording

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.widget.Button

import androidx.annotation.RequiresApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import java.io.File

/**
 * The activity is force-unwrapped for the Dialog constructor, so passing null throws at
 * construction.
 */
class ReplaceVoiceDialog(var c: Activity?) : Dialog(c!!) , CoroutineScope by MainScope(){
    var currentFile: File? = null
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_for_changedvoice)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val btnClickHere = findViewById<Button>(R.id.closeVoiceConversionDialog)
        btnClickHere?.setOnClickListener {
                    dismiss()
            }
    }
}
