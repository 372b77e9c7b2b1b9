package com.dalravik.telecom.recorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.aplication.DataApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof DataApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_record).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pause_record).getVisibility());
        assertFalse(activity.findViewById(R.id.finish_record).isEnabled());
        assertFalse(activity.findViewById(R.id.view_main_tag).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_ad).getVisibility());
    }
}
