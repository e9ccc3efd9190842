package com.seltavan.usedcars;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the site in "webname" in a WebView; with "ad" set to "yes" it also shows an interstitial
 * as soon as one has loaded.
 */
public class WebviewScreen extends AppCompatActivity {

    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient a link would leave the app for the browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webname"));

        if ("yes".equals(getIntent().getStringExtra("ad"))) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstital_ad_unit_id));
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
