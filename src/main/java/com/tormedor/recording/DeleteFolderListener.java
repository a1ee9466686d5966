/*
 * Receives a list of strings to delete as folders. Implementations may throw
 * IntentSender.SendIntentException.
 */
package com.tormedor.recording;

import android.content.IntentSender;

import java.util.ArrayList;

public interface DeleteFolderListener {

    void onDeleteFolder(ArrayList<String> arrayList) throws IntentSender.SendIntentException;
}
