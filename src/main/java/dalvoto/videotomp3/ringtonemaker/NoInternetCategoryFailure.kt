/*
 * Forwards the no-internet category failure to the listener, if one is set.
 */
package dalvoto.videotomp3.ringtonemaker

fun RingtoneViewModel.notifyNoInternetCategoryFailure()
{
    failureListener?.noInternetCategoryFailure()
}
