/*
 * Click handler for one cross-promoted app in the games list; it passes the item's data, its
 * adapter and the clicked view to GameAdapternew.onItemClicked.
 */
package com.tormedor.recording

import android.view.View
import com.ixrovel.crosspromotion.retrofit.AppDataResponse
import dalvoto.videotomp3.ringtonemaker.GameAdapternew

class RemoveClickListener(
    @JvmField val kind: Int,
    @JvmField val data: AppDataResponse.AppInfoData,
    @JvmField val adapter: GameAdapternew
) : View.OnClickListener {

    override fun onClick(view: View) {
        GameAdapternew.onItemClicked(data, adapter, view)
    }
}
