package dalvoto.videotomp3.ringtonemaker;

/**
 * Two callbacks for a rating prompt's decline and remind-later choices.
 */
public interface RateusListener {
   void onClickNothanks();

   void onClickRemindMeLatter();
}
