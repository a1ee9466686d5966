/*
 * A callback contract of four methods that take no arguments; each implementer decides what every
 * call does.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

interface IRingtoneListener {
    fun changeLinear()
    fun setRingTonesForContact()
    fun changesContact()
    fun contactCheck()
}
