/*
 * Keeps one shared list of ConversionDataClass items in the single enum constant INSTANCE. The
 * Companion methods read and replace that list through INSTANCE, so every caller sees the same
 * queue.
 */
package dalvoto.videotomp3.ringtonemaker;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;

import dalvoto.videotomp3.ringtonemaker.DataClass.ConversionDataClass;

public enum ConversionDataHolder {
    INSTANCE;

    public static final Companion Companion = new Companion(null);
    /**
     * Starts as null and is only replaced by reference. hasTask tests just for null, so an empty
     * list still counts as having a task.
     */
    private ArrayList<ConversionDataClass> taskQueue;

    public final ArrayList<ConversionDataClass> getTaskQueue() {
        return this.taskQueue;
    }

    public final void setTaskQueue(ArrayList<ConversionDataClass> arrayList) {
        this.taskQueue = arrayList;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean hasTask() {
            return INSTANCE.getTaskQueue() != null;
        }

        public final ArrayList<ConversionDataClass> getTasksQueue() {
            return INSTANCE.getTaskQueue();
        }

        public final void setTasksQueue(ArrayList<ConversionDataClass> arrayList) {
            INSTANCE.setTaskQueue(arrayList);
        }
    }
}
