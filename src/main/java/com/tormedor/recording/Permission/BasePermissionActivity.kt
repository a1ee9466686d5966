/*
 * Gates storage or media access behind runtime permission checks and drives a permission panel
 * (rlPermission with its allow button) from the results. A caller passes checkPermission the
 * permissions and a callback. The callback is kept in cardExpandCallbackListener and runs from
 * onRequestPermissionsResult once a request under PERMISSION_REQUEST_CODE comes back with a grant.
 * setPermissionRequestModeView must run first: it shows the panel, stores permissionKey and wires
 * the button to the system request. A later denial switches the panel to settings mode, which
 * records permissionKey as true in shared preferences, and deniedOnce carries the first-denial
 * state between results.
 */
package com.tormedor.recording.Permission

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tormedor.recording.R

open class BasePermissionActivity : AppCompatActivity() {
    /**
     * Request code matched in onRequestPermissionsResult; results under any other code are ignored
     * here.
     */
    val PERMISSION_REQUEST_CODE = 1000
    /**
     * Set by setPermissionRequestModeView and later written as true by
     * setPermissionDeniedModeView.
     */
    private var permissionKey = ""
    var READ_AND_WRITE_EXTERNAL_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * False until the first denial on API 33 and above; below API 33 every denial sets it before
     * it is read, so those devices go straight to settings mode.
     */
    var deniedOnce=false
    private fun requestPermission(permissionName: Array<String>, permissionRequestCode: Int) {
            ActivityCompat.requestPermissions(this, permissionName, permissionRequestCode)
    }
    /**
     * Stored by checkPermission and run when a permission result reports a grant; until then it
     * does nothing.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    var cardExpandCallbackListener: () -> Unit = {}
    // Returns true only when every required permission is granted
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun checkPermission(permissions: Array<String>, cardExpandCallbackListener: () -> Unit): Boolean {
        this.cardExpandCallbackListener = cardExpandCallbackListener
        // On API 33 and above the given permissions are checked; below that the argument is not
        // consulted and the two storage permissions are checked instead. Either loop returns false
        // at the first ungranted entry, so an empty array on API 33+ yields true.
        return if(is33()){
            for (p in permissions) {
                if (ContextCompat.checkSelfPermission(
                        this@BasePermissionActivity,
                        p ) != PackageManager.PERMISSION_GRANTED) {
                       return false
                    }}
            return true
        } else {
            for (p in READ_AND_WRITE_EXTERNAL_STORAGE) {
                if (ContextCompat.checkSelfPermission(
                        this@BasePermissionActivity,
                        p ) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }}
            return true
        } }
    fun is33(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
    fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }
    /**
     * Unlike checkPermission, this returns true as soon as any one entry is granted: for {A, B}
     * with only B granted the result is true, and an empty array yields false.
     */
    fun isPermissionGranted(permissions: Array<String>): Boolean {
        for (p in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    p
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }}
        return false
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    @SuppressLint("InlinedApi")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissionArray: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissionArray, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // permissionArray is the set just requested, so a grant of any one of them counts
                // as success.
                if (isPermissionGranted(permissionArray)) {
                    cardExpandCallbackListener.invoke()
                } else {
                      // Example on API 30: the first denial sets deniedOnce here, so the when
                      // below picks settings mode at once. On API 33 the first denial shows the
                      // request mode again and the second shows settings mode.
                      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                          deniedOnce=true
                      }
                      when {
                          !deniedOnce -> {
                              setPermissionRequestModeView(permissionArray, permissionKey)
                              deniedOnce=true
                          }
                          else -> {
                              setPermissionDeniedModeView(permissionKey)
                          }
                      }

                }
            }
        }
    }
    /**
     * Records the key as true in the shared "com.ixrovel.crosspromotion" file. commit() writes
     * synchronously before the panel is changed.
     */
    fun setPermissionDeniedModeView(key: String) {
        // The key comes from onRequestPermissionsResult, which passes the stored permissionKey.
        val editor = getSharedPreferences("com.ixrovel.crosspromotion", MODE_PRIVATE).edit()
            editor.putBoolean(key, true).commit()
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.VISIBLE
        val btngranted = findViewById<Button>(R.id.allow)
        btngranted.visibility = View.VISIBLE
        // The same allow button that request mode wired to the permission dialog is relabelled
        // here, and the listener below replaces the old one.
        btngranted.text = getString(R.string.open_setting)
        // Opens this app's system settings page so the user can grant the permission manually
        findViewById<Button>(R.id.allow).setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri =
                Uri.fromParts("package", baseContext.packageName, null)
            intent.data = uri
            startActivityForResult(intent, 123)
        }
    }
    fun setPermissionRequestModeView(permission: Array<String>, key: String) {
        // Stored so that a later denial in onRequestPermissionsResult can record this key.
        permissionKey = key
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.VISIBLE
        // Each tap sends a new request, and its outcome arrives in onRequestPermissionsResult
        // under PERMISSION_REQUEST_CODE.
        findViewById<Button>(R.id.allow).setOnClickListener {
            requestPermission(
                permission,
                PERMISSION_REQUEST_CODE
            )
        }
    }
}
