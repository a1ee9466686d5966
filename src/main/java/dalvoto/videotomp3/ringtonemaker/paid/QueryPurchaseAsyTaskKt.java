/*
 * String constants AD_FREE and UNLOCK_ALL, each equal to its own name.
 */
package dalvoto.videotomp3.ringtonemaker.paid;

public final class QueryPurchaseAsyTaskKt {
    public static final String AD_FREE = "AD_FREE";
    public static final String UNLOCK_ALL = "UNLOCK_ALL";
}
