/*
 * Bundles two nullable selection strings and an integer type as one mutable data-class value.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

data class FragmentDataClass(
    var selection: String?,
    var selectionArgs: String?,
    var currentType: Int
)
