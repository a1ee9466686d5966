/*
 * Keeps a list of purchased category records and stores the whole object in boughtcategory.dat in
 * the app's private files directory using Java serialization. addRingtone puts a record at the
 * front of the list and saves straight away. load reads the file back, or returns a new empty
 * instance if the file is missing or cannot be read. hasRingtoneBought only checks the list
 * already in memory, so the caller must use an instance from load to see saved purchases.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class CategoryBoughtRingtones : Serializable {
    private var boughtRingtones: ArrayList<CategoryBoughtRingtoneDataClass>? = ArrayList()

    fun addRingtone(context: Context, cbrdc: CategoryBoughtRingtoneDataClass) {
        // contains compares every field of the data class, so a record with a known id but a
        // different isBought or likes value is still added; because new records go first,
        // hasRingtoneBought sees the newest one.
        if (boughtRingtones?.contains(cbrdc) != true) boughtRingtones?.add(0, cbrdc)
        save(context)
    }

    fun getBoughtRingtones(): List<CategoryBoughtRingtoneDataClass>? = boughtRingtones

    fun hasRingtoneBought(id: Int): Boolean {
        if (boughtRingtones != null) {
            for (i in boughtRingtones!!) {
                if (i.id == id) {
                    return i.isBought
                }
            }
        }
        return false
    }

    fun save(context: Context) {
        try {
            val file = File(context.filesDir, "boughtcategory.dat")
            val fos = FileOutputStream(file)
            val oos = ObjectOutputStream(fos)
            // Writes this whole object, list included, and replaces any earlier file; an
            // IOException is only printed.
            oos.writeObject(this)
            oos.close()
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {

        fun load(context: Context): CategoryBoughtRingtones {
            val file = File(context.filesDir, "boughtcategory.dat")
            var data: CategoryBoughtRingtones = CategoryBoughtRingtones()
            if (file.exists()) {
                try {
                    val fis = FileInputStream(file)
                    val ois = ObjectInputStream(fis)
                    data = ois.readObject() as CategoryBoughtRingtones
                    ois.close()
                    fis.close()
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            return data
        }
    }

}
