/*
 * Stand-in for the customtabs helper library (package saschpe.android.customtabs), which no
 * registry here serves: opens a Custom Tab in a browser that supports them, and otherwise hands
 * the address to a fallback.
 */
package saschpe.android.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

public class CustomTabsHelper {

    private static final String EXTRA_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";

    /** Opens an address when no browser on the device supports Custom Tabs. */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    /** Names KeepAliveService, which the browser binds to keep this app's process alive. */
    public static void addKeepAliveExtra(Context context, Intent intent) {
        intent.putExtra(EXTRA_KEEP_ALIVE,
                new Intent().setClassName(context.getPackageName(), KeepAliveService.class.getName()));
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri,
                                     CustomTabFallback fallback) {
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            fallback.openUri(activity, uri);
        } else {
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }
}
