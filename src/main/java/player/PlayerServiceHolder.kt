/*
 * A process-wide singleton holding a nullable RocksPlayerService reference and a nullable artwork
 * bitmap.
 */
package player

import android.graphics.Bitmap
import com.ixrovel.addownplayer.RocksPlayerService

object PlayerServiceHolder {
    var service: RocksPlayerService? = null
    var artwork: Bitmap? = null
}
