/*
 * Declares a single no-argument callback, checkProgressDone, for implementers to provide.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

public interface CheckingProgress {
    void checkProgressDone();
}
