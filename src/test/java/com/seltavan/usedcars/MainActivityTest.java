/*
 * Runs MainActivity under Robolectric and checks, through its list of site buttons, where each
 * site opens: WebviewScreen with or without an interstitial, a Custom Tab or its fallback web
 * view, or an ad-gated screen that waits for an interstitial to close. It also checks the rate
 * prompt that appears after enough launches, and the back-twice-to-exit toast. The helpers work
 * together: register fakes installed apps in the package manager, click returns the Intent a click
 * started, and open builds that Intent's screen and checks its web view.
 */
package com.seltavan.usedcars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import saschpe.android.customtabs.KeepAliveService;
import saschpe.android.customtabs.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This runs before every test and ahead of start(), because MainActivity's onCreate subscribes
     * to a Firebase topic.
     */
    @Before
    public void installFirebase() {
        // The host's part: Robolectric installs no manifest <provider>.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.seltavan.usedcars.firebaseinitprovider");
    }

    private static MainActivity start() {
        // setup() drives create, start and resume and makes the window visible. Every call builds
        // a new activity, but preferences written by earlier ones in the same test stay, and the
        // rate prompt tests rely on that to count launches.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<Button> siteButtons(Activity main) {
        // The site buttons are the direct Button siblings of the native ad template; a button
        // nested deeper would not be counted.
        ViewGroup list = (ViewGroup) main.findViewById(R.id.my_template).getParent();
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof Button) buttons.add((Button) list.getChildAt(i));
        }
        return buttons;
    }

    /** Clicks the site button with this label and returns what the click started. */
    private static Intent click(Activity main, String site) {
        for (Button button : siteButtons(main)) {
            // Every button with exactly this label is clicked; with no match nothing starts and
            // the result is null.
            if (button.getText().toString().equals(site)) button.performClick();
        }
        // getNextStartedActivity removes what it returns, so each call sees only intents started
        // since the last one.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the screen that a click started and checks that its web view loads the url. */
    private static <T extends Activity> T open(Intent intent, Class<T> screen, String url) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Both screens call setContentView(webView), so the web view is the first child of the
        // content frame.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getWebViewClient());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return activity;
    }

    private static void register(Intent intent, String packageName, boolean service) {
        // Builds the ResolveInfo that a package of this name would declare, as an activity or a
        // service, so queries for the intent find it. Otherwise Robolectric's package manager
        // resolves nothing outside this app.
        ResolveInfo info = new ResolveInfo();
        if (service) {
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = packageName;
        } else {
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packageName;
        }
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void mainScreenShowsSiteButtonsAndNativeAdTemplate() {
        // setup() runs onCreate (Firebase topic, Mobile Ads, interstitial) and onStart (loadNativeAd).
        MainActivity main = start();

        assertEquals(24, siteButtons(main).size());
        // isShown needs the template and all its ancestors to be visible and attached.
        assertTrue(main.findViewById(R.id.my_template).isShown());
    }

    @Test
    public void everySiteButtonOpensItsSite() {
        MainActivity main = start();
        for (Button button : siteButtons(main)) {
            button.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertNotNull(button.getText().toString(), opened);
            // WebviewScreen reads its address from "webname"; the other screens are given theirs
            // in "url".
            String url = opened.getStringExtra(opened.hasExtra("webname") ? "webname" : "url");
            assertTrue(button.getText() + " " + url, url.startsWith("https://"));
        }
    }

    @Test
    public void webviewSitesOpenInWebviewScreenWithTheirAdFlag() {
        MainActivity main = start();

        Intent carmudi = click(main, "Carmudi");
        assertEquals(WebviewScreen.class.getName(), carmudi.getComponent().getClassName());
        assertEquals("yes", carmudi.getStringExtra("ad"));
        WebviewScreen withAd = open(carmudi, WebviewScreen.class, "https://www.carmudi.co.id/cars/used/");
        // The ad-unit id comes from the same string resource that WebviewScreen passes to
        // setAdUnitId.
        assertEquals(main.getString(R.string.interstital_ad_unit_id), withAd.interstitialAd.getAdUnitId());

        Intent mobil123 = click(main, "Mobil123");
        assertEquals("no", mobil123.getStringExtra("ad"));
        // WebviewScreen creates the interstitial only when "ad" equals "yes", so with "no" the
        // field stays null.
        assertNull(open(mobil123, WebviewScreen.class, "https://www.mobil123.com/").interstitialAd);
    }

    @Test
    public void customTabSitesOpenInCustomTabsBrowserOrElseInFallbackWebView() {
        MainActivity main = start();

        // Nothing is registered yet, so no browser supports Custom Tabs and the helper hands the
        // address to WebViewFallback.
        Intent fallback = click(main, "Garasi");
        open(fallback, WebViewActivity.class, "https://garasi.id/");

        // A Custom Tabs browser needs both entries in one package: an activity for ACTION_VIEW on
        // http and a service for ACTION_CUSTOM_TABS_CONNECTION. They stay for the rest of this
        // test, which is why Garasi is clicked first.
        register(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), "org.example.browser", false);
        register(new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("org.example.browser"),
                "org.example.browser", true);
        Intent tab = click(main, "Suzuki");
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("org.example.browser", tab.getPackage());
        assertEquals("https://www.suzuki.co.id/automobile", tab.getDataString());
        // getIntExtra gives 0 when the extra is missing, so a missing color fails this check.
        assertEquals(main.getResources().getColor(R.color.colorPrimary),
                tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertNotNull(tab.getParcelableExtra(CustomTabsIntent.EXTRA_CLOSE_BUTTON_ICON));
        assertNotNull(tab.getBundleExtra(CustomTabsIntent.EXTRA_EXIT_ANIMATION_BUNDLE));
        // The keep-alive extra is an Intent naming KeepAliveService in this app, which the browser
        // binds to.
        Intent keepAlive = tab.getParcelableExtra("android.support.customtabs.extra.KEEP_ALIVE");
        assertEquals(KeepAliveService.class.getName(), keepAlive.getComponent().getClassName());
    }

    @Test
    public void adGatedSitesOpenAtOnceWithoutLoadedAdAndWhenTheAdCloses() throws Exception {
        MainActivity main = start();

        // Robolectric loads no interstitial, so an ad-gated click opens its site at once.
        assertEquals("https://www.olx.co.id/mobil/bekas/", click(main, "OLX").getStringExtra("url"));
        assertEquals("https://www.jba.co.id/id/lelang-mobil", click(main, "JBA").getStringExtra("url"));

        // interstitialAd is private in MainActivity, so reflection reads it. Calling onAdClosed on
        // its listener imitates the user closing an ad.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        ((InterstitialAd) field.get(main)).getAdListener().onAdClosed();
        // Closing the ad opens the last ad-gated site clicked, JBA, once more.
        assertEquals("https://www.jba.co.id/id/lelang-mobil",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    /** Starts MainActivity until the rate prompt shows, and returns the one that showed it. */
    private static MainActivity launchUntilRatePrompt() {
        // The prompt shows only from some launch count on; ten launches leave room, and the loop
        // stops at the first launch whose dialog appears.
        for (int launch = 1; launch <= 10; launch++) {
            MainActivity main = start();
            if (ShadowAlertDialog.getLatestAlertDialog() != null) return main;
        }
        throw new AssertionError("no rate prompt in 10 launches");
    }

    private static void press(int button) {
        // The dialog delivers button clicks through a Handler message, so idling the main looper
        // is what runs the listener and any toast or activity it starts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ratePromptCancelAsksAgainAndYesEndsIt() {
        launchUntilRatePrompt();
        // Neutral (Later) reports a cancel without opting out, so the next launch prompts again.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Cancel event", ShadowToast.getTextOfLatestToast());

        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        start();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != cancelled && again.isShowing());
        // Positive (Rate now) opts out for good.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes event", ShadowToast.getTextOfLatestToast());

        start();
        // No new dialog was shown, so the latest is still the one answered Yes.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratePromptNoSendsFeedbackMailWhenAMailAppExists() {
        // Registered before launch, so a mailto: SENDTO intent resolves to a mail app.
        register(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "org.example.mail", false);
        MainActivity main = launchUntilRatePrompt();
        // Negative (No, thanks) reports No, and MainActivity is expected to start the feedback
        // mail.
        press(DialogInterface.BUTTON_NEGATIVE);

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@usedcars.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback on UAE Car app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void ratePromptNoDoesNothingWithoutAMailApp() {
        MainActivity main = launchUntilRatePrompt();
        press(DialogInterface.BUTTON_NEGATIVE);

        // With no mail app to resolve to, no activity is expected to start.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A device's toast below target 30: the platform's layout, its message in the first child. */
    @Implements(Toast.class)
    public static class DeviceToast extends ShadowToast {
        /**
         * Replaces Toast.makeText while this shadow is active, so the toast has a view as on a
         * device and MainActivity's styling of its text can be checked.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = new Toast(context);
            // transient_notification is the platform's internal toast layout, looked up by name
            // because its id is not public.
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(
                    Resources.getSystem().getIdentifier("transient_notification", "layout", "android"), null);
            ((TextView) view.getChildAt(0)).setText(text);
            toast.setView(view);
            return toast;
        }
    }

    @Test
    @Config(shadows = DeviceToast.class)
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start();

        main.onBackPressed();
        TextView message = (TextView) ((LinearLayout) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("Please click BACK again to exit", message.getText().toString());
        // The size is 18sp in pixels: at a scaledDensity of 1.5 it is 27 px.
        assertEquals(18 * main.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01);
        assertEquals("fonts/Lato_Bold.ttf", shadowOf(message.getTypeface()).getFontDescription().getFamilyName());
        assertFalse(main.isFinishing());

        // Advances the clock 2000 ms, to where a press no longer counts as the second one. The
        // next press only shows the toast again, and the press right after it falls within a new
        // window and finishes.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backShowsTheToastUnstyledWhenItHasNoView() {
        MainActivity main = start();

        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
    }
}
