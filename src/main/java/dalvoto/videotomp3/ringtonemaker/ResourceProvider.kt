/*
 * Gives the app one shared object for reading resources, system services and display size, and for
 * showing styled toasts through the Toasty library. Every member resolves against
 * AppContextImpl.mContext at call time rather than caching it. The toast methods share mToast:
 * each one cancels the toast shown before it, then builds, stores and shows a new one, so a fast
 * series of messages replaces rather than queues.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.widget.Toast

import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import es.dmoral.toasty.Toasty

class ResourceProvider private constructor() {
    /**
     * Holds the last toast shown so the next show call can cancel it; the isInitialized check
     * covers the first call, when nothing has been assigned yet.
     */
    private lateinit var mToast: Toast
    /**
     * Looked up from the context on every access instead of being stored.
     */
    val audioManager: AudioManager
        get() {
            return AppContextImpl.mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }

    val connectivityManager: ConnectivityManager
        get() {
            return AppContextImpl.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

    val resources: Resources
        get() {
            return AppContextImpl.mContext.getResources()
        }

    @ColorInt
    fun getColor(@ColorRes resId: Int): Int {
        return ContextCompat.getColor(AppContextImpl.mContext, resId)
    }

    fun getColorDrawable(@ColorRes resId: Int): Drawable {
        return ColorDrawable(getColor(resId))
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known colour name and
     * throws on anything else, so "#FF0000" yields a red drawable while "xyz" or null yields null.
     */
    fun getColorDrawable(color: String?): Drawable? {
        if (color != null) {
            try {
                return ColorDrawable(Color.parseColor(color))
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }

    /**
     * Only the first argument is guarded; defaultColor is parsed outside the try, so an unparsable
     * default throws to the caller.
     */
    fun getColorFromStringColor(color: String?, defaultColor: String): Int {
        if (color != null) {
            try {
                return Color.parseColor(color)
            } catch (e: Exception) {
            }
        }
        return Color.parseColor(defaultColor)
    }

    /**
     * Returns the dimension already scaled to pixels as a float.
     */
    fun getDimension(@DimenRes resId: Int): Float {
        return resources.getDimension(resId)
    }

    /**
     * Rounds the scaled value to whole pixels, giving at least one pixel for any nonzero
     * dimension.
     */
    fun getDimensionPixelSize(@DimenRes resId: Int): Int {
        return resources.getDimensionPixelSize(resId)
    }

    /**
     * Sizes come from the application resources' display metrics, in pixels.
     */
    val displayHeight: Int
        get() {
            return resources.displayMetrics.heightPixels
        }
    val displayWidth: Int
        get() {
            return resources.displayMetrics.widthPixels
        }

    fun getDrawable(@DrawableRes resId: Int): Drawable? {
        return ContextCompat.getDrawable(AppContextImpl.mContext, resId)
    }

    /**
     * The context is asserted non-null, so passing null throws a NullPointerException here.
     */
    fun getDrawable(context: Context?, @DrawableRes resId: Int): Drawable? {
        return ContextCompat.getDrawable(context!!, resId)
    }

    /**
     * A missing font resource yields null instead of propagating Resources.NotFoundException.
     */
    fun getFont(@FontRes resId: Int): Typeface? {
        var typeface: Typeface? = null
        try {
            typeface = ResourcesCompat.getFont(AppContextImpl.mContext, resId)
        } catch (e: Resources.NotFoundException) {
        }
        return typeface
    }

    /**
     * Looks the name up only within the app's own package; Android returns 0 when no such resource
     * exists.
     */
    fun getIdentifier(name: String?, defType: String?): Int {
        return resources.getIdentifier(
            name,
            defType,
            AppContextImpl.mContext.getPackageName()
        )
    }

    fun getInteger(resId: Int): Int {
        return resources.getInteger(resId)
    }

    fun getQuantityString(@PluralsRes resId: Int, quantity: Int): String {
        return resources.getQuantityString(resId, quantity)
    }

    // Uses the singular form for values up to 1 and the plural form above.
    fun getQuantityString(@PluralsRes resId: Int, d: Double): String {
        val resources = resources
        val quantityString: String
        // The double never reaches the resource; it only picks quantity 1 or 2, so 0.5 and 1.0
        // select the form for 1 while 1.5 or 3.0 select the form for 2.
        quantityString = if (d <= 1.0) {
            resources.getQuantityString(resId, 1)
        } else {
            resources.getQuantityString(resId, 2)
        }
        return quantityString
    }

    /**
     * The values fill the format placeholders of whichever plural form the quantity selects.
     */
    fun getQuantityString(id: Int, quantity: Int, vararg value: Any): String {
        return resources.getQuantityString(id, quantity, *value)
    }

    fun getString(@StringRes resId: Int): String {
        return AppContextImpl.mContext.getString(resId)
    }

    fun getString(@StringRes resId: Int, vararg formatArgs: Any): String {
        return AppContextImpl.mContext.getString(resId, *formatArgs)
    }

    fun getStringArray(@ArrayRes resId: Int): Array<String> {
        return resources.getStringArray(resId)
    }

    /**
     * AppCompatResources can load vector drawables on platform versions where ContextCompat alone
     * may not.
     */
    fun getVectorDrawable(@DrawableRes resId: Int): Drawable? {
        return AppCompatResources.getDrawable(AppContextImpl.mContext, resId)
    }

    /**
     * Cancels any earlier toast before showing the new one.
     */
    fun showErrorToast(@StringRes resId: Int) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        val context = AppContextImpl.mContext
        mToast = Toasty.error(context, context.getString(resId))
        mToast.show()
    }

    fun showErrorToast(msg: String) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        mToast = Toasty.error(AppContextImpl.mContext, msg)
        mToast.show()
    }

    fun showNormalToast(@StringRes resId: Int) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        val context = AppContextImpl.mContext
        // Builds a toast with no icon, normalColor as tint and defaultTextColor as text colour;
        // duration 0 equals Toast.LENGTH_SHORT.
        mToast = Toasty.custom(
            context,
            context.getString(resId),
            null,
            ContextCompat.getColor(
                context,
                R.color.normalColor
            ),
            ContextCompat.getColor(
                context,
                R.color.defaultTextColor
            ), 0, false
        )
        mToast.show()
    }

    fun showNormalToast(msg: String) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        val context = AppContextImpl.mContext
        mToast = Toasty.custom(
            context, msg, null,
            ContextCompat.getColor(
                context,
                R.color.normalColor
            ),
            ContextCompat.getColor(
                context,
                R.color.defaultTextColor
            ), 0, false
        )
        mToast.show()
    }

    fun showSuccessToast(@StringRes resId: Int) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        val context = AppContextImpl.mContext
        // Passes LENGTH_SHORT explicitly, while the String overload below leaves duration to the
        // library default.
        mToast = Toasty.success(context, context.getString(resId), Toast.LENGTH_SHORT)
        mToast.show()
    }

    fun showSuccessToast(msg: String) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        mToast = Toasty.success(AppContextImpl.mContext, msg)
        mToast.show()
    }

    fun showWarningToast(@StringRes resId: Int) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        val context = AppContextImpl.mContext
        mToast = Toasty.warning(context, context.getString(resId))
        mToast.show()
    }


    fun showWarningToast(msg: String) {
        if (::mToast.isInitialized) {
            mToast.cancel()
        }
        mToast = Toasty.warning(AppContextImpl.mContext, msg)
        mToast.show()
    }

    companion object {
        private const val TAG = "ResourceProvider"
        /**
         * Volatile plus the double null check lets calls after creation skip the lock, while the
         * check inside the lock stops two threads from each creating an instance.
         */
        @Volatile
        private var sInstance: ResourceProvider? = null
        val instance: ResourceProvider
            get() {
                if (sInstance == null) {
                    synchronized(ResourceProvider::class.java) {
                        if (sInstance == null) {
                            sInstance = ResourceProvider()
                        }
                    }
                }
                return sInstance!!
            }
    }
}
