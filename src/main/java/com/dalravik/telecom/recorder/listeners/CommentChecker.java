/*
 * Counts a stored number down on each checkShow. When it reaches zero, checkShow resets it to
 * three and posts a rating prompt to the main screen to run a second later. Once the rated flag is
 * set, which MarketUtils does, checkShow returns at once. checkClear cancels a posted prompt
 * before it runs.
 */
package com.dalravik.telecom.recorder.listeners;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalravik.telecom.recorder.activity.MainActivity;
import com.dalravik.telecom.recorder.constant.PreferenceKey;

/**
 * Asks for a rating every few resumes of the main screen, until the user has gone to rate.
 */
public class CommentChecker {

    private static final int RESUMES_PER_PROMPT = 3;
    private static final int PROMPT_DELAY = 1000;

    private MainActivity mActivity;
    /**
     * The prompt posted to the main screen and not shown yet; checkClear drops it.
     */
    private Runnable mPendingPrompt;

    public CommentChecker(MainActivity activity) {
        this.mActivity = activity;
    }

    public void checkShow() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        if (preferences.getBoolean(PreferenceKey.KEY_IS_COMMENTED, false)) {
            return;
        }
        // A missing count starts at 3, so successive calls store 2, then 1, then reach 0; every
        // third call posts the prompt.
        int remain = preferences.getInt(PreferenceKey.KEY_REMAIN_NO_COMMENT_COUNT, RESUMES_PER_PROMPT) - 1;
        if (remain > 0) {
            preferences.edit().putInt(PreferenceKey.KEY_REMAIN_NO_COMMENT_COUNT, remain).apply();
            return;
        }
        preferences.edit().putInt(PreferenceKey.KEY_REMAIN_NO_COMMENT_COUNT, RESUMES_PER_PROMPT).apply();
        mPendingPrompt = new Runnable() {
            @Override
            public void run() {
                // checkClear or a newer prompt replaces mPendingPrompt, so a stale runnable no
                // longer finds itself current and does nothing.
                if (mPendingPrompt == this) {
                    mPendingPrompt = null;
                    mActivity.showCommentDialog();
                }
            }
        };
        mActivity.postToUIThreadDelayed(mPendingPrompt, PROMPT_DELAY);
    }

    public void checkClear() {
        mPendingPrompt = null;
    }
}
