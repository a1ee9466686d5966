// Stands in for the ringtone catalogue server and its download CDN (RequestInterface): serves a catalogue folder over HTTP on 127.0.0.1.
package dalvoto.videotomp3.ringtonemaker.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Properties

/**
 * Serves [root] on a free port. `rt/<cat_id>/` is one category: `category.properties` (name, optional premium),
 * optional `thumb.*` and `banner.*` images, and its tones; `game/<n>/` holds the sounds of game list n. Every other
 * path is a file under [root]. A request without an Authorization header, or with one not in [tokens] when tokens
 * are given, gets 401.
 */
class CatalogueServer(private val root: File, private vararg val tokens: String) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): CatalogueServer {
        server.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val auth = ex.requestHeaders.getFirst("Authorization")
        val path = ex.requestURI.path.trimStart('/')
        val id = Regex("(rt|game)/(\\d+)\\.json").matchEntire(path)?.groupValues
        when {
            auth.isNullOrEmpty() || (tokens.isNotEmpty() && auth !in tokens) -> send(ex, 401, "text/plain", "unauthorized".toByteArray())
            path == "rt/rt-cat.json" -> json(ex, categories().map { categoryRow(it) })
            path == "rt/rt_master_data.json" -> {
                val type = ex.requestURI.query?.split('&')?.firstOrNull { it.startsWith("type=") }?.substringAfter('=')
                val dirs = type?.split(',')?.mapNotNull { category(it.trim()) } ?: categories()
                json(ex, dirs.map { categoryData(it) })
            }
            id?.get(1) == "rt" -> category(id[2])?.let { json(ex, categoryData(it)) } ?: notFound(ex)
            id?.get(1) == "game" -> File(root, "game/${id[2]}").takeIf { it.isDirectory }
                ?.let { json(ex, mapOf("items" to tones(it, "g_", id[2].toInt()))) } ?: notFound(ex)
            else -> {
                val file = File(root, path).canonicalFile
                if (file.isFile && file.path.startsWith(root.canonicalPath + File.separator)) {
                    send(ex, 200, URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream", file.readBytes())
                } else notFound(ex)
            }
        }
    }

    private fun categories() = File(root, "rt").listFiles { f -> f.isDirectory && f.name.toIntOrNull() != null }
        .orEmpty().sortedBy { it.name.toInt() }

    private fun category(id: String) = File(root, "rt/$id").takeIf { it.isDirectory && id.toIntOrNull() != null }

    private fun props(dir: File) = Properties().apply { File(dir, "category.properties").takeIf { it.isFile }?.reader()?.use { load(it) } }

    private fun image(dir: File, name: String) = dir.listFiles().orEmpty().firstOrNull { it.nameWithoutExtension == name && !isAudio(it) }
        ?.let { it.relativeTo(root).invariantSeparatorsPath }

    private fun isAudio(f: File) = f.extension.lowercase() in setOf("mp3", "m4a", "aac", "ogg", "wav", "amr")

    private fun categoryRow(dir: File) = mapOf(
        "cat_id" to dir.name.toInt(), "cat_name" to props(dir).getProperty("name", dir.name),
        "thumnail_img" to image(dir, "thumb"), "premium" to props(dir).getProperty("premium", "N"),
        "rintones_count" to dir.listFiles().orEmpty().count { isAudio(it) }, "updated" to date(dir), "likes" to 0,
        "banner_image" to image(dir, "banner")
    )

    private fun categoryData(dir: File) = mapOf(
        "cat_id" to dir.name.toInt(), "cat_name" to props(dir).getProperty("name", dir.name),
        "cat_banner" to image(dir, "banner"), "items" to tones(dir, "r_", dir.name.toInt())
    )

    private fun tones(dir: File, prefix: String, categoryId: Int) =
        dir.listFiles().orEmpty().filter { isAudio(it) }.sortedBy { it.name }.mapIndexed { i, f ->
            val url = f.parentFile.relativeTo(root).invariantSeparatorsPath
            mapOf(
                "completeUrl" to "$baseUrl$url/${f.name}", "category_id" to categoryId, "${prefix}id" to i + 1,
                "${prefix}url" to url, "${prefix}provided_by" to "", "premium" to props(dir).getProperty("premium", "N"),
                "r_duration" to durationMs(f), "likes" to 0, "updated" to date(f), "${prefix}name" to f.name,
                "${prefix}display_name" to f.nameWithoutExtension.replace('_', ' ')
            )
        }

    private fun durationMs(f: File): Long? = runCatching {
        val p = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.path).start()
        (p.inputStream.bufferedReader().readText().trim().toDouble() * 1000).toLong()
    }.getOrNull()

    private fun date(f: File) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(f.lastModified()))

    private fun json(ex: HttpExchange, data: Any) = send(ex, 200, "application/json; charset=utf-8",
        Gson().toJson(mapOf("status" to mapOf("code" to 200, "code_str" to "OK", "message" to "success", "extra_data" to ""), "data" to data)).toByteArray())

    private fun notFound(ex: HttpExchange) = send(ex, 404, "text/plain", "not found".toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }
}
