package strings

fun toDisplayName(path: String): String = path.substringAfterLast('/').substringBeforeLast('.')
