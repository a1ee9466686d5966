/*
 * Shows a screen that asks for runtime permissions, either the string array passed as
 * "PermissionKey" or, when that is empty, through the no-argument requestPermissions overload. A
 * grant reported for request code 23 finishes the screen with RESULT_OK. A denial sets deniedOnce
 * and turns the allow button into a link to the app's system settings page. On return from
 * settings, onActivityResult checks again and finishes with RESULT_OK only when checkPermission()
 * passes.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.internal.ads.m5_2
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission
import dalvoto.videotomp3.ringtonemaker.theme.requestPermissions

class PermissionActivity : AppCompatActivity() {
    /**
     * Switches the allow button from re-requesting to opening the settings page after the first
     * denial.
     */
    var deniedOnce = false
    var resultActivity = false
    var resultActivity2 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)

        val intent = getIntent()
        // A missing extras bundle or missing key falls back to an empty array.
        val permissionKey = intent.getExtras()?.getStringArray("PermissionKey") ?: arrayOf<String>()
        resultActivity = intent.getBooleanExtra("FROM_RECORDER_SCREEN", false)
        resultActivity2 = intent.getBooleanExtra("FROM_RINGTONE_ACTIVITY_SET", false)

        if (permissionKey.isEmpty()) {
            requestPermissions()
        } else {
            try {
                if (permissionKey.isNotEmpty()) {
                    requestPermissions(permissionKey)
                }
            } catch (th: Throwable) {
                m5_2.j(th)
            }
        }

        findViewById<Button>(R.id.allow).setOnClickListener { v ->
            if (deniedOnce) {
                // Permission was denied before, so send the user to the app's settings page
                val i = Intent()
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                val uri = Uri.fromParts("package", getPackageName(), null)
                i.setData(uri)
                startActivityForResult(i, PermissionActivityKt.REQUEST_CODE_FOR_SETTINGS_ACTIVITY)
            } else {
                try {
                    if (permissionKey.isNotEmpty()) {
                        // With an empty key array, a tap before any denial does nothing.
                        requestPermissions(permissionKey)
                    }
                } catch (th2: Throwable) {
                    m5_2.j(th2)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PermissionActivityKt.REQUEST_CODE_FOR_SETTINGS_ACTIVITY) {
            // Uses the no-argument check, unlike onRequestPermissionsResult, which checks the
            // permissions it was given.
            if (checkPermission()) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 23) {
            if (checkPermission(permissions)) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                deniedOnce = true
                // Shows the settings hint and relabels the button, matching the new deniedOnce
                // behaviour of the click listener.
                findViewById<TextView>(R.id.tv_open_settings)?.visibility = View.VISIBLE
                findViewById<Button>(R.id.allow)?.text = getString(R.string.open_setting)
            }
        }
    }

    override fun onBackPressed() {
        // Default back handling finishes without calling setResult, so the caller gets
        // RESULT_CANCELED.
        super.onBackPressed()
    }
}
