package dalvoto.videotomp3.ringtonemaker.paid

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.android.billingclient.api.Purchase
import listener.OnPurchasedNotifyListener
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import r.a_2
import r.c
import r.d_2
import r.e_2
import r.g_2
import r.j_2
import toast.MessageToaster

class QueryPurchaseAsyTask(val context: Context, onPurchasedNotifyListener: OnPurchasedNotifyListener) : e_2,
    j_2 {

    var mPackHashMap: ArrayList<ConfirmPackDataClass?>? = null

    private var mOnPurchasedNotifyListener: OnPurchasedNotifyListener? = onPurchasedNotifyListener

    private lateinit var playStoreBillingClient: c

    init {
        mPackHashMap =
            PremiumConfirmingDataHolder.finalDataList
        instantiateAndConnectToPlayBillingService()
    }
    companion object{
        @JvmStatic
        fun onAcknowledgeResult(
            purchases: Purchase,
            mQueryPurchaseAsyTask: QueryPurchaseAsyTask,
            billingResult: g_2
        ) {

            when (billingResult.a) {
                // Response code 0: acknowledgement succeeded
                0 -> {
                    if (mQueryPurchaseAsyTask.mPackHashMap != null) {
                        for (cpdc in mQueryPurchaseAsyTask.mPackHashMap!!) {
                            if (mQueryPurchaseAsyTask.checkSku(
                                    purchases.c(),
                                    cpdc?.packSku
                                )
                            ) {
                                if (cpdc?.packType != null && (cpdc.packType == "AD_FREE")) {
                                    Utils.setBooleanSharedPreference(
                                        mQueryPurchaseAsyTask.context,
                                        "PYO_ONLY_AD_FREE",
                                        true
                                    )
                                } else {
                                    Utils.setBooleanSharedPreference(
                                        mQueryPurchaseAsyTask.context,
                                        "PYO_ALL_ACCESS",
                                        true
                                    )
                                }
                                Utils.setBooleanSharedPreference(
                                    mQueryPurchaseAsyTask.context,
                                    "PYO_DONE",
                                    true
                                )

                                Utils.setStringSharedPreference(
                                    mQueryPurchaseAsyTask.context,
                                    "PYO_JSON_DATA",
                                    purchases.a
                                )
                                Utils.setStringSharedPreference(
                                    mQueryPurchaseAsyTask.context,
                                    "PYO_ORD",
                                    purchases.c.optString("orderId")
                                )
                                Utils.setStringSharedPreference(
                                    mQueryPurchaseAsyTask.context,
                                    "PYO_TOKN",
                                    purchases.b()
                                )

                                Utils.setIntSharedPreference(
                                    mQueryPurchaseAsyTask.context,
                                    "PYO_STATE",
                                    purchases.a()
                                )
                                Utils.setStringSharedPreference(
                                    mQueryPurchaseAsyTask.context,
                                    "PYO_SKU",
                                    cpdc?.packSku
                                )
                                Utils.setLongSharedPreference(
                                    mQueryPurchaseAsyTask.context,
                                    "PYO_TIME_STAMP",
                                    purchases.c.optLong("purchaseTime")
                                )
                                FirebaseAnalyticsUtils.sendEventWithValue(
                                    mQueryPurchaseAsyTask.context,
                                    "PREMIUM",
                                    "PREMIUM_KEY",
                                    "PURCHASED"
                                )
                            }
                        }
                    }
                }
            }

        }

    }

    private fun checkSku(arrayList: ArrayList<String>?, sku: String?): Boolean {
        return arrayList != null && arrayList.size > 0 && sku != null && arrayList.contains(
            sku
        )
    }
    private fun acknowledgeNonConsumablePurchasesAsync(purchases: Purchase) {

        a_2.a_3()
        val token = purchases.b()
        require(token != null) { "Purchase token must be set" }

        val acknowledgePurchaseParams = a_2()
        acknowledgePurchaseParams.a = token
        playStoreBillingClient.a(
            acknowledgePurchaseParams
        ) { billingResult -> onAcknowledgeResult(purchases, this, billingResult) }
    }

    override fun onBillingSetupFinished(billingResult: g_2) {
        Log.d("onPurchasedNotifyUI", "onBillingSetupFinished")
        when (billingResult.a) {
            // Response code 0: setup succeeded
            0 -> {
                QueryPurchaseTask().execute()
            }

            // Response code 3: billing unavailable
            3 -> {
                mOnPurchasedNotifyListener?.onPurchasedError()
            }
        }
    }
    override fun onPurchasesUpdated(billingResult: g_2, purchases: MutableList<Purchase>?) {

    }

    override fun onBillingServiceDisconnected() {
        Log.d("onPurchasedNotifyUI", "onBillingServiceDisconnected")
    }


    private fun connectToPlayBillingService(): Boolean {
        Log.d("onPurchasedNotifyUI", playStoreBillingClient.c().toString() + "connectToPlayBillingService")
        if (!playStoreBillingClient.c()) {
            playStoreBillingClient.f(this)
            return true
        }
        return false
    }

    /**
     * Set up Google Play Billing Library
     */
    private fun instantiateAndConnectToPlayBillingService() {
        context ?: throw IllegalArgumentException("Please provide a valid Context.")
        playStoreBillingClient =
            d_2(true, context,this)
        connectToPlayBillingService()
    }

    /**
     * Reads the premium flag and queries the user's purchases off the main thread,
     * then processes them on the main thread.
     */
    inner class QueryPurchaseTask : AsyncTask<Void?, Void?, List<Purchase>?>() {
        var isAlreadyPremium = false

        override fun doInBackground(vararg params: Void?): List<Purchase>? {
            if (context != null) {
                isAlreadyPremium = Utils.isPremiumUser(context)
            }
            return queryPurchasesAsync()
        }

        override fun onPostExecute(purchasesList: List<Purchase>?) {
            super.onPostExecute(purchasesList)
            if (purchasesList != null) {
                processPurchases(purchasesList, isAlreadyPremium)
            }
        }
    }
    fun queryPurchasesAsync(): List<Purchase> {
        val purchases = ArrayList<Purchase>()
        playStoreBillingClient.d(
            "inapp"
        ) { billingResult, list ->
            purchases.addAll(list)
        }
        if (isSubscriptionSupported()) {
            playStoreBillingClient.d("subs") { billingResult, list ->
                purchases.addAll(list)
            }
        }
        return purchases
    }

    private fun isSubscriptionSupported(): Boolean {
        val billingResult = playStoreBillingClient.b()
        return when (billingResult.a) {
            // Response code 0: supported
            0 -> {
                true
            }

            // Response code -1: service disconnected, reconnect
            -1 -> {
                connectToPlayBillingService()
                false
            }
            else -> {
                false
            }
        }
    }

    /**
     * Processes the purchases the user has made and stores the premium state
     *
     * @param purchasesList a list of [Purchase] objects containing user's product purchases
     */
    private fun processPurchases(purchasesList: List<Purchase>, alreadyPremium: Boolean) {
        var mOnPurchasedNotify = false
        for (purchases in purchasesList) {
            // Purchase state 1: purchased
            if (purchases.a() == 1 && purchases.c.optBoolean(
                    "acknowledged",
                    true
                )
            ) {
                mOnPurchasedNotify = true
                if (mPackHashMap != null) {
                    val confirmPackDataClass =
                        mPackHashMap!!.firstOrNull { s: ConfirmPackDataClass? ->
                            checkSku(
                                purchases.c(),
                                s?.packSku
                            )
                        }
                    if (confirmPackDataClass != null) {
                        if (confirmPackDataClass.packType != null && confirmPackDataClass.packType.equals(
                                "AD_FREE",
                                true
                            )
                        ) {
                            Utils.setBooleanSharedPreference(context, "PYO_ONLY_AD_FREE", true)
                        } else {
                            Utils.setBooleanSharedPreference(context, "PYO_ALL_ACCESS", true)
                        }
                        Utils.setBooleanSharedPreference(context, "PYO_DONE", true)

                        Utils.setStringSharedPreference(context, "PYO_JSON_DATA", purchases.a)
                        Utils.setStringSharedPreference(
                            context,
                            "PYO_ORD",
                            purchases.c.optString("orderId")
                        )
                        Utils.setStringSharedPreference(context, "PYO_TOKN", purchases.b())

                        Utils.setIntSharedPreference(context, "PYO_STATE", purchases.a())
                        Utils.setStringSharedPreference(
                            context,
                            "PYO_SKU",
                            confirmPackDataClass.packSku
                        )
                        Utils.setLongSharedPreference(
                            context,
                            "PYO_TIME_STAMP",
                            purchases.c.optLong("purchaseTime")
                        )
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context,
                            "PREMIUM",
                            "PREMIUM_KEY",
                            confirmPackDataClass.packSku
                        )
                    }
                }
            } else if (purchases.a() == 1) {
                if (!purchases.c.optBoolean("acknowledged", true)) {
                    acknowledgeNonConsumablePurchasesAsync(purchases)
                }
            // Purchase state 2: pending
            } else if (purchases.a() == 2) {
                Utils.setIntSharedPreference(context, "PYO_STATE", purchases.a())
                MessageToaster.makeText(context, "Transaction is pending. Please complete it on Google play").show()
                FirebaseAnalyticsUtils.sendEventWithValue(
                    context,
                    "PREMIUM",
                    "PREMIUM_KEY", "PENDING"
                )
            }
        }

        if (mOnPurchasedNotify) {
            mOnPurchasedNotifyListener?.onPurchasedNotifyUI()
        }
    }
}
