/*
 * Callback with a single argument-less refresh method; each implementer decides what a refresh
 * does.
 */
package dalvoto.videotomp3.ringtonemaker

interface ArtistListListner {
    fun refresh()
}
