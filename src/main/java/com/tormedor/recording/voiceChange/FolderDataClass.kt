/*
 * Holds one folder's name, item count, path, bucket id, size, tag and optional date and image,
 * every field nullable.
 */
package com.tormedor.recording.voiceChange

import android.net.Uri

data class FolderDataClass(
    var folderName: String?,
    var noOfSongs: Int?,
    var completeFolderPath: String?,
    var bucket_id :String?,
    var fileSize :Long?,
    var newTag : String?,
    var date_Taken : Long? = null,
    var imageData :String? = null,
    var imageUri:Uri? = null,

    )
