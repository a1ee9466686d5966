/*
 * Callback for a click on the audio layout or the video layout.
 */
package dalvoto.videotomp3.ringtonemaker

interface ClickListener {
    fun onAudioLayoutClicked()
    fun onVideoLayoutClicked()
}
