package dalvoto.videotomp3.ringtonemaker;

/**
 * Callbacks that stop a timer or update it with the elapsed time as a long.
 */
public interface RecordingTimer {
   void stopTimer();

   void updateTimer(long elapsedTime);
}
