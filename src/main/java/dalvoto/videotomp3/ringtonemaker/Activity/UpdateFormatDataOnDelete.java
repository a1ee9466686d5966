/*
 * Declares a single no-argument callback for implementers to refresh both video and audio lists.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public interface UpdateFormatDataOnDelete {
    void updateVideoAndAudioList();
}
