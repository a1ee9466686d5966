/*
 * Receives a list position together with its new path, which may be null.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

interface RenameDetailsListener {
    fun setDetails(position: Int, newPath: String?)
}
