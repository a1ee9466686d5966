package dalvoto.videotomp3.ringtonemaker

import android.Manifest

/**
 * READ_MEDIA_* permissions exist from API 33; requested together.
 */
var READ_AND_WRITE_EXTERNAL_STORAGE_33: Array<String> = arrayOf(
    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO
)


var READ_CONTACT_WRITE_CONTACT: Array<String> = arrayOf(
    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
)
