/*
 * Keeps one process-wide conversion task list and a position index in the single enum constant
 * INSTANCE. Companion accessors expose both, so callers reach them without naming the instance.
 */
package com.tormedor.recording.DataClass

enum class ConversionDataHolder {
    INSTANCE;

    var taskQueue: ArrayList<ConversionDataClass>? = null
    var position: Int? = -1

    companion object {
        var position: Int?
            @JvmName("positionValue") get() = INSTANCE.position
            @JvmName("positionValue") set(value) {
                INSTANCE.position = value
            }

        fun getPosition(): Int? = INSTANCE.position

        fun setPosition(value: Int?) {
            INSTANCE.position = value
        }

        var tasksQueue: ArrayList<ConversionDataClass>?
            @JvmName("tasksQueueValue") get() = INSTANCE.taskQueue
            @JvmName("tasksQueueValue") set(list) {
                INSTANCE.taskQueue = list
            }

        /**
         * Creates an empty list on first call, so after this runs hasTask returns true even while
         * the queue holds no tasks.
         */
        fun getTasksQueue(): ArrayList<ConversionDataClass> {
           if(INSTANCE.taskQueue == null)
                INSTANCE.taskQueue = arrayListOf()
            return INSTANCE.taskQueue!!
        }

        fun setTasksQueue(list: ArrayList<ConversionDataClass>?) {
            INSTANCE.taskQueue = list
        }

        /**
         * Checks only that a list exists, not that it has entries.
         */
        fun hasTask(): Boolean {
            return INSTANCE.taskQueue != null
        }
    }
}
