/*
 * Keeps an in-memory list of bought ringtone records and saves the whole object with Java
 * serialization to bought.dat in the app's files directory. Each add writes the file right away.
 * load reads the file back, or falls back to an empty instance, so callers get an instance through
 * load before adding or querying.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class BoughtRingtones : Serializable {

    /**
     * Newest single additions sit at index 0; queries treat a null list as empty, and addRingtones
     * recreates it.
     */
    private var boughtRingtones: ArrayList<BoughtRingtoneDataClass>? = ArrayList()

    fun addRingtone(context: Context, BoughtRingtone: BoughtRingtoneDataClass) {
        // The duplicate check uses data class equality over every field, so a record that differs
        // only in isBought counts as new.
        val inBoughtList = boughtRingtones?.contains(BoughtRingtone) ?: false
        if (!inBoughtList) {
            boughtRingtones?.add(0, BoughtRingtone)
        }
        save(context)
    }

    fun addRingtones(context: Context, listOfRingtones: ArrayList<BoughtRingtoneDataClass>) {
        if (boughtRingtones == null) {
            boughtRingtones = ArrayList()
        }
        // Appends at the end in the given order, without the duplicate check addRingtone does.
        boughtRingtones?.addAll(listOfRingtones)
        save(context)
    }

    fun getBoughtRingtones(): List<BoughtRingtoneDataClass>? {
        return boughtRingtones
    }

    /**
     * Returns the isBought flag of the first record with this URL, or false if none match; because
     * addRingtone inserts at the front, the newest matching record decides.
     */
    fun hasRingtoneBought(completeUrl: String): Boolean {
        boughtRingtones?.let {
            for (item in it) {
                if (item.completeUrl == completeUrl)
                    return item.isBought
            }
        }
        return false
    }

    fun save(context: Context) {
        try {
            // Overwrites the whole file each time. An IOException is only printed, so callers get
            // no failure signal.
            val file = File(context.filesDir, "bought.dat")
            FileOutputStream(file).use { fileOutputStream ->
                ObjectOutputStream(fileOutputStream).use { objectOutputStream ->
                    objectOutputStream.writeObject(this)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns a fresh empty instance when the file is missing or reading it throws
         * ClassNotFoundException or IOException.
         */
        fun load(context: Context): BoughtRingtones {
            var ringtones = BoughtRingtones()
            val file = File(context.filesDir, "bought.dat")
            if (file.exists()) {
                try {
                    FileInputStream(file).use { fileInputStream ->
                        ObjectInputStream(fileInputStream).use { objectInputStream ->
                            ringtones = objectInputStream.readObject() as BoughtRingtones
                        }
                    }
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return ringtones
        }
    }
}
