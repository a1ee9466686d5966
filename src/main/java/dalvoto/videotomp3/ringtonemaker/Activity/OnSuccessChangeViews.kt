/*
 * Forwards to changeViewsOnSuccess on the same activity with no other steps.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

fun ActivityForPlaySong.onSuccessChangeViews(){
      this.changeViewsOnSuccess()
}
