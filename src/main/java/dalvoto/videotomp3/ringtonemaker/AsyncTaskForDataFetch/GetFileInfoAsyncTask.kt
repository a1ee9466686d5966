/*
 * Reads the duration metadata of each file path on a background thread, then delivers the list of
 * durations to the listener on the main thread.
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch

import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.util.Log

class GetFileInfoAsyncTask(
    var pathList: ArrayList<String>?,
    var infoFetcherListener: InfoFetcherListener
) : AsyncTask<Void, Void, ArrayList<Int>>() {

    override fun doInBackground(vararg params: Void?): ArrayList<Int> {
        val durationList = ArrayList<Int>()

        // One retriever is reused for every path and released after the loop.
        val metaRetriever = MediaMetadataRetriever()
        for (i in 0 until pathList?.size!!) {
            try {
                // A path that throws is logged and skipped. The list can then be shorter than
                // pathList, and later entries shift down by one.
                metaRetriever.setDataSource(pathList!![i])
                // If the duration metadata is missing, it is recorded as 0 instead of being
                // skipped.
                val duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0

                durationList.add(duration)
            } catch (e : Exception) {
                Log.d("fileInfo", e.toString())
            }
        }
        metaRetriever.release()
        return durationList
    }

    override fun onPostExecute(duration: ArrayList<Int>) {
        super.onPostExecute(duration)
        infoFetcherListener.onInfoFetched(duration)
    }
}
