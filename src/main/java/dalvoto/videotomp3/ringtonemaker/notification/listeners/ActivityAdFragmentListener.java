/*
 * Interface for telling an implementer that the back button was pressed.
 */
package dalvoto.videotomp3.ringtonemaker.notification.listeners;

public interface ActivityAdFragmentListener {
    void onPressedBack();
}
