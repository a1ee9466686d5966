/*
 * Holds a Long version and eight nullable strings, each defaulting to zero or empty; @Keep stops
 * code shrinking from stripping or renaming them.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import androidx.annotation.Keep

@Keep
data class AppUpdateData (
    val app_version:Long ?= 0,
    val app_version_name:String ?= "",
    val main_heading:String ?= "",
    val sub_heading:String ?= "",
    val sub_head1 : String ?= "",
    val sub_head2 : String ?= "",
    val sub_head3 : String ?= "",
    val sub_head4 : String ?= "",
    val btn_txt : String ?= "",
)
