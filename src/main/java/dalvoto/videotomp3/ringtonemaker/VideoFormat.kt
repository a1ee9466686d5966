/*
 * Names video container formats as string constants; all are lower case except threeGP, which is
 * "3GP".
 */
package dalvoto.videotomp3.ringtonemaker

class VideoFormat {
    companion object {
        const val MP4 = "mp4"
        const val AVI = "avi"
        const val MKV = "mkv"
        const val FLV = "flv"

        const val threeGP = "3GP"
        const val MOV = "mov"


    }
}
