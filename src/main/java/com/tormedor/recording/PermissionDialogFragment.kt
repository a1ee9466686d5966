/*
 * Builds an alert dialog whose positive button opens the system details page for this app's
 * package, where the microphone permission can be granted; the negative button only dismisses it.
 */
package com.tormedor.recording

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Tells the user the recorder needs the microphone and offers the app's system settings page. */
class PermissionDialogFragment : DialogFragment() {

    /**
     * The settings action picks which app's page to open from this package-scheme URI, built from
     * the running app's package name.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("Microphone permission")
            .setMessage("Allow the microphone permission in Settings to record audio.")
            .setPositiveButton("Settings") { _, _ ->
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                )
            }
            .setNegativeButton("Cancel", null)
            .create()
}
