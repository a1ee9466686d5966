/*
 * Declares a single no-argument callback, setRingtoneInterface, for implementers to provide.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

public interface SetRingtoneInterface {
    void setRingtoneInterface();
}
