/*
 * Callbacks for each finished path with its Uri, and for all paths at once.
 */
package com.tormedor.recording;

import android.net.Uri;

public interface ScannerListener {
    void allComplete(String[] strArr);

    void oneComplete(String str, Uri uri);
}
