/*
 * Receives artist and album lists through separate callbacks; either list may arrive as null.
 */
package dalvoto.videotomp3.ringtonemaker

import dalvoto.videotomp3.ringtonemaker.DataClass.AlbumDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.ArtistDataClass

interface ArtistListner {
    fun artistFetch(list: ArrayList<ArtistDataClass>?)
    fun albumFetch(list: ArrayList<AlbumDataClass>?)
}
