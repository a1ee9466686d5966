package textutils

fun String.nameWithoutExtension(): String = substringAfterLast('/').substringBeforeLast('.')

fun String.extensionOf(name: String): String? = name.substringAfterLast('.', "").ifEmpty { null }
