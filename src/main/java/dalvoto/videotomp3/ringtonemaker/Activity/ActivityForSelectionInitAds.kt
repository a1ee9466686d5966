/*
 * Starts Mobile Ads setup once per process for non-premium users of ActivityForSelection. A first
 * lock on settingManager.a decides whether this call does the work or only registers its
 * InitListener. A second lock on settingManager.e runs the setup calls, then finishes either on an
 * executor or on the calling thread.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.os.RemoteException
import com.google.android.gms.internal.ads.gq
import com.google.android.gms.internal.ads.h80
import com.google.android.gms.internal.ads.pr
import com.google.android.gms.internal.ads.wz
import com.google.android.gms.internal.ads.z70
import dalvoto.videotomp3.ringtonemaker.Utils
import o3.a_2
import q3.i2_2
import q3.j2_2
import q3.k2_2
import q3.l2_2

// Initializes the Mobile Ads SDK for non-premium users
fun ActivityForSelection.initializeMobileAds() {
    if (Utils.isPremiumUser(this)) return
    var initListener = InitListener()
    var settingManager
    = l2_2.b()
    synchronized(settingManager.a) {
        // A call that finds c already set only queues its listener and leaves the rest to the call
        // that set c.
        if (settingManager.c) {
            settingManager.b.add(initListener)
            return
        }
        // When d is set, the completion callback runs at once with settingManager.a() and nothing
        // is queued.
        if (settingManager.d) {
            onInitialized(settingManager.a())
            return
        }
        // Setting c inside the lock lets only the first caller go on to the setup below.
        settingManager.c = true
        settingManager.b.add(initListener)
    }

    val context: ActivityForSelection? = this
    if (context == null) {
        throw IllegalArgumentException("Context cannot be null.")
    }
    synchronized(settingManager.e) {
        try {
            settingManager.e(context)
            settingManager.f.L1(k2_2(settingManager))
            settingManager.f.S2(wz())
            settingManager.g.getClass()
            settingManager.g.getClass()
        } catch (e: RemoteException) {
            h80.h("MobileAdsSettingManager initialization failed", e)
        }

        gq.b(context)
        // Work moves off this thread only when both flag checks pass; the first match returns, and
        // if neither matches, settingManager.d runs here synchronously.
        if (pr.a.d() as Boolean) {
            if (q3.p_2.d.c.a(gq.Y7) as Boolean) {
                h80.b("Initializing on bg thread")
                z70.a.execute(i2_2(settingManager, this, initListener))
                return@initializeMobileAds
            }
        }
        if (pr.b.d() as Boolean) {
            if (q3.p_2.d.c.a(gq.Y7) as Boolean) {
                z70.b.execute(j2_2(settingManager, this, initListener))
                return@initializeMobileAds
            }
        }
        h80.b("Initializing on calling thread")
        settingManager.d(context)
    }
}

// Completion callback for an already initialized SDK; nothing to do
private fun onInitialized(initializationStatus: a_2) {
}
