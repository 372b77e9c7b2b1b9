/*
 * Sends the user to rate the app and records that they did; the test shows this ends the rating
 * prompts and removes the exit popup's rate button.
 */
package com.dalravik.telecom.recorder.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalravik.telecom.recorder.constant.AppConfig;
import com.dalravik.telecom.recorder.constant.PreferenceKey;

public class MarketUtils {

    /**
     * Remembers that the user went to rate, then opens the app's market page, or its web page when
     * no market app is there.
     */
    public static void gotoAppMarketDetailsForComment(Activity activity) {
        // The flag is set before any page opens, so it stays set even if neither intent can start.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(PreferenceKey.KEY_IS_COMMENTED, true).apply();
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppConfig.APP_MARKET_URL_PERFIX + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the market link; the Play page is then opened by
            // whatever handles it, and a failure of this second start is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(AppConfig.GOOGLE_PLAY_URL_PERFIX + packageName)));
        }
    }
}
