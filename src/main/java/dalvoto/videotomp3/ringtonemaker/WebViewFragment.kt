/*
 * Shows a WebView pointed at the URL from RemotConfigUtils.getYoutubeTrendingVideo. JavaScript is
 * enabled, and a plain WebViewClient keeps link navigation inside the view. The page loads once
 * unconditionally and again when NetworkUtils reports the device online; offline, the connection
 * bottom sheet appears instead. Every onStart shows an interstitial if InterstitialAdSingeleton
 * holds one.
 */
package dalvoto.videotomp3.ringtonemaker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.tormedor.recording.InterstitialAdSingeleton

class WebViewFragment : Fragment() {

    /**
     * requireActivity throws if the fragment is not attached.
     */
    private fun showNetworkDialog() {
        Utils.showConnectionBottomSheet(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onStart() {
        super.onStart()


            // Runs on every start, including a return from the background, so any loaded ad is
            // shown each time.
            if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null) {
                Utils.showInterstitialAd(activity, "WebViewFragment", null)
            }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var webView = view.findViewById<WebView>(R.id.webview)
        webView?.loadUrl(RemotConfigUtils.getYoutubeTrendingVideo(requireContext()))

        var webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()



        // Offline, the earlier unconditional load stays in place and the bottom sheet opens over
        // it.
        if (NetworkUtils.isDeviceOnline(requireContext())) {
            webView.loadUrl(RemotConfigUtils.getYoutubeTrendingVideo(requireContext()))

            var webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webView.webViewClient = WebViewClient()
        } else {
            showNetworkDialog()
        }
    }
}
