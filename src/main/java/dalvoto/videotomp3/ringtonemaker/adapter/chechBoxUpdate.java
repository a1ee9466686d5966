/*
 * Declares one no-argument callback, checkboxSpecialContact, for implementers to provide.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

public interface chechBoxUpdate {
    void checkboxSpecialContact();
}
