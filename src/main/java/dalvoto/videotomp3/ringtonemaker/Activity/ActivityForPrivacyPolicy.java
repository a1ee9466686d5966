/*
 * Shows the privacy policy page in a WebView with JavaScript enabled. It first applies one of two
 * themes, chosen from the theme type that RemotConfigUtils returns, before the layout is inflated.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import dalvoto.videotomp3.ringtonemaker.R;
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils;

public final class ActivityForPrivacyPolicy extends AppCompatActivity {

    public ActivityForPrivacyPolicy() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer themeType = RemotConfigUtils.Companion.getThemeType(this);
        // A null theme type, or any value other than 1, selects ActivityTheme2. The theme is
        // applied before setContentView so that the inflated views use it.
        this.setTheme(themeType != null && themeType == 1 ? R.style.ActivityTheme : R.style.ActivityTheme2);
        this.setContentView(R.layout.activity_for_privacy_policy);
        ((WebView)this.findViewById(R.id.webView)).getSettings().setJavaScriptEnabled(true);
        ((WebView)this.findViewById(R.id.webView)).loadUrl("https://www.appsite.example/privacy-policy");
    }
}
