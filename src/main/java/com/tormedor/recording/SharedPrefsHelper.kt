package com.tormedor.recording

import android.content.Context

object SharedPrefsHelper {
    private const val FOLDER_NAME = "FOLDER_NAME"

    /** The folder the next recording is saved into; empty means the default recording folder. */
    fun writeFolderName(context: Context, folderName: String) {
        Utils.SetSharedPreference(context, FOLDER_NAME, folderName)
    }
}
