/*
 * Stand-in for the RateThisApp library, which no registry here serves: counts the app's launches
 * and, from LAUNCH_TIMES on, asks for a rating at each launch until the user answers Yes or No.
 */
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    /** The launch count from which the prompt shows. */
    private static final int LAUNCH_TIMES = 5;
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static Callback callback;

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    /** Counts one launch. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES) {
            return false;
        }
        // The callback is read when a button is pressed, so one set after this call is the one used.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    if (callback != null) callback.onCancelClicked();
                    return;
                }
                prefs.edit().putBoolean(KEY_OPT_OUT, true).apply();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent store = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName()));
                    if (store.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(store);
                    }
                    if (callback != null) callback.onYesClicked();
                } else if (callback != null) {
                    callback.onNoClicked();
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", listener)
                .setNegativeButton("No, thanks", listener)
                .setNeutralButton("Later", listener)
                .show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }
}
