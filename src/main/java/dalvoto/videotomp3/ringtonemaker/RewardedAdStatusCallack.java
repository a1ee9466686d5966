package dalvoto.videotomp3.ringtonemaker;

import j3.l_2;

/**
 * Rewarded-ad callbacks: reward earned, ad closed, and three failure cases, each with an error
 * argument.
 */
public interface RewardedAdStatusCallack {
    void onRewardearned();

    void onRewardClosed();

    void onRewardFailedToLoad(j3.a_2 error);

    void onRewardedAdFailedToShow(j3.a_2 error);

    void onRewardedInterstititalFailedToLoad(l_2 error);
}
