/*
 * Shows a menu of used-car listing and motoring sites and opens the one the user taps. It uses one
 * of three routes: starting WebviewScreen with the address in a shared intent's extras, opening
 * the address directly in a custom tab, or showing a full-screen interstitial ad first and opening
 * the tab when the ad closes. onCreate must run before any tap handler, because it builds the
 * shared intent and the interstitial they use. The activity also subscribes to push offers, asks
 * for a rating and opens a feedback email on a refusal, loads a native ad on each start, and needs
 * two Back presses within two seconds to exit.
 */
package com.seltavan.usedcars;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kobakei.ratethisapp.RateThisApp;

import saschpe.android.customtabs.CustomTabsHelper;
import saschpe.android.customtabs.WebViewFallback;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by the first Back press and cleared 2000 ms later; while it is true, the next press
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * url is a field, not a local, because the interstitial's close listener reads it when the ad
     * closes and so opens the address the last handler stored. signal holds the "ad" value in the
     * handlers that pass it instead of a literal.
     */
    String url,signal;

    /**
     * One interstitial is reused: it is loaded in onCreate and reloaded after each close, because
     * a loaded interstitial can be shown only once.
     */
    private InterstitialAd interstitialAd;

    /**
     * One intent to WebviewScreen is shared by all tap handlers. Each handler that starts it first
     * puts both "webname" and "ad", which overwrites the previous tap's values. Handlers that open
     * a custom tab may also put extras, and these stay on the intent until the next start
     * overwrites them.
     */
    Intent intent;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        intent = new Intent(MainActivity.this, WebviewScreen.class);

        // Lets messages sent to the OFFERS topic reach this device, where FirebaseMessagingService
        // posts those that carry a notification payload.
        FirebaseMessaging.getInstance().subscribeToTopic("OFFERS");

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstital_ad_unit_id));
        // Loaded here so an ad can already be ready when runolx or runjba checks isLoaded.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // RateThisApp.onCreate records this launch before showRateDialogIfNeeded decides whether
        // the rating dialog is due.
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
        RateThisApp.setCallback(new RateThisApp.Callback() {
            @Override
            public void onYesClicked() {
                Toast.makeText(MainActivity.this, "Yes event", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNoClicked() {
                // A refusal to rate opens a feedback email draft instead.
                composeEmail();
            }

            @Override
            public void onCancelClicked() {
                Toast.makeText(MainActivity.this, "Cancel event", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Opens a prefilled feedback email. The resolveActivity check skips startActivity when no app
     * handles mailto, so nothing happens then instead of an ActivityNotFoundException.
     */
    public void composeEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@usedcars.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on UAE Car app");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    /**
     * Interstitial route: the extras put below are not read on this path, only the url field is.
     */
    public void runolx(View view) {

        signal = "no";
        url = "https://www.olx.co.id/mobil/bekas/";

        intent.putExtra("webname", "https://www.olx.co.id/mobil/bekas/");
        intent.putExtra("ad", signal);


        // Setting the listener replaces the one from any earlier tap. On close it opens the url
        // field and starts loading the next ad.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                ChromeCustomTab(url);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // With no ad ready, the tab opens at once and nothing here starts a reload, so the ad
        // state stays as onCreate or the last close left it.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            ChromeCustomTab(url);
        }


    }

    /**
     * WebviewScreen route: the address and the ad flag travel as extras on the shared intent.
     */
    public void runmobil123(View view) {

        url = "https://www.mobil123.com/";
        signal = "no";

        intent.putExtra("webname", "https://www.mobil123.com/");
        intent.putExtra("ad", signal);


        startActivity(intent);
    }

    /**
     * Same WebviewScreen route, with "ad" set to "yes"; WebviewScreen decides what the flag does.
     */
    public void runcarmudi(View view) {
        signal = "yes";

        url = "https://www.carmudi.co.id/cars/used/";

        intent.putExtra("webname", "https://www.carmudi.co.id/cars/used/");
        intent.putExtra("ad", signal);

        startActivity(intent);
    }

    public void runoto(View view) {

        signal = "no";

        url = "https://www.oto.com/";

        intent.putExtra("ad", "no");
        intent.putExtra("webname", url);

        startActivity(intent);
    }

    /**
     * Puts extras like the WebviewScreen handlers do but opens a custom tab, so the extras stay on
     * the shared intent unused.
     */
    public void runmobilbekas(View view) {
        signal = "no";

        url = "https://www.mobilbekas.co.id/";

        intent.putExtra("webname", "https://www.mobilbekas.co.id/");

        intent.putExtra("ad", signal);


        ChromeCustomTab(url);
    }

    public void runotomart(View view) {
        signal = "yes";

        url = "https://www.otomart.id/";
        intent.putExtra("ad", "yes");
        intent.putExtra("webname", url);

        startActivity(intent);
    }

    public void runpriceprice(View view) {
        signal = "yes";

        url = "https://id.priceprice.com/mobil/";


        intent.putExtra("webname", "https://id.priceprice.com/mobil/");
        intent.putExtra("ad", signal);


        startActivity(intent);
    }

    /**
     * Opens the tab with a literal address and leaves url and the shared intent unchanged.
     */
    public void runcintamobil(View view) {

        signal = "no";
        ChromeCustomTab("https://cintamobil.com/");
    }

    public void runmitula(View view) {
        signal = "no";
        url = "https://mobil.mitula.co.id/mobil/daihatsu-terios";

        intent.putExtra("webname", "https://mobil.mitula.co.id/mobil/daihatsu-terios");
        intent.putExtra("ad", signal);

        startActivity(intent);
    }

    public void runrajamobil(View view) {
        signal = "yes";
        url = "https://www.rajamobil.com/";
        intent.putExtra("ad", "yes");


        intent.putExtra("webname", url);
        startActivity(intent);
    }

    public void runmobil88(View view) {
        signal = "yes";

        url = "https://www.mobil88.astra.co.id/mobil88/in/search?q=:latest-listing&sort=latest-listing";

        intent.putExtra("webname", "https://www.mobil88.astra.co.id/mobil88/in/search?q=:latest-listing&sort=latest-listing");
        intent.putExtra("ad", signal);

        startActivity(intent);

    }

    public void runotosia(View view) {

        signal = "no";

        url = "https://www.otosia.com/mobil-dijual/";


        intent.putExtra("ad", "no");
        intent.putExtra("webname", url);


        startActivity(intent);
    }

    public void runseva(View view) {

        signal = "yes";

        url = "https://www.seva.id/otomotif/in/oto/mobil/bekas/tipe/c/USEDCARTYPE";

        intent.putExtra("webname", "https://www.seva.id/otomotif/in/oto/mobil/bekas/tipe/c/USEDCARTYPE");
        intent.putExtra("ad", signal);

        startActivity(intent);
    }

    public void runcaroline(View view) {

        signal = "no";



        url = "https://www.caroline.id/beli-mobil/";

        intent.putExtra("ad", "no");
        intent.putExtra("webname", url);



        startActivity(intent);

    }

    public void rungarasi(View view) {
        signal = "no";

        url = "https://garasi.id/";
        intent.putExtra("ad", "no");
        intent.putExtra("webname", url);



        ChromeCustomTab(url);
    }

    public void runcarro(View view) {


        signal = "no";
        url = "https://carro.id/";

        intent.putExtra("ad", "no");
        intent.putExtra("webname", url);


        startActivity(intent);
    }

    /**
     * Same interstitial route as runolx, for a different address.
     */
    public void runjba(View view) {
        signal = "no";
        url = "https://www.jba.co.id/id/lelang-mobil";

        intent.putExtra("webname", "https://www.jba.co.id/id/lelang-mobil");
        intent.putExtra("ad", signal);


        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                ChromeCustomTab(url);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            ChromeCustomTab(url);
        }

    }

    public void runcarsome(View view) {

        signal = "no";

        url = "https://www.carsome.id/";

        intent.putExtra("webname", "https://www.carsome.id/");
        intent.putExtra("ad", signal);

        startActivity(intent);

    }

    public void runotomurah(View view) {

        signal = "no";

        url = "https://otomurah.com/";

        intent.putExtra("webname", "https://otomurah.com/");
        intent.putExtra("ad", signal);

        startActivity(intent);
    }

    /**
     * Direct custom-tab route; url is set, but the tab opens the literal address.
     */
    public void runsuzuki(View view) {
        signal = "no";

        url = "https://www.suzuki.co.id/automobile";

        ChromeCustomTab("https://www.suzuki.co.id/automobile");
    }

    public void runotodriver(View view) {
        signal = "no";

        url = "https://otodriver.com/";

        intent.putExtra("webname", "https://otodriver.com/");
        intent.putExtra("ad", signal);


        startActivity(intent);
    }

    /**
     * Puts "ad" as "yes" but opens a custom tab, so the flag is never delivered.
     */
    public void runotomotif(View view) {
        signal = "yes";

        url = "https://otomotif.kompas.com/";

        intent.putExtra("webname", "https://otomotif.kompas.com/");
        intent.putExtra("ad", signal);

        ChromeCustomTab(url);
    }

    public void rundetik(View view) {

        url = "https://oto.detik.com/";
        signal = "no";

        intent.putExtra("ad", "no");
        intent.putExtra("webname", url);


        startActivity(intent);
    }

    public void runokezone(View view) {

        url = "https://otomotif.okezone.com/";
        signal = "yes";

        intent.putExtra("ad", "yes");
        intent.putExtra("webname", url);


        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including returns from a tab or from WebviewScreen, so a fresh
        // native ad is requested each time the screen comes back.
        loadNativeAd();
    }

    public void loadNativeAd() {
        // Initialization is repeated before every load.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.

                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        // The loaded ad is shown with the default style in the layout's
                        // TemplateView; each later load replaces the ad in it.
                        TemplateView template = findViewById(R.id.my_template);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Second press while the flag is still set: the default handling finishes the activity.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        Toast toast = Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT);
        Typeface font = Typeface.createFromAsset( getAssets(), "fonts/Lato_Bold.ttf");
        // Assumes the toast's view is a LinearLayout whose first child is the message TextView.
        // Restyling relies on that layout. From target 30 a text toast has no view and shows
        // unstyled.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        if (linearLayout != null) {
            TextView messageTextView = (TextView) linearLayout.getChildAt(0);
            messageTextView.setTextSize(18);
            messageTextView.setTypeface(font);
        }
        toast.show();



        // Handler() binds to the main thread's looper here, so the reset runs on the UI thread.
        // For example, presses at 0 ms and 1500 ms exit, but presses at 0 ms and 2500 ms each show
        // the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Builder used by every custom tab: share menu, primary-colour toolbar, page title, and the
     * back arrow as close icon. The icon must be a Bitmap, so the vector is converted first.
     */
    private CustomTabsIntent.Builder getDefaultCustomTabsIntentBuilder() {

        Bitmap backArrow = getBitmapFromVectorDrawable(R.drawable.back);

        return new CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                .setShowTitle(true)
                .setCloseButtonIcon(backArrow);

    }

    private void ChromeCustomTab(String cUrl){


        // The same animation resource is passed for both sides of each transition, so the entering
        // and leaving screens animate alike.
        final CustomTabsIntent intent = getDefaultCustomTabsIntentBuilder()
                .setStartAnimations(MainActivity.this, R.anim.slide_enter, R.anim.slide_enter) // The animations you want to display when the custom tab is shown
                .setExitAnimations(MainActivity.this, R.anim.slide_exit, R.anim.slide_exit) // The animations you want to display when the custom tab is hidden
                .build();
        CustomTabsHelper.addKeepAliveExtra(this, intent.intent);
        // When no browser that supports custom tabs is found, the helper passes the address to
        // WebViewFallback instead.
        CustomTabsHelper.openCustomTab(this, intent, Uri.parse(cUrl), new WebViewFallback());
    }

    /* Support code for Android-Vector-Drawables for API < 21 */
    private Bitmap getBitmapFromVectorDrawable(int drawableId) {
        // AppCompatResources inflates vector drawables on older releases too. A missing drawable
        // returns null, and the caller then passes that null as the close icon.
        Drawable drawable = AppCompatResources.getDrawable(this, drawableId);
        if (drawable == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the drawable is wrapped and mutated so it gets its own state.
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // The bitmap takes the drawable's intrinsic size in pixels; for example, a 24dp vector on
        // a 3x-density screen gives 72 by 72.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or draw would paint at the wrong size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
