/*
 * Gives debug and error calls through a companion object; both discard their arguments.
 */
package dalvoto.videotomp3.ringtonemaker

class MyLogs {
    companion object {
        // Logging is disabled
        fun debug(tag: String?, message: String?) {
        }

        fun error(tag: String?, message: String?) {
        }
    }
}
