/*
 * Inflates dialog_custom_alert once in the constructor and keeps its views, which the setters fill
 * by resource id. The window's own title is removed, so only the layout's title shows. Both
 * buttons go through setButton, which differs only in the which code passed on.
 */
package com.dalravik.telecom.recorder.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.telecom.recorder.R;

/**
 * A dialog with a title, an image, a message and two buttons. The buttons may be set after show();
 * a click calls the listener, then dismisses the dialog.
 */
public class CustomAlertDialog extends Dialog {

    private TextView mTitle;
    private TextView mMessage;
    private ImageView mImage;
    private Button mPositiveButton;
    private Button mNegativeButton;

    public CustomAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mMessage = (TextView) findViewById(R.id.dialog_message);
        mImage = (ImageView) findViewById(R.id.dialog_image);
        mPositiveButton = (Button) findViewById(R.id.dialog_positive);
        mNegativeButton = (Button) findViewById(R.id.dialog_negative);
    }

    /**
     * Overrides Dialog.setTitle so the title goes into the layout's text view instead of the
     * removed window title.
     */
    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public void setMessage(int messageId) {
        mMessage.setText(messageId);
    }

    public void setImage(int drawableId) {
        mImage.setImageResource(drawableId);
    }

    public void setPositiveButton(int textId, OnClickListener listener) {
        setButton(mPositiveButton, textId, listener, BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        setButton(mNegativeButton, textId, listener, BUTTON_NEGATIVE);
    }

    private void setButton(Button button, int textId, final OnClickListener listener, final int which) {
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null, because it is called directly; dismiss comes
                // after it, so the listener still sees the dialog open.
                listener.onClick(CustomAlertDialog.this, which);
                dismiss();
            }
        });
    }
}
