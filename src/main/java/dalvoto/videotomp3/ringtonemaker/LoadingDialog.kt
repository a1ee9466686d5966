/*
 * Keeps one shared spinner dialog in a singleton: showLoader builds and shows a new dialog that
 * cannot be cancelled, and cancelLoader cancels the stored one.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.ProgressDialog
import android.content.Context

object LoadingDialog {
    var progressDialog: ProgressDialog?=null

    fun showLoader(context: Context) {

        // Each call replaces the stored reference, so cancelLoader reaches only the latest dialog.
        progressDialog= ProgressDialog(context)
            progressDialog!!.setMessage("Please Wait")
            progressDialog!!.isIndeterminate = false
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.setCancelable(false)

            progressDialog!!.show()

    }

    fun cancelLoader()
    {
        if(progressDialog!=null)
        progressDialog!!.cancel()

    }

}
