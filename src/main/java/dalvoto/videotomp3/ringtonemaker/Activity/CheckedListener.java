/*
 * Declares a single no-argument callback that reports a click and returns nothing.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public interface CheckedListener{
    void isClicked();

}
