/*
 * Spins an image about its centre with a linear RotateAnimation. Both startAnimation overloads
 * build it through rotate, and stopAnimation removes it.
 */
package com.dalravik.telecom.recorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A tape wheel that turns about its centre.
 */
public class WheelImageView extends ImageView {

    public WheelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns without end, one turn every msPerTurn milliseconds.
     */
    public void startAnimation(long msPerTurn, boolean clockwise) {
        // One turn repeated forever: a sweep of 360 degrees, negative for anticlockwise, every
        // msPerTurn.
        rotate(msPerTurn, clockwise, 1, Animation.INFINITE);
    }

    /**
     * Turns the given number of times, then stops.
     */
    public void startAnimation(long msPerTurn, boolean clockwise, int turns) {
        // A single run that covers all the turns: 500 ms per turn and 3 turns sweep 1080 degrees
        // in 1500 ms, with no repeats.
        rotate(msPerTurn * turns, clockwise, turns, 0);
    }

    public void stopAnimation() {
        clearAnimation();
    }

    private void rotate(long duration, boolean clockwise, int turns, int repeatCount) {
        // 0.5f relative to the view itself puts the pivot at the view's centre.
        RotateAnimation animation = new RotateAnimation(0, (clockwise ? 360 : -360) * turns,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setRepeatCount(repeatCount);
        // Linear, so the speed stays even and the repeats join without a pause.
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }
}
