/*
 * Collects runtime-permission helpers as Context and Activity extensions, built from fixed
 * permission arrays and request codes. The is33 check picks the storage set for the running
 * device: READ_MEDIA_AUDIO on API 33 and above, or the legacy read/write external storage pair
 * below it. The check functions return false at the first permission that is not granted. The
 * request functions act only when the Context is an AppCompatActivity, and they pass a request
 * code so the activity's result callback can tell which request answered.
 */
package dalvoto.videotomp3.ringtonemaker.theme

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The request codes 24, 23 and 22 are distinct, so a permission result can be matched to the
 * request that produced it.
 */
const val RECORD_PERMISSION: Int = 24

const val STORAGE_PERMISSION: Int = 23

const val NOTIFICATION_PERMISSION = 22

 /**
  * Marks the array as usable only on API 33 and above, where POST_NOTIFICATIONS exists, so lint
  * flags use of it on older versions.
  */
 @RequiresApi(Build.VERSION_CODES.TIRAMISU)
var POST_NOTIFICATIONS:Array<String> = arrayOf(   Manifest.permission.POST_NOTIFICATIONS ,  )


var RECORD_AUDIO:Array<String> = arrayOf(   Manifest.permission.RECORD_AUDIO ,  )

var READ_AND_WRITE_EXTERNAL_STORAGE_33_AUDIO:Array<String> = arrayOf(
    Manifest.permission.READ_MEDIA_AUDIO
)
var READ_AND_WRITE_EXTERNAL_STORAGE_33_VIDEO:Array<String> = arrayOf(
    Manifest.permission.READ_MEDIA_VIDEO
)

/**
 * Holds the same permission as the _AUDIO array. The no-argument check and request use this array
 * on API 33 and above.
 */
var READ_AND_WRITE_EXTERNAL_STORAGE_33:Array<String> = arrayOf(
  Manifest.permission.READ_MEDIA_AUDIO
)
var READ_CONTACT_WRITE_CONTACT:Array<String> = arrayOf(
  Manifest.permission.READ_CONTACTS ,
  Manifest.permission.WRITE_CONTACTS
)

var READ_AND_WRITE_EXTERNAL_STORAGE:Array<String> = arrayOf(
     Manifest.permission.READ_EXTERNAL_STORAGE ,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

/**
 * Returns true only when every storage permission for this API level is granted.
 */
fun Context.checkPermission(): Boolean{

    if (is33()) {

        READ_AND_WRITE_EXTERNAL_STORAGE_33.let {   lit ->

            lit.forEach {

                // forEach is inline, so this return leaves checkPermission itself and not just the
                // lambda. Checking stops at the first denied permission.
                if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) return  false

            }
            return  true
        }

    } else {

        READ_AND_WRITE_EXTERNAL_STORAGE.let {

            it.forEach {  p ->

                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) return  false
            }

        }
        return  true
    }
}

/**
 * Checks the caller's array and gives true for an empty array, because the loop never runs.
 */
fun Context.checkPermission(permissions: Array<String>): Boolean{

    if (is33()) {

        permissions.let {   lit ->

            lit.forEach {

                if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) return  false

            }
            return  true
        }

    } else {

        permissions.let {

            it.forEach {  p ->

                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) return  false
            }

        }
        return  true
    }
}

/**
 * On API 33 and above it checks only the given permission. Below that it ignores the argument and
 * checks the legacy read/write pair.
 */
fun Context.checkPermissionAll(permissions:String): Boolean{

    if (is33()) {

        if (ContextCompat.checkSelfPermission(this, permissions) != PackageManager.PERMISSION_GRANTED) return  false

    } else {

        READ_AND_WRITE_EXTERNAL_STORAGE.let {   arrr ->

            arrr.forEach {

                if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) return  false

            }
        }
    }
    return  true
}

fun Activity.checkRotational(): Boolean {
    // The result is true when the user has denied the storage permission for this API level before
    // but has not blocked further prompts.
    return ActivityCompat.shouldShowRequestPermissionRationale(this, if (is33()) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * The annotation lets lint treat a true result as an API 33 guard, which allows the TIRAMISU-only
 * permissions after an is33 check.
 */
@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
fun Context.is33(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

fun Context.requestPermissions() {
    // Any other Context makes this a no-op. The answer arrives in the activity's result callback
    // under STORAGE_PERMISSION.
    if (this is  AppCompatActivity) {
        if (is33()) ActivityCompat.requestPermissions(this, READ_AND_WRITE_EXTERNAL_STORAGE_33, STORAGE_PERMISSION) else ActivityCompat.requestPermissions(this, READ_AND_WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION)
    }
}

fun Context.requestPermissions(permission: Array<String>) {
    if (this is AppCompatActivity) {
        // Uses STORAGE_PERMISSION whatever array is passed, so the result callback must read the
        // returned permission names to tell requests apart.
        if (is33()) ActivityCompat.requestPermissions(this, permission, STORAGE_PERMISSION) else ActivityCompat.requestPermissions(this, permission, STORAGE_PERMISSION)
    }
}

fun Context.requestPerrmissionAll(permissions: Array<String> , code:Int) {
    if (this is AppCompatActivity) {
        // On API 33 and above it requests the caller's array with the caller's code. Below that it
        // requests the legacy pair under STORAGE_PERMISSION.
        if (is33()) ActivityCompat.requestPermissions(this, permissions, code) else ActivityCompat.requestPermissions(this, READ_AND_WRITE_EXTERNAL_STORAGE, STORAGE_PERMISSION)
    }
}
