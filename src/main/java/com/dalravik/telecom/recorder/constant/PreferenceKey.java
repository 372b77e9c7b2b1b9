/*
 * Preference key strings for the go-to-comment prompt: whether it was done, a remaining count, and
 * whether the dialog is hidden.
 */
package com.dalravik.telecom.recorder.constant;

public final class PreferenceKey {

    /**
     * 评论的key值，不可更改
     */
    public static final String KEY_IS_COMMENTED = "KEY_IS_COMMENTED";
    public static final String KEY_REMAIN_NO_COMMENT_COUNT = "KEY_REMAIN_NO_COMMENT_COUNT";
    public static final String KEY_HIDE_GOTO_COMMENT_DLG = "KEY_HIDE_GOTO_COMMENT_DLG";//是否关闭去评论的dialog

}
