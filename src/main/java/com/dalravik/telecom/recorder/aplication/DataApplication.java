/*
 * Runs once when the application process starts. It initialises the Facebook SDK and then the
 * analytics service. It chooses either the free or the pro tracking id, along with the matching
 * app name resource, and passes them to DataAnalyticsService together with the Google Play
 * channel.
 */
package com.dalravik.telecom.recorder.aplication;

import android.app.Application;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.constant.AppConfig;
import com.dalravik.telecom.recorder.service.DataAnalyticsService;
import com.facebook.FacebookSdk;

public class DataApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        String trackingId;
        String productName;
        if ("version_google_play_free".startsWith("version_google_play_free")) {
            // google play 版本
            trackingId = AppConfig.GA_TRACKINGID;
            productName = getString(R.string.app_name);
        } else {
            // pro版本
            trackingId = AppConfig.GA_PRO_TRACKINGID;
            productName = getString(R.string.app_name_pro);
        }
        // This runs after the Facebook SDK call and receives the Application itself as the
        // context.
        DataAnalyticsService.getInstance().init(this, trackingId, AppConfig.CHANNEL_GOOGLEPLAY, productName);
    }
}
