/*
 * Keeps one nullable list in the enum constant INSTANCE, with companion functions to read, replace
 * or clear it. hasTask is true whenever any list is set, empty or not.
 */
package com.tormedor.recording.DataClass

enum class ConversionDataHolderClass {
    INSTANCE;

    var taskQueue: ArrayList<ConversionDataHolderClass>? = null

    companion object {
        fun getTasksQueue(): ArrayList<ConversionDataHolderClass>? {
            return INSTANCE.taskQueue
        }

        fun setTasksQueue(list: ArrayList<ConversionDataHolderClass>?) {
            INSTANCE.taskQueue = list
        }

        fun hasTask(): Boolean {
            return INSTANCE.taskQueue != null
        }
    }
}
