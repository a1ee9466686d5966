/*
 * A process-wide singleton holding a shared, nullable list of song paths.
 */
package player

object PlayQueue {
    var songPaths: ArrayList<String>? = null
}
