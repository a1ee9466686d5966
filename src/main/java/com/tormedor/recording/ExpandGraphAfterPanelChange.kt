/*
 * Runs the activity's viewExpandGraph on the main dispatcher, suspending until it returns.
 */
package com.tormedor.recording

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun expandGraphAfterPanelChange(activity: NewRecorderActivity) {
    withContext(Dispatchers.Main) {
        activity.viewExpandGraph()
    }
}
