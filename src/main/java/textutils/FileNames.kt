/*
 * String helpers for file names: stripping folders and extension, finding an extension, making a
 * title, and testing for a substring.
 */
package textutils

/**
 * For example, "a/b.c.mp3" gives "b.c": only the last dot's part is dropped.
 */
fun String.nameWithoutExtension(): String = substringAfterLast('/').substringBeforeLast('.')

/**
 * Reads only name, not the receiver string. It returns null when name has no dot or ends with one.
 */
fun String.extensionOf(name: String): String? = name.substringAfterLast('.', "").ifEmpty { null }

object FileNameUtils {
    fun toTitle(name: String): String = name.substringBeforeLast('.')
}

object NameMatcher {
    fun matches(name: String, other: String): Boolean = name.contains(other)
}
