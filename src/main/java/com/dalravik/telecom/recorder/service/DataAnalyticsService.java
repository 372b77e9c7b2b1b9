/*
 * One shared instance writes every event and screen view to the Android log, tagged with the
 * tracking id given to init and prefixed with the product name and channel. Until init runs, the
 * tag and the prefix fields are null.
 */
package com.dalravik.telecom.recorder.service;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics server, which is not part of the project: every hit goes to the
 * Android log, tagged with the tracking id.
 */
public class DataAnalyticsService {

    private static final DataAnalyticsService INSTANCE = new DataAnalyticsService();

    private String mTrackingId;
    private String mChannel;
    private String mProductName;

    public static DataAnalyticsService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String trackingId, String channel, String productName) {
        this.mTrackingId = trackingId;
        this.mChannel = channel;
        this.mProductName = productName;
    }

    public void submitEvent(String category, String action, String label) {
        // Logged as product (channel) event: category, action, label; an empty label, which
        // SettingActivity passes, leaves the line ending in a comma and a space.
        Log.i(mTrackingId, mProductName + " (" + mChannel + ") event: " + category + ", " + action + ", " + label);
    }

    public void screenView(String screenName) {
        Log.i(mTrackingId, mProductName + " (" + mChannel + ") screen: " + screenName);
    }
}
