/*
 * Shows a full-screen WebView that loads the fixed download address and never reads the launching
 * Intent. The test shows the SDK starting it when no activity can resolve the companion app's
 * link.
 */
package com.obnetra.share.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The companion app's download page, shown when the app is not installed. */
public class MLifeWebActivity extends Activity {

    public static final String DOWNLOAD_URL = "https://share.example/download";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(DOWNLOAD_URL);
    }
}
