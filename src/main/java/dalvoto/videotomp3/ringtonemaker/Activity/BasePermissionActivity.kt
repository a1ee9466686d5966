/*
 * Adds runtime permission handling on top of the ad base activity. Callers check permissions with
 * checkPermission, which also stores a callback, then ask for them with requestPermission.
 * onRequestPermissionsResult runs that callback when a permission is granted. On denial it
 * switches a permission_layout overlay either into retry mode, which asks again, or into settings
 * mode, which opens the app details page and records the key in shared preferences. deniedOnce
 * chooses the mode.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import dalvoto.videotomp3.ringtonemaker.R

open class BasePermissionActivity : BaseParentActivity() {

    /**
     * Only results carrying this code are handled in onRequestPermissionsResult, and the retry
     * button requests with it.
     */
    private val PERMISSION_REQUEST_CODE = 1000
    /**
     * Set by the three-argument requestPermission and by both mode views; used as the preference
     * key when settings mode is entered.
     */
    private var permissionKey: String = ""
    var deniedOnce = false
    /**
     * A no-op until checkPermission replaces it.
     */
    private var cardExpandCallbackListener: () -> Unit = {}
    var READ_AND_WRITE_EXTERNAL_STORAGE: Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun checkPermission(permissions: Array<String>, cardExpandCallbackListener: () -> Unit): Boolean {
        // The callback is stored even when everything is already granted, so it runs on a later
        // successful request result.
        this.cardExpandCallbackListener = cardExpandCallbackListener
        // Returns true only if every permission is granted; an empty array returns true.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }


    /**
     * Returns true if the given `permission` is denied
     * @param permission The permission
     * @return true if corresponding permission is denied
     */
    fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this,
            permission) == PackageManager.PERMISSION_DENIED
    }


    /**
     * Returns true if any of the given `permissions` is granted
     * @param permissions The permissions
     * @return true if at least one permission is granted
     */
    fun isPermissionGranted(permissions: Array<String>): Boolean {
        // An empty array returns false.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    permission) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE || requestCode == 1000) {
            // One granted entry counts as success; for example, read granted with write denied
            // still invokes the callback.
            if (isPermissionGranted(permissions as Array<String>)) {
                deniedOnce = false
                cardExpandCallbackListener.invoke()
            } else {
                // Below Android 13 the flag is forced true, so every denial goes straight to
                // settings mode. On 13 and above, the first denial shows retry and the second
                // shows settings, then resets the flag.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    deniedOnce = true
                }
                if (!deniedOnce) {
                    setPermissionRequestModeView(permissions, permissionKey)
                    deniedOnce = true
                } else {
                    deniedOnce = false
                    setPermissionDeniedModeView(permissionKey)
                }
            }
        }
    }

    /**
     * This overload leaves permissionKey unchanged.
     */
    fun requestPermission(permissions: Array<String>, requiredId: Int) {
        ActivityCompat.requestPermissions(this, permissions, requiredId)
    }

    fun requestPermission(permissions: Array<String>, requiredId: Int, key: String) {
        this.permissionKey = key
        ActivityCompat.requestPermissions(this, permissions, requiredId)
    }

     fun setPermissionDeniedModeView(key: String) {
        permissionKey = key
        // Writes key=true into the private preference file named "com.ixrovel.crosspromotion" and
        // commits synchronously.
        val sharedPreferences = this.getSharedPreferences("com.ixrovel.crosspromotion",
            Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, true)
        editor.commit()

        // These lookups are not null-safe, so the layout must contain permission_layout and
        // action_btn.
        findViewById<RelativeLayout>(R.id.permission_layout).visibility = View.VISIBLE
        var actionButton: Button = findViewById(R.id.action_btn)
        actionButton.visibility = View.VISIBLE
        actionButton.text = getString(R.string.open_setting)

        findViewById<Button>(R.id.action_btn).setOnClickListener({ openAppSettings(this, it) })
    }




    fun setPermissionRequestModeView(permission: Array<String>, key: String) {
        this.permissionKey = key
        findViewById<RelativeLayout>(R.id.permission_layout).visibility = View.VISIBLE
        // The retry button requests with PERMISSION_REQUEST_CODE, so its result returns to
        // onRequestPermissionsResult. The button text is left as it was.
        findViewById<Button>(R.id.action_btn).setOnClickListener {
            requestPermission(permission, PERMISSION_REQUEST_CODE)
        }
    }

    companion object {
        private fun openAppSettings(activity: BasePermissionActivity, view: View?) {
            val intent = Intent()
            // Opens the system details page for this app's own package, where the user can grant
            // the permission by hand.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.data = uri
            activity.startActivityForResult(intent, 123)
        }

    }
}
