/*
 * Delivers a list of Integer progress values on success, or a no-argument error signal.
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch;

import java.util.ArrayList;

public interface InfoFetcherListener {
    void onInfoFetched(ArrayList<Integer> progress);
    void onError();
}
