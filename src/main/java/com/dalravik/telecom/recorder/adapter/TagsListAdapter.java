/*
 * Binds a list of Marker rows and hands taps on each row's delete icon to a MyCallBack supplied by
 * the owner. Each row shows its 1-based position and its time as minutes and seconds. On every
 * bind the adapter looks up a Marker in MarkerDao by the row's time, so the marker given to the
 * callback is the stored record, not the list element.
 */
package com.dalravik.telecom.recorder.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.bean.Marker;
import com.dalravik.telecom.recorder.db.MakerDBHelper;
import com.dalravik.telecom.recorder.db.dao.MarkerDao;

import java.util.List;

public class TagsListAdapter extends AbsBaseAdapter<Marker> {

    private Context mContext;
    private TagsListAdapter.MyCallBack mCallBack;
    private MarkerDao mDao;


    public TagsListAdapter(Application application, List<Marker> data, MyCallBack callBack) {
        super(application, data);
        mContext = application.getApplicationContext();
        this.mCallBack = callBack;
        // The DAO is built over the shared MakerDBHelper instance and is queried once for every
        // getView call.
        this.mDao = new MarkerDao(MakerDBHelper.getInstance(application));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // The view is inflated with a null parent, so the layout_* attributes on the row root
            // are not applied.
            convertView = inflater.inflate(R.layout.tags_item_view, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.vCount.setText(String.valueOf(position + 1));
        long seconds = getData().get(position).getTime();
        // timer_format receives whole minutes and the remaining seconds. For 125 seconds the
        // arguments are 2 and 5.
        String timerString = String.format(mContext.getResources().getString(R.string.timer_format), seconds / 60, seconds % 60);
        holder.vTime.setText(timerString);

        // The match is by time alone. If two stored markers share the same second, the DAO decides
        // which one comes back.
        final Marker marker = mDao.queryByTime(seconds);

        holder.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and marker are captured when the row is bound, not when it is tapped.
                // The item leaves the backing list before the callback runs. No
                // notifyDataSetChanged is called here, so the callback must refresh the view.
                getData().remove(position);
                mCallBack.onItemWidgetClickListener(v,marker,position);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's three child views in the convertView tag, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        protected TextView vCount;
        protected TextView vTime;
        protected ImageView vDelete;

        public ViewHolder(View view) {
            vCount = (TextView) view.findViewById(R.id.tags_count);
            vTime = (TextView) view.findViewById(R.id.tags_time);
            vDelete = (ImageView) view.findViewById(R.id.tags_delete);
        }

    }

    public interface AdpterCallback{
        void onMarkerDeleted(Marker marker);
    }

    /**
     * Receives the tapped delete view, the marker found in the database for the row's time, and
     * the row position.
     */
    public interface MyCallBack{
        void onItemWidgetClickListener(View view, Marker marker, int position);
    }
}
