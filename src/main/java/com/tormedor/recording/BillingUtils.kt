package com.tormedor.recording

import android.content.Context

object BillingUtils {
    const val SKU_RECORDER_AD_FREE = "recorder_ad_free"
    val SKU_VIP_SUBSCRIPTION_NAME = Pair("vip_subscription", "VIP Subscription")

    /**
     * True only when the purchase code stored a completed purchase of one of these products
     * (PYO_SKU); [from] names the asking screen.
     */
    fun isAllowed(sku: String, subscriptionSku: String, context: Context, from: String): Boolean =
        Utils.isPremiumUser(context) &&
            Utils.getStringSharedPreference(context, "PYO_SKU", null) in listOf(sku, subscriptionSku)
}
