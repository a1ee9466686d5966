package dalvoto.videotomp3.ringtonemaker;

/**
 * A single no-argument callback through which a caller requests play-all.
 */
public interface PlayAllListner {
   void playAll();
}
