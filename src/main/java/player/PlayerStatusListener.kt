/*
 * Five callbacks with no arguments: play, pause, bad data, service unbound, and hiding the mini
 * player.
 */
package player

interface PlayerStatusListener {
    fun onPlay()

    fun onPaused()

    fun onErrorInData()

    fun unboundedService()

    fun hideMiniPlayer()
}
