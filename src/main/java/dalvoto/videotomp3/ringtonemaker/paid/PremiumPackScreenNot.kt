/*
 * Builds the premium screen when it is created. Pack entries from RemotConfigUtils become the rows
 * of a PremiumPackAdapter, shown in a full-screen RecyclerView. Then a billing client is built
 * with this activity passed twice, and f is called on it. A tap on a row moves the check mark
 * there, and a setup result whose a is nonzero makes the adapter hide prices. The companion opens
 * this screen for a result.
 */
package dalvoto.videotomp3.ringtonemaker.paid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.paid.uifragment.PremiumPackAdapter
import r.c
import r.d_2
import r.e_2
import r.g_2
import r.j_2
import toast.MessageToaster

/**
 * The premium packs screen: lists the packs from remote config and buys through Play Billing.
 */
class PremiumPackScreenNot : AppCompatActivity(), PremiumPackAdapter.OnItemClickListener, e_2, j_2 {

    private lateinit var packAdapter: PremiumPackAdapter
    private lateinit var billingClient: c

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null entries are dropped. When remote config yields no list at all, packs stays null and
        // the adapter gets null rather than an empty list.
        val packs = RemotConfigUtils.getPremiumPackJsonData(this, this)?.filterNotNull()
        packAdapter = PremiumPackAdapter(this, packs?.let { ArrayList(it) }, this)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@PremiumPackScreenNot)
            adapter = packAdapter
        })
        // The adapter is assigned first, so a callback that reaches packAdapter finds the lateinit
        // set instead of throwing.
        billingClient = d_2(true, this, this)
        billingClient.f(this)
    }

    override fun onitemClick(packId: String, position: Int, subType: String) {
        packAdapter.updateCheck(position)
        if (!billingClient.c()) MessageToaster.makeText(this, "Billing is not available").show()
    }

    override fun onBillingSetupFinished(billingResult: g_2) {
        if (billingResult.a != 0) packAdapter.doGonePriceIfNotAvailable()
    }

    override fun onBillingServiceDisconnected() {}

    override fun onPurchasesUpdated(billingResult: g_2, purchases: MutableList<Purchase>?) {}

    companion object {
        /**
         * The caller gets its result under REQUEST_CODE_PREMIUM, with openMainActivity carried as
         * an extra.
         */
        fun openPremiumScreen(activity: Activity, openMainActivity: Boolean) {
            val intent = Intent(activity, PremiumPackScreenNot::class.java)
                .putExtra(PremiumPackScreenNotKt.OPEN_MAIN_ACTIVITY, openMainActivity)
            activity.startActivityForResult(intent, PremiumPackScreenNotKt.REQUEST_CODE_PREMIUM)
        }
    }
}
