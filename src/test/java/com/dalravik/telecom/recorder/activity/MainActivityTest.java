/*
 * Robolectric tests that drive MainActivity and the screens it opens. They cover the first state
 * of the record controls, the ad button, the back-key exit popup with its rate offer, the rating
 * prompt on every third resume, sharing from settings, and the recordings list. Each test starts
 * from an activity taken through create, start and resume in setUp. Started activities are never
 * launched: the tests read the next started intent and build the target activity themselves.
 */
package com.dalravik.telecom.recorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.aplication.DataApplication;
import com.dalravik.telecom.recorder.constant.AppConfig;
import com.dalravik.telecom.recorder.constant.PreferenceKey;
import com.dalravik.telecom.recorder.db.DBHelper;
import com.dalravik.telecom.recorder.view.CustomAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The market link for this package, built the same way MarketUtils builds it; rate actions are
     * checked against it.
     */
    private static final String MARKET_PAGE = AppConfig.APP_MARKET_URL_PERFIX + "com.dalravik.telecom.recorder";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStartedActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are identified by their target class, and view intents such as the
        // market link by their data string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void startsOnTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DataApplication);
        // Before any recording only the start control shows; finish_record and view_main_tag stay
        // disabled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pause_record).getVisibility());
        assertFalse(activity.findViewById(R.id.finish_record).isEnabled());
        assertFalse(activity.findViewById(R.id.view_main_tag).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_ad).getVisibility());
        // The first hit logged under the tracking id must be a screen view with the expected name,
        // so the application has called init with that id before this.
        assertTrue(ShadowLog.getLogsForTag(AppConfig.GA_TRACKINGID).get(0).msg.endsWith("screen: 主界面"));
    }

    @Test
    public void theAdShowsOnceLoaded() {
        View ad = activity.findViewById(R.id.view_ad);
        // The first click shows no toast; a second click before the main looper runs gets the
        // loading toast; after idling and a toast reset, a click again shows none.
        ad.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        ad.performClick();
        assertEquals(activity.getString(R.string.ad_loading), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        ad.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private PopupWindow pressAKey() {
        // A full back press, down then up; the activity must stay open and show a popup instead of
        // finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void exitPopupOffersRatingUntilRatedThenExit() {
        PopupWindow popup = pressAKey();
        // Choosing to rate must close the popup, open the market page and set the rated flag
        // through MarketUtils.
        popup.getContentView().findViewById(R.id.btn_gotorate).performClick();
        assertFalse(popup.isShowing());
        assertEquals(MARKET_PAGE, nextStartedActivity());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(PreferenceKey.KEY_IS_COMMENTED, false));

        popup = pressAKey();
        // Once the app is rated, the popup has no rate button, its confirm button reads as exit,
        // and clicking it finishes the activity.
        assertNull(popup.getContentView().findViewById(R.id.btn_gotorate));
        Button exit = (Button) popup.getContentView().findViewById(R.id.suretodelete);
        assertEquals(activity.getString(R.string.sure_exit_app), exit.getText().toString());
        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    private void resume() {
        // Each pause and resume counts as one resume; two seconds of idling outlasts the prompt's
        // one-second delay, so a prompt that fell due is showing afterwards.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void ratePromptShowsEveryThirdResumeUntilRated() {
        // With the resume in setUp this is the second, so the countdown from 3 has not reached
        // zero.
        resume();
        assertNull(ShadowDialog.getLatestDialog());
        // The third resume makes the prompt due, but the pause right after it must cancel the
        // posted prompt, so nothing shows after idling.
        controller.pause().resume().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());

        // Resumes four to six; the sixth reaches zero again, and its prompt is left to run.
        controller.resume();
        resume();
        resume();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MARKET_PAGE, nextStartedActivity());

        // After rating, no number of further resumes brings the prompt back.
        ShadowDialog.reset();
        resume();
        resume();
        resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsShareOnTwitter() {
        click(R.id.setting);
        assertEquals(SettingActivity.class.getName(), nextStartedActivity());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_share_twitter).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(TwitterShareActivity.class.getName(), share.getComponent().getClassName());
        // Uri.encode escapes the space in the app name as %20 and escapes the Play link's
        // separators, so the whole link travels as one query value.
        assertEquals("https://twitter.com/intent/tweet?text=Sound%20Recorder&url=https%3A%2F%2Fplay.google.com"
                        + "%2Fstore%2Fapps%2Fdetails%3Fid%3Dcom.dalravik.telecom.recorder",
                share.getStringExtra(TwitterShareActivity.SHARE_URL));
    }

    @Test
    public void recordingsListShowsTheSavedRecordings() {
        // The rows go into the same database file the list screen reads, with lengths in
        // milliseconds.
        DBHelper db = new DBHelper(activity);
        db.addRecording("first.wav", "/r/first.wav", 83500);
        db.addRecording("second.wav", "/r/second.wav", 2000);
        click(R.id.view_open_recordings_file);
        assertEquals(RecordingsFileListActivity.class.getName(), nextStartedActivity());

        ListView list = (ListView) Robolectric.buildActivity(RecordingsFileListActivity.class).setup().get()
                .findViewById(R.id.recordings_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second row added, because rows come back in id order.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("second.wav", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        // 83500 gives 83 whole seconds, which timer_format shows as 01 minutes and 23 seconds.
        assertEquals("01:23", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
    }
}
