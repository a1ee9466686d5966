/*
 * A one-method callback interface whose implementers are asked to run hideToolbar().
 */
package dalvoto.videotomp3.ringtonemaker

interface hideToolbar {
    fun hideToolbar()
}
