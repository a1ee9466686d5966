/*
 * Makes PurchaseCallback another name for listener.OnPurchasedNotifyListener.
 */
package billing

typealias PurchaseCallback = listener.OnPurchasedNotifyListener
