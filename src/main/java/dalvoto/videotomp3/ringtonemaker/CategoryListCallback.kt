/*
 * Receives the category list request's result through Retrofit's callback interface. On failure it
 * logs and shows a toast. On a response with a non-empty list it sets each category's premium flag
 * and drops entries whose name starts with "http". It posts what remains to the view model's
 * categoryData, then starts a coroutine from the view model that stores categories on the IO
 * dispatcher and records the time of this server hit.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Activity.CategoryBoughtRingtones
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryListCallback(private val context: Context,private val viewModel:RingtoneViewModel) :Callback<CategoryApiDataModel>
{
    override fun onFailure(call: Call<CategoryApiDataModel>, t: Throwable) {
        Log.d("server_error", "onFailure " + t.message + " " + t.localizedMessage)
        // The toast shows the call's string form, not the throwable's message.
        Toast.makeText(context,call.toString(),Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<CategoryApiDataModel>, response: Response<CategoryApiDataModel>) {
        val categoryDataBody= response.body()
        val activeList= arrayListOf<CategoryDataClass>()
        val database = CategoryDatabase.getInstance(context)

        // A null body publishes nothing and logs nothing, while an empty data list is reported to
        // Crashlytics.
        if (categoryDataBody != null) {
            if(categoryDataBody.data.isNotEmpty()){
                // The purchase record is loaded once per response, before the loop reads it for
                // every index.
                val boughtRingtonesInst = CategoryBoughtRingtones.load(context)
                try {
                    Log.d("language","response")
                    // With four categories, indices 0 and 1 become "N", and indices 2 and 3 become
                    // "Y" unless their id has been bought.
                    categoryDataBody.data.forEachIndexed { index, _ ->
                        if (index == 0 || index == 1)
                            categoryDataBody.data[index].premium = "N"
                        else if (!boughtRingtonesInst.hasRingtoneBought(categoryDataBody.data[index].id)) {
                            categoryDataBody.data[index].premium = "Y"
                        }else categoryDataBody.data[index].premium = "N"
                        // A null name gives null here, which is not true, so that category is
                        // kept.
                        if(categoryDataBody.data[index].name?.startsWith("http") != true){
                            activeList.add(categoryDataBody.data[index])
                        }
                    }

                    // success
                    viewModel.categoryData.postValue(activeList)

                    // The try/catch covers only the marking and posting above; work in this
                    // coroutine runs later and is outside it.
                    viewModel.launch {
                        withContext(Dispatchers.IO){
                            val size = activeList.size
                            for (i in 0 until size){
                                // Only categories that contain ringtones are stored
                                if (activeList.get(i).ringtoneCount?.let { it > 0 } == true){
                                    Log.d("language","database insert")
                                    // If getInstance returned null, nothing is inserted, but the
                                    // timestamp below is still written.
                                    database?.categoryDao?.insertCategory(activeList.get(i))
                                }
                            }
                            // This is written after the loop even when no category qualified for
                            // storage.
                            Utils.setLongSharedPreference(context, "LAST_SERVER_HIT", System.currentTimeMillis())
                        }

                    }

                }
                catch (e:Exception)
                {
                    Log.d("language","database error "+e+" "+e.message)
                }

            }else {
                Log.d("server error","server error")
                FirebaseCrashlytics.getInstance().recordException(Throwable("server error"))
            }
        }

    }

}
