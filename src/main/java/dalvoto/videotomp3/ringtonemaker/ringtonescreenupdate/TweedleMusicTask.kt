/*
 * Assigns one ringtone to a batch of contacts. On the IO dispatcher it writes the ringtone's url
 * into each contact's CUSTOM_RINGTONE column through the contact's lookup URI, and for every
 * update that changed a row it stores a ContactDataClass record through the contact DAO. It then
 * switches to the main dispatcher to dismiss the loader and open the set-ringtone dialog. Being
 * suspend, it must be called from a coroutine, and the content-resolver and database work does not
 * block the caller's thread.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.content.ContentValues
import android.provider.ContactsContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.Utils

internal suspend fun RingtonesetActivity.tweedleMusicSet(

    songDataHolder: ArrayList<ContactRingtoneDataClass>,

    ringtone: RingtoneApiDataClass?,

    loader : AppProgressDialog?

) {





    withContext(Dispatchers.IO) {
        // Perform heavy task on the background thread



        val database = ContactDatabase.getInstance(applicationContext)

        val contactDao = database?.getContactDao()


        for (crdc in songDataHolder) {




            val uri = crdc.lookUpUri ?: continue

            // With a null ringtone every contact is skipped, yet the dialog below still opens.
            val radc = ringtone ?: continue


            val values = ContentValues().apply {


                put(ContactsContract.Contacts.CUSTOM_RINGTONE, radc.url)


            }
            val rowsUpdated = contentResolver.update(uri, values, null, null)

            if (rowsUpdated > 0) {

                contactDao?.insertContact((ContactDataClass(
                    crdc.name.toString(),
                    radc.name.toString(),
                    System.currentTimeMillis(),
                    crdc.lookUpUri.toString()



                )))

            }



        }


    }


    withContext(Dispatchers.Main) {


        loader?.dismiss()
        // The count passed is the number of contacts given, not only those that were updated.
        Utils.showSetRingtoneDialog( pos = 0,ringtone?.items, this@tweedleMusicSet, songDataHolder.size,false)



    }





}
