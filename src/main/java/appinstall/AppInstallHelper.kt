/*
 * Opens other apps by package name. launchApp starts the app's launch intent and does nothing for
 * a null name or an app without one. openInstallPage opens the market: link and falls back to the
 * store's web page when no app handles it.
 */
package appinstall

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppInstallHelper {
    fun launchApp(context: Context, packageName: String?) {
        context.packageManager.getLaunchIntentForPackage(packageName ?: return)?.let { context.startActivity(it) }
    }

    fun openInstallPage(context: Context, packageName: String?) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
