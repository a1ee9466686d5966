/*
 * Mutable holder pairing a nullable selection and argument string with an integer type.
 */
package com.tormedor.recording.DataClass

data class FragmentDataClass(
    var selection: String?,
    var selectionArgs: String?,
    var currentType: Int
)
