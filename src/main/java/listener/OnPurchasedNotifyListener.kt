package listener

/**
 * Told by QueryPurchaseAsyTask when a purchase is found (onPurchasedNotifyUI) or billing can't be
 * reached (onPurchasedError).
 */
interface OnPurchasedNotifyListener {
    fun onPurchasedNotifyUI()

    fun onPurchasedError()
}
