/*
 * Shows the web page named by the "url" extra in a WebView, with a theme chosen from a remote
 * config value. Back presses step through the WebView's history before leaving the screen. The
 * WebView client loads only http and https addresses in the view and drops every other scheme.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils

class ActivityForPinterest : AppCompatActivity() {
    override fun onBackPressed() {
        // If the WebView has pages to go back to, Back returns to the previous page; otherwise the
        // activity handles Back as usual.
        if(findViewById<WebView>(R.id.webView)?.canGoBack() == true){
            findViewById<WebView>(R.id.webView).goBack()
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val themeType = RemotConfigUtils.getThemeType(this@ActivityForPinterest)
        setTheme(if(themeType==1) R.style.ActivityTheme else R.style.ActivityTheme2)
        setContentView(R.layout.activity_for_privacy_policy)

        // JavaScript and the chrome client are set up before any page is loaded.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        // If the extra or the URL is missing, no page is loaded.
        intent.extras?.let{
            it.getString("url")?.let{ url->
                findViewById<WebView>(R.id.webView).loadUrl(url)
            }
        }
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any "https" address also starts with "http", so the first check covers both.
                // Other schemes return true, so the WebView neither loads them nor hands them to
                // anything else.
                return if (url.startsWith("http") || url.startsWith("https")) {
                    super.shouldOverrideUrlLoading(view, url)
                } else true
            }
        }
    }
}
