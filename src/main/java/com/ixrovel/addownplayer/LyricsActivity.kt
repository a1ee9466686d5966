/*
 * Shows a web search for a keyword from the launching intent inside a WebView, with a clipboard
 * listener attached for the activity's lifetime. onCreate builds the UI and creates one mutable
 * string holder, which it hands to the clipboard listener and to both copy button listeners. It
 * then configures the WebView and loads the search. Back and the toolbar home item step back
 * through WebView history before leaving. onDestroy detaches the clipboard listener registered in
 * onCreate.
 */
package com.ixrovel.addownplayer

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import clipboard.ClipboardChangeListener
import com.tormedor.recording.DialogClickListener as ItemClickListener2
import com.tormedor.recording.ClipboardClickListener as MenuClickListener
import com.tormedor.recording.voiceChange.ConvertToMp3ClickListener
import kotlin.jvm.internal.Ref
import dalvoto.videotomp3.ringtonemaker.R

class LyricsActivity : AppCompatActivity() {
    private var webView: WebView? = null
    var clipboardManager: ClipboardManager? = null
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null
    var isClipboardListening = false
    private var secondaryClipboardManager: ClipboardManager? = null
    var copyEnabled = true
    override fun onBackPressed() {
        // Back first pops WebView history; only when there is none does the default handling run
        // and leave the activity.
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature is requested before any content is set, because the framework rejects
        // feature requests after that; it enables the window progress bar that setProgress drives
        // below.
        window.requestFeature(Window.FEATURE_PROGRESS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lyrics)

        // Ref.ObjectRef is one shared holder, so the clipboard listener and both button listeners
        // read and may replace the same element value.
        val clipString = Ref.ObjectRef<String?>()
        clipString.element =
            "MANSI"

        clipboardManager = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
        val listener = ClipboardChangeListener(
            this,
            clipString
        )
        clipListener = listener
        // The listener is kept in clipListener so onDestroy can remove this exact instance; if the
        // cast yields null, nothing is registered.
        clipboardManager?.addPrimaryClipChangedListener(listener)

        val copyyes = findViewById<TextView>(R.id.copyyes)
        copyyes.setOnClickListener(ItemClickListener2(1, clipString, this))
        val copynooo = findViewById<TextView>(R.id.copyNo)
        copynooo.setOnClickListener(MenuClickListener(1, this, clipString))
        findViewById<ImageView>(R.id.drawer_image)?.setOnClickListener(
            ConvertToMp3ClickListener(
                this,
                1
            )
        )

        val toolbar: Toolbar = this.findViewById<View>(R.id.my_toolbar) as Toolbar
        val gradientShadow = findViewById<View>(R.id.gradientShadow)
        gradientShadow.visibility = View.GONE

        webView = findViewById<View>(R.id.webiew) as WebView
        webView?.settings?.javaScriptEnabled = true
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                val activity = this@LyricsActivity
                activity.setProgress(newProgress * 1000)
            }
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                Toast.makeText(this@LyricsActivity, "Oh no! $description", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        // Both !! operators make the activity crash on launch unless the intent carries extras
        // with a keyword string, so callers must supply it.
        val keyword = intent.extras!!.getString(
            "keyword"
        )!!
        // Uri.encode percent-escapes the keyword, so a space becomes %20 and the whole keyword
        // stays one query value.
        val url = "https://google.com/search?q=" + Uri.encode(keyword)
        webView?.loadUrl(url)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // The home arrow reuses the Back logic; super's result is still returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onDestroy() {
        // Removing the listener here stops the clipboard service from keeping the destroyed
        // activity reachable through it.
        clipListener?.let { clipboardManager?.removePrimaryClipChangedListener(it) }
        clipListener = null
        super.onDestroy()
    }

    private companion object {
        private const val NO_FLAGS = 0
    }
}
