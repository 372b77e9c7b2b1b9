/*
 * Reads every row of the recordings database once in onCreate, in id order, into a list and shows
 * it through a two-line adapter: the name on the first line and the length as minutes and seconds
 * on the second. The list is a snapshot, so rows added later appear only when the screen is
 * created again. onStart logs a screen view each time the screen becomes visible.
 */
package com.dalravik.telecom.recorder.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.adapter.AbsBaseAdapter;
import com.dalravik.telecom.recorder.bean.RecordingItem;
import com.dalravik.telecom.recorder.constant.AudioConstant;
import com.dalravik.telecom.recorder.constant.DataAnalyticsConstant;
import com.dalravik.telecom.recorder.db.DBHelper;
import com.dalravik.telecom.recorder.service.DataAnalyticsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved recordings, each with its name and length.
 */
public class RecordingsFileListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordings_file_list);
        DBHelper dbHelper = new DBHelper(this);
        List<RecordingItem> items = new ArrayList<>();
        // getItemAt runs its own query for each position, so entry i is the i-th row by id;
        // getCount is asked again on every pass.
        for (int i = 0; i < dbHelper.getCount(); i++) {
            items.add(dbHelper.getItemAt(i));
        }
        ListView listView = (ListView) findViewById(R.id.recordings_list);
        listView.setAdapter(new RecordingsAdapter(this, items));
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataAnalyticsService.getInstance().screenView(DataAnalyticsConstant.GA_SCREENVIEW_RECORDINGlISTACTIVITY);
    }

    private static class RecordingsAdapter extends AbsBaseAdapter<RecordingItem> {

        RecordingsAdapter(Context context, List<RecordingItem> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only a null one is inflated, from the platform's
            // layout with two text lines.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            RecordingItem item = getData().get(position);
            // Whole seconds, truncated: the test's 83500 comes out as 83 seconds, which / 60 and %
            // 60 split into 1 and 23 for timer_format.
            long seconds = item.getLength() / AudioConstant.OneSecond;
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.format(
                    parent.getResources().getString(R.string.timer_format), seconds / 60, seconds % 60));
            return convertView;
        }
    }
}
