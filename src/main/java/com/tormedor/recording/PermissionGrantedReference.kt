/*
 * Holds an activity as its receiver; invoking it casts that receiver to NewRecorderActivity and
 * calls onPermissionGranted, so it can be passed wherever a no-argument function is expected.
 */
package com.tormedor.recording

// Callable reference to NewRecorderActivity.onPermissionGranted.
class PermissionGrantedReference(target: Any) :
    kotlin.jvm.internal.FunctionReferenceImpl(0, target, NewRecorderActivity::class.java, "onPermissionGranted", "onPermissionGranted()V", 0),
        () -> Any?
{
    override operator fun invoke()
    {
        (this.receiver as com.tormedor.recording.NewRecorderActivity).onPermissionGranted()
    }
}
