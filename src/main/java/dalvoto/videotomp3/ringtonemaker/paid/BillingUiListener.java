/*
 * Callbacks through which billing code tells the UI about an unspecified state, a completed or
 * pending Purchase, or a retry request.
 */
package dalvoto.videotomp3.ringtonemaker.paid;

import com.android.billingclient.api.Purchase;

public interface BillingUiListener {
    void billingUnspecified();
    void transactionCompleted(Purchase purchase);
    void pendingTransaction(Purchase purchase);
    void retryBilling();

}
