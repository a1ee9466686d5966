/*
 * Puts a list of video frame bitmaps into seven frame thumbnails, choosing each view by the
 * bitmap's position in the list.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.graphics.Bitmap
import android.widget.ImageView

// Bitmaps 1..7 go to the seven frame views; bitmap 0 is not shown
fun setImages(
    img_arr: ArrayList<Bitmap>,
    imageFirstFrame: ImageView,
    imageSecondFrame: ImageView,
    imageThirdFrame: ImageView,
    imageFourthFrame: ImageView,
    imageFifthFrame: ImageView,
    imageSixthFrame: ImageView,
    imageSeventhFrame: ImageView
) {
    // Indices past 7 match no branch either. For example, a list of 5 bitmaps sets frames one to
    // four and leaves the last three views as they were.
    for (i in img_arr.indices) {
        when (i) {
            1 -> imageFirstFrame.setImageBitmap(img_arr.get(i))
            2 -> imageSecondFrame.setImageBitmap(img_arr.get(i))
            3 -> imageThirdFrame.setImageBitmap(img_arr.get(i))
            4 -> imageFourthFrame.setImageBitmap(img_arr.get(i))
            5 -> imageFifthFrame.setImageBitmap(img_arr.get(i))
            6 -> imageSixthFrame.setImageBitmap(img_arr.get(i))
            7 -> imageSeventhFrame.setImageBitmap(img_arr.get(i))
        }
    }
}
