/*
 * Declares a single no-argument callback with no return value.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public interface ListenerForAds {
    void onLotiClick();
}
