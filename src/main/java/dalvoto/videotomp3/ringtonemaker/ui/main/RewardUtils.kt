/*
 * Keeps rewarded-ad state in the private "APP_NAME_REF" preferences: a count of earned rewards and
 * the time the premium window began. Every accessor catches any Throwable, so reads then return 0
 * and writes are skipped.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.app.Activity
import android.content.Context

object RewardUtils {

    fun getRewardSharedPreference(context: Context): Int {
        var rewardCount = 0
        try {
            val shared = context.getSharedPreferences("APP_NAME_REF", Activity.MODE_PRIVATE)
            rewardCount = shared.getInt("REWARDED_AD_COUNTER", 0)
        } catch (t: Throwable) {
            Result.failure<Unit>(t)
        }
        return rewardCount
    }

    fun setRewardSharedPreference(context: Context, count: Int) {
        try {
            val shared = context.getSharedPreferences("APP_NAME_REF", Activity.MODE_PRIVATE)
            // commit writes synchronously, and the count is read back right after it is set.
            shared.edit().putInt("REWARDED_AD_COUNTER", count).commit()
        } catch (t: Throwable) {
            Result.failure<Unit>(t)
        }
    }

    private fun getUserRewardAdLastTime(context: Context): Long {
        var lastTime: Long = 0
        try {
            val shared = context.getSharedPreferences("APP_NAME_REF", Activity.MODE_PRIVATE)
            lastTime = shared.getLong("USER_EARNED_REWARED_AD", 0)
        } catch (t: Throwable) {
            Result.failure<Unit>(t)
        }
        return lastTime
    }

    fun setUserRewardAdLastTime(context: Context) {
        try {
            val shared = context.getSharedPreferences("APP_NAME_REF", Activity.MODE_PRIVATE)
            // Stores the current wall-clock time, which isPremiumUserByRewardAd measures from.
            shared.edit().putLong("USER_EARNED_REWARED_AD", System.currentTimeMillis()).apply()
        } catch (t: Throwable) {
            Result.failure<Unit>(t)
        }
    }

    fun isPremiumUserByRewardAd(context: Context): Boolean {
        // Premium holds for 86,400,000 ms after the stored time. With nothing stored the value is
        // 0, so the difference far exceeds a day and the result is false.
        return System.currentTimeMillis() - getUserRewardAdLastTime(context) <= 24 * 60 * 60 * 1000
    }
}
