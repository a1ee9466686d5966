package dalvoto.videotomp3.ringtonemaker;

/**
 * Brightness callbacks: one carries an int value, and one has no arguments.
 */
public interface IBrightnessChangelistener {
    void onBrightnessChange(int value);
    void onBrightnessChanged();
}
