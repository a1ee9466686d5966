/*
 * Holds one ConversionInterstitialAd for the whole process. getInstance creates the holder on its
 * first call and returns it afterwards. setInterstitial replaces or clears the stored ad, which
 * callers read back from mConversionInterstitialAd.
 */
package dalvoto.videotomp3.ringtonemaker

import ads.ConversionInterstitialAd

class ConversionInterstitialAdSingeleton private constructor() {

    companion object {
        private var instance: ConversionInterstitialAdSingeleton? = null

        fun getInstance(): ConversionInterstitialAdSingeleton {
            if (instance == null) {
                instance = ConversionInterstitialAdSingeleton()
            }
            return instance!!
        }
    }

    var mConversionInterstitialAd: ConversionInterstitialAd? = null

    fun setInterstitial(mConversionInterstitialAd: ConversionInterstitialAd?) {
        this.mConversionInterstitialAd = mConversionInterstitialAd
    }
}
