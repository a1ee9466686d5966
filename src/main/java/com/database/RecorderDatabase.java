/*
 * Declares the Room database with a single entity, AudioRecording, at schema version 1.
 */
package com.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import v0.AudioRecording;

@Database(entities = {AudioRecording.class}, version = 1)
public abstract class RecorderDatabase extends RoomDatabase {
}
