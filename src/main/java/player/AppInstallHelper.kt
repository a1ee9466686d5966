package player

import android.graphics.Bitmap
import com.ixrovel.addownplayer.RocksPlayerService

object AppInstallHelper {
    var playerService: RocksPlayerService? by AppLauncher::service
    var bitmap: Bitmap? by AppLauncher::artwork
}
