package dalvoto.videotomp3.ringtonemaker.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Carries the watched-ad count for observers.
 */
class ViewModel: androidx.lifecycle.ViewModel() {

    private var adWatched =  MutableLiveData<Int>()

    // Method to set the value to LiveData
    fun setAdWatched(value: Int) {
        adWatched.value = value
    }

    // Method to get the LiveData reference
    fun getAdWatched(): MutableLiveData<Int> {
        return adWatched
    }

    // Exposed LiveData to observe
    val data: LiveData<Int>
        get() = adWatched

}
