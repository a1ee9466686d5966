/*
 * Receives a single String of details through setDetails.
 */
package com.tormedor.recording;

public interface RenameDetailsListener {
    void setDetails(String str);
}
