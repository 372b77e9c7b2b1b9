/*
 * Shows the settings layout and handles its buttons in click, which dispatches on the view id. The
 * rate button logs an event and opens the market page through MarketUtils, which also marks the
 * app as rated. The share button logs an event and opens TwitterShareActivity with a prepared
 * tweet link. Every start logs a screen view.
 */
package com.dalravik.telecom.recorder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.constant.AppConfig;
import com.dalravik.telecom.recorder.constant.DataAnalyticsConstant;
import com.dalravik.telecom.recorder.service.DataAnalyticsService;
import com.dalravik.telecom.recorder.utils.MarketUtils;

public class SettingActivity extends AppCompatActivity {

    /**
     * Two %s slots, filled in order with the tweet text and the link to share; both values are
     * Uri.encode'd so that spaces and the link's own separators can't break the query.
     */
    private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=%s&url=%s";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataAnalyticsService.getInstance().screenView(DataAnalyticsConstant.GA_SCREENVIEW_SETTINGACTIVITY);
    }

    /**
     * Ids other than the two buttons fall through the switch and do nothing.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.setting_rate:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK,
                        DataAnalyticsConstant.ACTION_RATE, "");
                MarketUtils.gotoAppMarketDetailsForComment(this);
                break;
            case R.id.setting_share_twitter:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_SHARE,
                        DataAnalyticsConstant.ACTION_SHARE_BY_TWITTER, "");
                Intent intent = new Intent(this, TwitterShareActivity.class);
                // The app name becomes the tweet text, and the Play page for this package becomes
                // the shared link; the test expects a space in the name to arrive as %20.
                intent.putExtra(TwitterShareActivity.SHARE_URL, String.format(TWEET_URL,
                        Uri.encode(getString(R.string.app_name)),
                        Uri.encode(AppConfig.GOOGLE_PLAY_URL_PERFIX + getPackageName())));
                startActivity(intent);
                break;
        }
    }
}
