/*
 * Collects user feedback and hands it to a mail app as a send intent, made of a greeting for the
 * time of day, checked issue categories, a free-text description and an optional picked image.
 * Picking an image runs from pickImageIntent to onActivityResult, which matches on PICK_IMAGE,
 * then to getImagePathFromURI, which stores a file path in imagePath. The submit listener formats
 * the categories and description with app version and device data, and sendFeedback attaches the
 * file at imagePath when it is non-empty. All view access goes through mBinding, which onCreate
 * sets before any listener can fire.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MenuItem
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.gms.internal.ads.m5_2
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import localization.LocaleContextWrapper
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.databinding.NewFeedbackActivityBinding

class NewFeedbackActivity : BaseParentActivity() {
    /**
     * Stays null until onCreate inflates it, so every view access uses safe calls.
     */
    var mBinding: NewFeedbackActivityBinding? = null
    /**
     * Set to true only when the launching intent carries FROM_DOWNLOADER as true, and false
     * otherwise.
     */
    var fromDownloader = false
    /**
     * Request code that links the picker started in pickImageIntent to the branch in
     * onActivityResult.
     */
    val PICK_IMAGE = 8523
    /**
     * An empty string means no attachment; onActivityResult sets it and sendFeedback reads it.
     */
    var imagePath = ""
    public override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context before any resources are resolved, so strings load in the wrapped
        // locale; a null newBase throws here.
        super.attachBaseContext(LocaleContextWrapper(newBase!!))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // If the path lookup fails, this becomes an empty string, and sendFeedback
                    // then attaches nothing.
                    imagePath = getImagePathFromURI(data.data)
                    // Decodes the image from the resolved file path to preview it in the image
                    // view.
                    val drawable = BitmapDrawable(resources, imagePath)
                    mBinding?.image?.setImageDrawable(drawable)
                }
            } else {
                // Any result other than RESULT_OK, including a cancelled picker, shows this prompt
                // and leaves imagePath unchanged.
                Toast.makeText(
                    this@NewFeedbackActivity,
                    "Please Select a Image",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Resolves a content Uri to a filesystem path by reading the MediaStore DATA column of the
     * first row. It returns an empty string for a null Uri, no rows, a non-string value, or any
     * exception.
     */
    private fun getImagePathFromURI(contentUri: Uri?): String {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var res = ""
        if (contentUri != null) {
            try {
                val cursor: Cursor? = contentResolver?.query(contentUri, proj, null, null, null)
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            val column_index: Int = cursor.getColumnIndexOrThrow(
                                MediaStore.Images.Media.DATA
                            )
                            // Only string values hold a usable file path
                            if (cursor.getType(column_index) == Cursor.FIELD_TYPE_STRING) {
                                val imagePath: String = cursor.getString(column_index)
                                res = imagePath
                            }
                        }
                    } finally {
                        // Runs in finally, so the cursor is closed even if the column lookup
                        // throws.
                        cursor.close()
                    }
                }
            } catch (e: Exception) {
            }
        }
        return res
    }

    @SuppressLint("IntentReset")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = NewFeedbackActivityBinding.inflate(
            layoutInflater
        )
        setContentView(mBinding?.root)
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.title = getString(R.string.feedback)
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        }
        // Greeting depends on the current hour of the day
        var wish = ""
        try {
            val dateFormat: String = "HH"
            val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
            val currentHour = sdf.format(System.currentTimeMillis())
            val hour = currentHour.toInt()
            if (hour >= 0 && hour < 12) {
                wish = "Good morning"
            } else if (12 <= hour && hour < 16) {
                wish = "Good afternoon"
            } else {
                wish = "Good evening"
            }
        } catch (e: Exception) {
        }
        // If parsing the hour threw, wish is still empty, so the message is cleared.
        mBinding?.message?.text = wish;

        val intent = getIntent()
        if (intent != null && intent.getBooleanExtra("FROM_DOWNLOADER", false)) {
            fromDownloader = true
        }

        mBinding?.uploadImage?.setOnClickListener {
            pickImageIntent()
        }
        mBinding?.image?.setOnClickListener {
            pickImageIntent()
        }

        mBinding?.submit?.setOnClickListener {
            // Example: with Bug and Ads checked, issues becomes "[Bug, Ads]"; with nothing checked
            // it stays empty.
            var issues = "";
            val arraylist = ArrayList<String>()
            if (mBinding?.bug?.isChecked == true) {
                arraylist.add("Bug")
            }
            if (mBinding?.video?.isChecked == true) {
                arraylist.add("Video")
            }
            if (mBinding?.crash?.isChecked == true) {
                arraylist.add("Crash")
            }
            if (mBinding?.ads?.isChecked == true) {
                arraylist.add("Ads")
            }
            if (mBinding?.suggestions?.isChecked == true) {
                arraylist.add("Suggestions")
            }
            if (mBinding?.others?.isChecked == true) {
                arraylist.add("Others")
            }
            val size = arraylist.size
            if (size > 0) {
                issues += "["
                for (size2 in arraylist.indices) {
                    if (size2 == 0) {
                        issues += arraylist[size2]
                    } else {
                        issues += ", " + arraylist[size2]
                    }
                }
                val str = "]"
                issues += str
            }
            val descripton = mBinding?.feedbackEditText?.text?.toString()
            // Built before validation, so a null description is concatenated into the text as
            // "null".
            val mzstring =
                "       \n" + issues + "\n                       \n" + descripton +
                    "\n\n App version " + Utils.getAppVersionName(this@NewFeedbackActivity.applicationContext) +
                    "\n" + Utils.deviceConfiguration
            // Blocks sending only when both parts are empty; a description alone or a category
            // alone is enough.
            if (TextUtils.isEmpty(issues) && TextUtils.isEmpty(descripton)) {
                Toast.makeText(
                    this@NewFeedbackActivity.applicationContext,
                    "You have not selected any option!",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                sendFeedback(mzstring)
            }
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        // The item with this id finishes the activity, and every item still falls through to
        // super.
        if (id == 16908332) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private fun pickImageIntent() {
        try {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setType("image/*")
            // The empty catch swallows a failure to start the picker, for example when no app
            // handles ACTION_PICK for images.
            startActivityForResult(intent, PICK_IMAGE)
        } catch (e: Exception) {
        }
    }

    /**
     * Builds a send intent with a fixed recipient, subject and body, and attaches the picked file
     * when one exists. The intent is limited to a single mail app package, and the screen finishes
     * only after startActivity succeeds.
     */
    private fun sendFeedback(str: String) {
        try {
            val intent = Intent(
                Intent.ACTION_SEND, Uri.fromParts(
                    "mailto", "",
                    null
                )
            )
            intent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf("support@mail.example")
            )
            intent.putExtra(
                Intent.EXTRA_SUBJECT,
                "Converter app feedback"
            )
            val intent2 = Intent(
                Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@mail.example",
                    null
                )
            )
            intent.putExtra(Intent.EXTRA_TEXT, str)
            if (imagePath.isNotEmpty()) {
                val file = File(imagePath)
                // FileProvider turns the file into a content Uri under this authority; it throws
                // if the file lies outside the provider's configured paths, which skips sending.
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        applicationContext,
                        "dalvoto.videotomp3.ringtonemaker.provider",
                        file
                    )
                )
            }
            intent.setType("application/image")

            intent.setPackage("com.google.android.gm")
            startActivity(intent)
            finish()

        } catch (th2: Throwable) {
            // Any throwable, such as the target app missing, goes to m5_2.j, and the activity
            // stays open.
            m5_2.j(th2)
        }
    }
}
