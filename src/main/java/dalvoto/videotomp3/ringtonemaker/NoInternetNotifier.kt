package dalvoto.videotomp3.ringtonemaker

/**
 * Responsibility: Fires the "No Internet" callback on the UI layer.
 * This tiny function is entirely stateless. It is used by
 * [RingtoneViewModel.getRingtoneForCategoryIdFromServer] to tell the failure listener
 * that there is no internet connection.
 */
internal fun notifyNoInternetConnection(viewModel: RingtoneViewModel) {
    // Does nothing when no failure listener is set.
    viewModel.failureListener?.noInternetConnection()
}
