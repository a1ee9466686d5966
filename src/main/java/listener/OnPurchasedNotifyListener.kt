package listener

interface OnPurchasedNotifyListener {
    fun onPurchasedError()

    fun onPurchasedNotifyUI()
}
