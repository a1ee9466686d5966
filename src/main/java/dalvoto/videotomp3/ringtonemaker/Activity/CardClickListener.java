/*
 * Card callbacks, each passed a boxed Integer position, which may be null, and an int flag.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public interface CardClickListener {
    void onActionImageCLicked(Integer pos,int flag);
    void onResetClickListener(Integer pos,int flag);
}
