/*
 * Checks that TwitterShareActivity loads the URL from its SHARE_URL extra into its WebView and
 * lets ordinary pages load. On reaching the tweet-complete page it shows share_success, sets
 * RESULT_OK and finishes. Without the extra it closes at once.
 */
package com.dalravik.telecom.recorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalravik.telecom.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareActivityTest {

    private static final String SHARE = "https://twitter.com/intent/tweet?text=Sound%20Recorder";

    @Test
    public void theTweetCompletePageEndsTheShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterShareActivity.class)
                .putExtra(TwitterShareActivity.SHARE_URL, SHARE);
        TwitterShareActivity activity = Robolectric.buildActivity(TwitterShareActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(SHARE, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning false lets the WebView load an ordinary page itself, and the activity stays
        // open.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://twitter.com/login"));
        assertFalse(activity.isFinishing());
        // The tweet-complete address, query string included, returns true and ends the share.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://twitter.com/intent/tweet/complete?id=1"));
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noShareUrlClosesAtOnce() {
        // Without the SHARE_URL extra the activity is finishing by the end of setup.
        assertTrue(Robolectric.buildActivity(TwitterShareActivity.class).setup().get().isFinishing());
    }
}
