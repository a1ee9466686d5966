/*
 * A single callback asking the implementer to open its base activity.
 */
package dalvoto.videotomp3.ringtonemaker.paid;

public interface ListenerOfOpenBaseActivity {
    void openBaseActivity();
}
