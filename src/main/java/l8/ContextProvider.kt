/*
 * ContextProvider is just another name for listener.OnPurchasedNotifyListener; both refer to the
 * same interface.
 */
package l8

typealias ContextProvider = listener.OnPurchasedNotifyListener
