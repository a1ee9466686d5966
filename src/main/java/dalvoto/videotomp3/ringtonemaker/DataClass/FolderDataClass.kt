/*
 * Plain mutable holder for one folder's name, song count, path, bucket id, size, tag, date taken
 * and image string and Uri; every field is nullable.
 */
package dalvoto.videotomp3.ringtonemaker.DataClass

import android.net.Uri

data class FolderDataClass( var folderName: String?,
                            var noOfSongs:Int?,
                            var completeFolderPath: String?,
                            var bucket_id: String?,
                            var fileSize:Long?,
                            var newTag: String?,
                            var date_Taken: Long?,
                            var imageData:String?,
                            var imageUri:Uri?
 )
