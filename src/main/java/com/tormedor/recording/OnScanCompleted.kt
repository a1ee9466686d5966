package com.tormedor.recording

import android.net.Uri

// Nothing to do once the media scan has finished.
fun onScanCompleted(path: String?, uri: Uri?) {

}
