// Stand-in for Play Billing's Purchase as the code reads it (a = original JSON, c = its parsed object, a() = state, b() = token, c() = product ids); the stand-in billing never returns one.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(@JvmField val a: String, signature: String) {
    @JvmField
    val c = JSONObject(a)

    /** 1 = purchased, 2 = pending (stored state 4). */
    fun a() = if (c.optInt("purchaseState", 1) == 4) 2 else 1

    fun b(): String? = c.optString("token", c.optString("purchaseToken")).ifEmpty { null }

    fun c(): ArrayList<String> {
        val ids = ArrayList<String>()
        val array = c.optJSONArray("productIds")
        if (array != null) for (i in 0 until array.length()) ids.add(array.optString(i))
        else if (c.has("productId")) ids.add(c.optString("productId"))
        return ids
    }
}
