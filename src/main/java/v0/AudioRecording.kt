/*
 * A Room entity for the AudioRecords table; each row is keyed by its path and carries a timestamp.
 */
package v0

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AudioRecords")
class AudioRecording(@PrimaryKey val path: String, val timestamp: Long)
