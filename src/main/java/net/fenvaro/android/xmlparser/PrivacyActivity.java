/*
 * Builds the whole screen in code as a single WebView and loads the address that the starting
 * intent carries.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page given in the privacy_url extra.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Callers must put the page address in the privacy_url extra, because nothing else
        // supplies it.
        webView.loadUrl(getIntent().getStringExtra("privacy_url"));
    }
}
