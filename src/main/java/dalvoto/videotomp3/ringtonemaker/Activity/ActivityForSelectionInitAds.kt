package dalvoto.videotomp3.ringtonemaker.Activity

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus as a_2
import dalvoto.videotomp3.ringtonemaker.Utils

// Initializes the Mobile Ads SDK for non-premium users
fun ActivityForSelection.initializeMobileAds() {
    // Premium users return here, so no listener is registered and none of the setup below runs.
    if (Utils.isPremiumUser(this)) return
    MobileAds.initialize(this) { onInitialized(it) }
}

// Completion callback for an already initialized SDK; nothing to do
private fun onInitialized(initializationStatus: a_2) {
}
