/*
 * Counts app launches in the shared settings and shows a rating dialog on every seventh launch.
 * Rate and No, thanks both set "dontshowagain", which makes app_launched return at once from then
 * on. Later only closes the dialog, so the count keeps running and the dialog comes back seven
 * launches on.
 */
package com.zentaria.taicalendar.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Counts the launches and, from the given launch on, asks once a while to rate the app.
 */
public class AppRater {

    private final static int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context mContext) {
        if (SharedPreferenceHelper.getSharedBooleanPref(mContext, "dontshowagain", false)) {
            return;
        }

        // The count is stored after the increment, so the first launch stores 1.
        int launchCount = SharedPreferenceHelper.getSharedIntPref(mContext, "launch_count", 0) + 1;
        SharedPreferenceHelper.setSharedIntPref(mContext, "launch_count", launchCount);

        // A count of 7 or 14 gives a remainder of 0 and prompts; 8 through 13 do not.
        if (launchCount % LAUNCHES_UNTIL_PROMPT == 0) {
            showRateDialog(mContext);
        }
    }

    private static void showRateDialog(final Context mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this calendar, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferenceHelper.setSharedBooleanPref(mContext, "dontshowagain", true);
                        // The market: scheme opens the store page for this package name;
                        // dontshowagain is already saved by the line above.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mContext.getPackageName())));
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferenceHelper.setSharedBooleanPref(mContext, "dontshowagain", true);
                    }
                })
                .setNeutralButton("Later", null)
                .show();
    }
}
