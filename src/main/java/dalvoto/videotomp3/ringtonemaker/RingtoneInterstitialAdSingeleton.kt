/*
 * Holds one shared ConversionInterstitialAd reference through a lazily created singleton. Callers
 * store an ad with either setter and read it back later, and passing null clears it.
 */
package dalvoto.videotomp3.ringtonemaker

import ads.ConversionInterstitialAd

class RingtoneInterstitialAdSingeleton private constructor() {

    companion object {
        private var singeleton: RingtoneInterstitialAdSingeleton? = null
        /**
         * The instance is created on the first call and then returned on every later call.
         */
        fun getInstance(): RingtoneInterstitialAdSingeleton {
            if (singeleton == null) {
                singeleton = RingtoneInterstitialAdSingeleton()
            }
            return singeleton!!
        }
    }

    private var ringtoneInterstitialAd: ConversionInterstitialAd? = null

    fun getRingtoneInterstitialAd(): ConversionInterstitialAd? {
        return ringtoneInterstitialAd
    }

    /**
     * Both setters overwrite the same field, so whichever ran last decides what
     * getRingtoneInterstitialAd returns.
     */
    fun setInterstitial(
        ringInterstitialAd: ConversionInterstitialAd?,
    ) {
        this.ringtoneInterstitialAd = ringInterstitialAd
    }

    fun setRingtoneInterstitialAd(ringtoneInterstitialAd: ConversionInterstitialAd?) {
        this.ringtoneInterstitialAd = ringtoneInterstitialAd
    }

}
