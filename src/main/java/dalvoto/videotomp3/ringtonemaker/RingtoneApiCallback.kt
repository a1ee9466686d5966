package dalvoto.videotomp3.ringtonemaker

import android.content.Context

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.RingtoneDataBase
import dalvoto.videotomp3.ringtonemaker.DataClass.RingToneResponse

/**
 * Responsibility: Inbox for Retrofit's HTTP callbacks. This class acts as the
 * boundary between the [RequestInterface] router and our data layer. It listens for
 * network successes and failures.
 */
class RingtoneApiCallback(
    private val viewModel: RingtoneViewModel,
    private val context: Context,
    private val database: RingtoneDataBase,
) : Callback<RingToneResponse> {

    /**
     * Triggered when Retrofit receives an HTTP response.
     * The [response] is passed directly to [responseWithDataBase].
     */
    override fun onResponse(call: Call<RingToneResponse>, response: Response<RingToneResponse>) {
        // Every HTTP response is passed on, whether successful or not. No builder callback
        // executor is set, so Retrofit calls this on the Android main thread.
        viewModel.responseWithDataBase(response, context, database)
    }

    /**
     * Triggered when a network-level error occurs.
     * We explicitly do nothing here.
     */
    override fun onFailure(call: Call<RingToneResponse>, t: Throwable) {
    }
}
