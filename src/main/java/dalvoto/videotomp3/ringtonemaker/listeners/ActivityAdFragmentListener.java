/*
 * Callback contract letting an implementer react when back is pressed.
 */
package dalvoto.videotomp3.ringtonemaker.listeners;

public interface ActivityAdFragmentListener {
    void onPressedBack();
}
