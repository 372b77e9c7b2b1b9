/*
 * Drives a cassette-style voice recorder screen: buttons start, pause, finish or cancel a session
 * through AndroidAudioRecorder, which writes a raw file at RecorderUtils' original path and
 * reports progress to recordListener. Each status report stores time and amplitude in fields, then
 * posts a runnable that updates the timer text and redraws the VU meter. Each tag press records
 * the current elapsed second in both tagsTimes and markers. Finishing ends the recorder; a worker
 * thread then wraps the raw data in a WAV file, inserts a database row and sends what=1 to
 * mHandler, which stores the tags against the new row id and opens a rename dialog. The finish
 * button's enabled state is what marks a session as running or paused.
 */
package com.dalravik.telecom.recorder.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.adapter.TagsListAdapter;
import com.dalravik.telecom.recorder.bean.Marker;
import com.dalravik.telecom.recorder.bean.RecordingItem;
import com.dalravik.telecom.recorder.constant.AudioConstant;
import com.dalravik.telecom.recorder.constant.DataAnalyticsConstant;
import com.dalravik.telecom.recorder.constant.PreferenceKey;
import com.dalravik.telecom.recorder.db.DBHelper;
import com.dalravik.telecom.recorder.db.MakerDBHelper;
import com.dalravik.telecom.recorder.db.dao.MarkerDao;
import com.dalravik.telecom.recorder.listeners.CommentChecker;
import com.dalravik.telecom.recorder.recorder.AndroidAudioRecorder;
import com.dalravik.telecom.recorder.recorder.AudioRecorder;
import com.dalravik.telecom.recorder.recorder.RecordStatus;
import com.dalravik.telecom.recorder.service.DataAnalyticsService;
import com.dalravik.telecom.recorder.utils.FileUtils;
import com.dalravik.telecom.recorder.utils.MarketUtils;
import com.dalravik.telecom.recorder.utils.PermissionsUtils;
import com.dalravik.telecom.recorder.utils.RecorderUtils;
import com.dalravik.telecom.recorder.utils.WAVHeader;
import com.dalravik.telecom.recorder.view.CustomAlertDialog;
import com.dalravik.telecom.recorder.view.WheelImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.links.verbose;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides hosting the recorder, the class handles the exit popup's buttons (onClick) and each tag
 * row's delete widget (TagsListAdapter.MyCallBack).
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,TagsListAdapter.MyCallBack{

    /**
     * Created once in initView and reused for every session; onDestroy stops it again.
     */
    private AndroidAudioRecorder mAudioRecorder;

    private WheelImageView mWheelLeft;
    private WheelImageView mWheelRight;
    private WheelImageView mSmallWheelLeft;
    private WheelImageView mSmallWheelRight;


    private ImageButton mTagButton;

    /**
     * Passed as the first argument to WheelImageView.startAnimation. The normal pairs are used
     * while recording and the super fast pairs for the finish spin; the fast pairs are used only
     * by startForwardAnimation and startBackwardAnimation.
     */
    private static final long WHEEL_SPEED_NORMAL = 1800;
    private static final long WHEEL_SPEED_FAST = 300;
    private static final long WHEEL_SPEED_SUPER_FAST = 100;

    private static final long SMALL_WHEEL_SPEED_NORMAL = 900;
    private static final long SMALL_WHEEL_SPEED_FAST = 200;
    private static final long SMALL_WHEEL_SPEED_SUPER_FAST = 200;
    /**
     * Copied from time on the UI thread at each status update. It is divided by
     * AudioConstant.OneSecond for tag seconds and stored as the saved row's duration.
     */
    private long durationTime;
    /**
     * Last time reported to recordListener, written on whatever thread the recorder calls it from.
     */
    private long time;
    /**
     * Time captured by pauseRecord. Paused status reports are rewritten to this value so the timer
     * holds still; endRecord resets it to 0.
     */
    private long memoryTime;
    /**
     * Latest level from the recorder; with maxAmplitudeValue it sets how many VU blocks light.
     * Zeroed by pause and by endRecord, so the meter drops to its lowest block.
     */
    private double amplitude;

    private double maxAmplitudeValue;

    private ImageButton mStartRecordButton;

    private ImageButton mPauseRecordButton;

    private ImageButton mFinishRecordButton;

    private ImageButton mCancelRecordButton;

    private TextView mRecordTime;

    private ListView lvTags;

    private LinearLayout mVUMeterLayout;
    /**
     * Index of the peak-hold block: it jumps up to a higher level at once and falls back by one
     * block per redraw.
     */
    private int mPreviousVUMax;

    /**
     * A new thread running mRunnable is created for each finish.
     */
    private Thread mThread;

    private DBHelper mDBHelper;



    private boolean mDestoryedBySys;

    private NotificationManager notificationManager;

    private String mTimerFormat;

    /**
     * Non-null only while the rating dialog is open; its dismiss listener sets it back to null so
     * the next showCommentDialog builds a fresh one.
     */
    private CustomAlertDialog dlg = null;

    /**
     * The same channel count goes to the recorder and to the WAV header writer, so the header
     * describes the raw data as it was recorded.
     */
    private int channel = 2;

    private CommentChecker commentChecker;

    private ImageView mImgAd;
    private InterstitialAd mInterstitialAd;

    /**
     * Created lazily on the first exit popup and then reused; its content view is replaced on
     * every show.
     */
    private PopupWindow mpopupWindow;

    private MarkerDao dao ;
    private TagsListAdapter adapter;
    /**
     * Backs the tag list on screen; endRecord clears it.
     */
    private List<Marker> markers;
    /**
     * Tag seconds that mHandler writes to the database after a save; cleared after storing, on
     * cancel and on a failed save.
     */
    private List<Long> tagsTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verbose.cs(this);


        // The flag holds for as long as this window is visible, not only while recording.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        // initView must follow setContentView, since its findViewById lookups need the inflated
        // layout.
        initView();
        initAd();
    }

    private void initView() {
        // Only requests storage write permission; the outcome arrives in
        // onRequestPermissionsResult.
        PermissionsUtils.checkWriteExternalStoragePermission(this);
        commentChecker = new CommentChecker(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mImgAd = (ImageView) findViewById(R.id.view_ad);
        mImgAd.setVisibility(View.VISIBLE);
        mWheelLeft = (WheelImageView) findViewById(R.id.wheel_left);
        mWheelRight = (WheelImageView) findViewById(R.id.wheel_right);

        mSmallWheelLeft = (WheelImageView) findViewById(R.id.wheel_small_left);
        mSmallWheelRight = (WheelImageView) findViewById(R.id.wheel_small_right);

        mTimerFormat = getResources().getString(R.string.timer_format);

        //录音按钮
        mStartRecordButton = (ImageButton) findViewById(R.id.start_record);

        //暂停按钮
        mPauseRecordButton = (ImageButton) findViewById(R.id.pause_record);
        //完成按钮
        mFinishRecordButton = (ImageButton) findViewById(R.id.finish_record);
        // A disabled finish button means no session is active, which is what onKeyDown tests.
        mFinishRecordButton.setEnabled(false);
        //标签按钮
        mTagButton = (ImageButton) findViewById(R.id.view_main_tag);
        // Tags may only be added while the recorder is actually running; startRecord enables this
        // button.
        mTagButton.setEnabled(false);
        //录音时长
        mRecordTime = (TextView) findViewById(R.id.record_time);
        //标签列表
        lvTags = (ListView) findViewById(R.id.listview_main_tag);
        mVUMeterLayout = (LinearLayout) findViewById(R.id.vumeter_layout);

        // The recorder is not started here; startRecord passes it the path, listener and channel
        // count.
        mAudioRecorder = new AndroidAudioRecorder();
        // open db
        mDBHelper = new DBHelper(this);
        //得到MakerDBHelper的单例实例
        dao = new MarkerDao(MakerDBHelper.getInstance(getApplication()));
        // Both lists start empty and grow by one entry per tag press in click.
        markers = new ArrayList<>();
        tagsTimes = new ArrayList<>();
    }

    /**
     * TagsListAdapter calls this when a row's widget is tapped. For the delete widget it removes
     * the tagsTimes entry at that row's position, so that second is not stored on save. The
     * position must be inside tagsTimes, or remove throws IndexOutOfBoundsException.
     */
    @Override
    public void onItemWidgetClickListener(View view, Marker item, int position) {
        //根据条目位置删除对应的标记时间，然后刷新
        switch (view.getId()){
            case R.id.tags_delete:
                tagsTimes.remove(position);
                adapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Loads the first interstitial at startup and requests another after each close, so a new ad
     * can load before the next tap.
     */
    private void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        // Emulator requests are marked as a test device, so they receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shared handler keyed on view id; each branch submits an analytics click event first, then
     * acts.
     */
    public void click(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_SETTING, "" );
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.view_ad:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_AD, "" );
                // If no ad has loaded yet, a toast tells the user it is still loading.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.ad_loading, Toast.LENGTH_SHORT).show();
                    mInterstitialAd.show();
                }
                break;
            case R.id.view_open_recordings_file:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_OPEN_MENU, "" );
                intent.setClass(this, RecordingsFileListActivity.class);
                startActivity(intent);
                break;
            case R.id.view_main_tag:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_ADD_TAG_WHEN_RECORD, "" );
                // Long division truncates, so a tag pressed 2.9 seconds into the recording is
                // stored as second 2.
                tagsTimes.add(durationTime/AudioConstant.OneSecond);

                markers.add(new Marker(durationTime / AudioConstant.OneSecond));
                //刷新界面
                adapter = new TagsListAdapter(getApplication(),markers,this);
                lvTags.setAdapter(adapter);
                lvTags.setSelection(adapter.getCount()-1);
                adapter.notifyDataSetChanged();


                break;
            case R.id.start_record:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_RECORD, "" );
                // Recording starts only when the permission check returns true; otherwise nothing
                // starts from this tap.
                if (PermissionsUtils.checkRecordAudioPermission(this)) {
                    startRecord();
                }
                break;
            case R.id.pause_record:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_PAUSE_RECORD, "" );
                pauseRecord();
                break;
            case R.id.finish_record:
                DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_FINISH_RECORD, "" );
                // saveRecord ends the session on the UI thread before the WAV file is written in
                // the background.
                saveRecord();
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        DataAnalyticsService.getInstance().screenView(DataAnalyticsConstant.GA_SCREENVIEW_MAINACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // checkShow may open the rating prompt on each resume; the meter is then redrawn from the
        // stored amplitude.
        commentChecker.checkShow();
        updateVUMeterView();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with checkShow in onResume.
        commentChecker.checkClear();
    }

    /**
     * Any key lands here, not only back. While a recording is in progress or paused it offers to
     * cancel; otherwise it shows the exit popup. Back stops here, so it does not also finish the
     * activity; any other key still goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The finish button stays enabled from startRecord through any pause until endRecord, so a
        // running or paused session asks before cancelling.
        if (mFinishRecordButton.isEnabled()) {
            showCancelRecordDialog();
        } else {
            showPopMenu();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * OK calls cancleRecord, which ends the session and deletes the raw and temp files. Cancel
     * only closes the dialog and leaves the session as it was.
     */
    private void showCancelRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(getString(R.string.cancel_record_tip));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        cancleRecord();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog is built and shown only when none is open. The dismiss listener and both buttons
     * are set again on every call, including on a dialog that is already showing. The negative
     * button's handler is empty.
     */
    public void showCommentDialog() {
        if (dlg == null) {
            dlg = new CustomAlertDialog(this);
            dlg.setTitle(R.string.title_goto_comment);
            dlg.setMessage(R.string.dlg_rate_notification);
            dlg.setImage(R.drawable.five_star);
            dlg.show();
        }

        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dlg = null;
            }
        });

        dlg.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.setPositiveButton(R.string.goto_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MarketUtils.gotoAppMarketDetailsForComment(MainActivity.this);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The rate, cancel and either exit button are bound to this listener in showPopMenu. Rate
        // opens the market page, cancel closes the popup, and both exit ids close it and finish
        // the activity.
        if (v.getId() == R.id.btn_gotorate){
            DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_RATE, "" );
            MarketUtils.gotoAppMarketDetailsForComment(this);
            mpopupWindow.dismiss();
        }else if (v.getId() == R.id.cancledelete) {
            mpopupWindow.dismiss();
        } else if (v.getId() == R.id.suretodelete || v.getId() == R.id.btn_sureexit){
            mpopupWindow.dismiss();
            finish();

        }

    }

    /**
     * Chooses between two layouts. Before the user has rated, it uses the exit layout with a rate
     * button; after that it reuses the delete-playlist layout, relabelled as an exit confirmation,
     * with its cancel button. A tap anywhere on the content view also dismisses the popup.
     */
    private void showPopMenu() {
        SharedPreferences defaultSharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(this);
        boolean isCommented = defaultSharedPreferences.getBoolean(PreferenceKey.KEY_IS_COMMENTED, false);
        View contentView;
       Button exitButton ;
       Button otherButton ;
        if(!isCommented){
            contentView = View.inflate(this, R.layout.pop_compass_exit, null);
            exitButton = (Button) contentView.findViewById(R.id.btn_sureexit);
            otherButton = (Button) contentView.findViewById(R.id.btn_gotorate);
        }else{
            contentView = View.inflate(this, R.layout.pop_deleteplaylist, null);
            exitButton = (Button) contentView.findViewById(R.id.suretodelete);
            otherButton = (Button) contentView.findViewById(R.id.cancledelete);
            exitButton.setText(getResources().getString(R.string.sure_exit_app));
        }

        otherButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopupWindow.dismiss();
            }
        });
        if (mpopupWindow == null) {
            mpopupWindow = new PopupWindow(this);
            mpopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mpopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // A non-null background lets PopupWindow dismiss on outside touches and the back key
            // on older Android versions.
            mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mpopupWindow.setAnimationStyle(R.style.popwindow_bottom_menu);
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);

        }
        mpopupWindow.setContentView(contentView);

        mpopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        mpopupWindow.update();
    }

    /**
     * Wraps the runnable in a what=0 message; mHandler runs it on the main thread after delay
     * milliseconds.
     */
    public void postToUIThreadDelayed(Runnable runnable, int delay) {
        Message message = mHandler.obtainMessage(0, runnable);
        mHandler.sendMessageDelayed(message, delay);
    }

    public boolean isDestoryedBySys() {
        return mDestoryedBySys;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the recorder and deleting the raw file here means any unsaved session is lost
        // when the activity is destroyed.
        mAudioRecorder.stopRecordVoice();
        notificationManager.cancelAll();
        FileUtils.deleteFile(RecorderUtils.getRecordOriginalPath(this));
    }

    /**
     * Posts ongoing notification id 1, which endRecord cancels by the same id. Tapping it reopens
     * this activity class; FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its
     * extras.
     */
    private void sendRecordNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notification_recording));
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setShowWhen(false);
        Intent i = new Intent(this, getClass());
        PendingIntent intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        builder.setContentIntent(intent);
        notification = builder.build();
        // Assigning rather than OR-ing replaces the flags the builder set with the ongoing flag
        // alone, so the user cannot swipe it away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(1, notification);
    }

    /**
     * Also reached after a pause, because pauseRecord shows the start button again; the same raw
     * path and listener are passed each time.
     */
    private void startRecord() {
        mAudioRecorder.startRecordVoice(RecorderUtils.getRecordOriginalPath(this), recordListener,channel);
        sendRecordNotification();

        // Resets the peak hold so the meter starts from the bottom.
        mPreviousVUMax = 0;
        startRecordPlayingAnimation();

        mStartRecordButton.setVisibility(View.GONE);

        mPauseRecordButton.setVisibility(View.VISIBLE);

        mRecordTime.setVisibility(View.VISIBLE);
        mFinishRecordButton.setEnabled(true);
        mTagButton.setEnabled(true);

        mVUMeterLayout.setVisibility(View.VISIBLE);
        updateVUMeterView();

    }

    /**
     * The current time is saved in memoryTime before pausing, so the paused status reports that
     * follow show it. Finish stays enabled so a paused session can still be saved; tagging is
     * disabled.
     */
    private void pauseRecord() {
        stopAnimation();
        memoryTime = time;
        amplitude = 0;
        mAudioRecorder.pause();

        mStartRecordButton.setVisibility(View.VISIBLE);

        mPauseRecordButton.setVisibility(View.GONE);

        mRecordTime.setVisibility(View.VISIBLE);
        mFinishRecordButton.setEnabled(true);
        mTagButton.setEnabled(false);

        mVUMeterLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Shared by save and cancel. It stops the recorder, cancels notification 1, plays the finish
     * spin and returns the UI to idle. tagsTimes is left alone: a save still needs it until
     * mHandler stores it, and cancleRecord clears it itself.
     */
    private void endRecord() {
        mAudioRecorder.stopRecordVoice();
        notificationManager.cancel(1);
        stopRecordPlayingAnimation();
        memoryTime = 0;
        amplitude = 0;

        mPauseRecordButton.setVisibility(View.GONE);

        mStartRecordButton.setVisibility(View.VISIBLE);


        mRecordTime.setVisibility(View.INVISIBLE);
        mFinishRecordButton.setEnabled(false);
        mTagButton.setEnabled(false);

        mVUMeterLayout.setVisibility(View.INVISIBLE);
        markers.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * endRecord runs first so the recorder has stopped writing the raw file before the worker
     * reads it.
     */
    private void saveRecord() {
       //点击完成时候：标记存上移除
        endRecord();
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    /**
     * Beyond endRecord, it drops pending tags and deletes the temp directory's children and the
     * raw file, so nothing of the session remains.
     */
    private void cancleRecord() {
        endRecord();
        tagsTimes.clear();
        FileUtils.cleanFileChild(RecorderUtils.getRecorderTempDir(this));
        FileUtils.deleteFile(RecorderUtils.getRecordOriginalPath(this));
    }



    /**
     * Prefills the field with the saved name minus its extension. OK renames both the file on disk
     * and the database row that getItemAt returns for the last index.
     */
    private void renameFileDialog(File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_rename_file,
                null);
        final EditText inputEditText = (EditText) dialogView
                .findViewById(R.id.file_new_name);
        String oldName = FileUtils.getFileNameNoEx(file.getName());
        inputEditText.setText(oldName);
        builder.setTitle(getString(R.string.rename));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DataAnalyticsService.getInstance().submitEvent(DataAnalyticsConstant.CATEGORY_CLICK, DataAnalyticsConstant.ACTION_RENAME_FILE_WHEN_SAVE, "" );
                        String value = inputEditText.getText().toString().trim();
                        // The row to rename is the one at index count - 1.
                        int pos = mDBHelper.getCount();
                        RecordingItem item = mDBHelper.getItemAt(pos - 1);
                        String oldPath = file.getPath();
                        if (!TextUtils.isEmpty(value)) {
                            // The extension is kept: an old path ending in "/rec_1.wav" with input
                            // "talk" becomes the same directory plus "/talk.wav".
                            String postfix = oldPath.substring(oldPath.lastIndexOf('.'));
                            String newPath = file.getParent() + "/" + value + postfix;
                            File newFile = new File(newPath);
                            // Three outcomes: the same path does nothing; a missing target (or one
                            // that is a directory) renames the file, and the row is updated only
                            // when renameTo succeeds; an existing file shows a toast and changes
                            // nothing.
                            if (TextUtils.equals(oldPath, newPath)) {
                                //同文件名，不需要重命名了
                            } else if (!newFile.exists() || newFile.isDirectory()) {
                                File oldFile = new File(oldPath);
                                if (oldFile.renameTo(new File(newPath))) {
                                    mDBHelper.renameItem(item, value + postfix, newPath);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.toast_file_exists, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A blank or whitespace-only entry is trimmed to empty and refused
                            // with a toast.
                            Toast.makeText(getApplicationContext(), R.string.toast_empty_filename, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // When the field gains focus, the soft keyboard is forced visible for this dialog's
        // window.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }


    /**
     * Lights blocks 0 to result, where result = (int)(11 * amplitude / maxAmplitudeValue) capped
     * at 10, plus the peak block. For example, at half the maximum, 5.5 truncates to 5, so blocks
     * 0 to 5 light and the peak becomes 5. If the next level is a tenth, result is 1 and the peak
     * drops to 4, so blocks 0, 1 and 4 light. Before any status report both values are 0.0; 0/0 is
     * NaN, which casts to 0, so only block 0 lights.
     */
    private void updateVUMeterView() {
        int vuMax = 11;
        boolean[] resultArray = new boolean[vuMax];

        if (mVUMeterLayout.getVisibility() == View.VISIBLE) {
            int result = (int)(vuMax * amplitude / maxAmplitudeValue);
            if (result >= vuMax) result = vuMax - 1;

            if (result >= mPreviousVUMax) {
                mPreviousVUMax = result;
            } else if (mPreviousVUMax > 0) {
                mPreviousVUMax--;
            }

            for (int index = 0; index < vuMax; ++index) {
                if (index <= result) {
                    resultArray[index] = true;
                } else if (index == mPreviousVUMax) {
                    resultArray[index] = true;
                } else {
                    resultArray[index] = false;
                }
            }
        } else {
            // While the meter is hidden the peak is reset, so it restarts from zero when shown.
            mPreviousVUMax = 0;
            for (int index = 0; index < vuMax; ++index) {
                resultArray[index] = false;
            }
        }


        // Views are rebuilt only while the layout is visible; when hidden, the all-false array is
        // computed but not drawn.
        if (mVUMeterLayout.getVisibility() == View.VISIBLE) {
            mVUMeterLayout.removeAllViews();
            for (boolean drawVUBlock : resultArray) {
                ImageView volumeMeter = new ImageView(this);
                volumeMeter.setBackgroundResource(R.drawable.background_vumeter);
                // Every block gets the background; only lit blocks get the icon on top.
                if (drawVUBlock) volumeMeter.setImageResource(R.drawable.icon_vumeter);
                volumeMeter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mVUMeterLayout.addView(volumeMeter);
            }
        }
    }

    /**
     * Continuous rotation at the normal speeds while recording.
     */
    private void startRecordPlayingAnimation() {
        mWheelLeft.startAnimation(WHEEL_SPEED_NORMAL, true);
        mWheelRight.startAnimation(WHEEL_SPEED_NORMAL, true);
        mSmallWheelLeft.startAnimation(SMALL_WHEEL_SPEED_NORMAL, true);
        mSmallWheelRight.startAnimation(SMALL_WHEEL_SPEED_NORMAL, true);
    }

    /**
     * Stops the continuous rotation first, then plays the short finish spin.
     */
    private void stopRecordPlayingAnimation() {
        stopAnimation();
        startRecordPlayingDoneAnimation();
    }

    /**
     * The finish spin passes false and a third argument: 4 for the large wheels and 2 for the
     * small ones.
     */
    private void startRecordPlayingDoneAnimation() {
        mWheelLeft.startAnimation(WHEEL_SPEED_SUPER_FAST, false, 4);
        mWheelRight.startAnimation(WHEEL_SPEED_SUPER_FAST, false, 4);
        mSmallWheelLeft.startAnimation(SMALL_WHEEL_SPEED_SUPER_FAST, false, 2);
        mSmallWheelRight.startAnimation(SMALL_WHEEL_SPEED_SUPER_FAST, false, 2);
    }

    /**
     * startForwardAnimation and startBackwardAnimation differ only in the boolean passed to
     * startAnimation.
     */
    private void startForwardAnimation() {
        mWheelLeft.startAnimation(WHEEL_SPEED_FAST, true);
        mWheelRight.startAnimation(WHEEL_SPEED_FAST, true);
        mSmallWheelLeft.startAnimation(SMALL_WHEEL_SPEED_FAST, true);
        mSmallWheelRight.startAnimation(SMALL_WHEEL_SPEED_FAST, true);
    }

    private void startBackwardAnimation() {
        mWheelLeft.startAnimation(WHEEL_SPEED_FAST, false);
        mWheelRight.startAnimation(WHEEL_SPEED_FAST, false);
        mSmallWheelLeft.startAnimation(SMALL_WHEEL_SPEED_FAST, false);
        mSmallWheelRight.startAnimation(SMALL_WHEEL_SPEED_FAST, false);
    }

    /**
     * Used directly by pauseRecord and, through stopRecordPlayingAnimation, by endRecord.
     */
    private void stopAnimation() {
        mWheelLeft.stopAnimation();
        mWheelRight.stopAnimation();
        mSmallWheelLeft.stopAnimation();
        mSmallWheelRight.stopAnimation();
    }

    /**
     * Runs on a worker thread. It writes a 44100 Hz WAV with the current channel count from the
     * raw file. Only when that write succeeds does it add the row and hand the new row id and file
     * to the handler as what=1.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // waveFile is the raw recording; recordFile is the new .wav in the recorder directory,
            // named by getRecordFileName.
            File waveFile = new File(RecorderUtils.getRecordOriginalPath(MainActivity.this));
            File recordFile = new File(RecorderUtils.getRecorderDir()
                    + File.separator + RecorderUtils.getRecordFileName(".wav"));
            try {
                WAVHeader.WriteNewWAVFile(waveFile, recordFile, channel, AudioConstant.SAMPLERATEINHZ);
            } catch (IOException e) {
                e.printStackTrace();
                // this runs on a worker thread, so the toast is posted to the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
                        // Pending tags are dropped on failure so they do not attach to a later
                        // save.
                        tagsTimes.clear();
                    }
                });
                return;
            } finally {
                // The raw file is deleted whether the write succeeded or not, so after a failure
                // the session cannot be saved again.
                waveFile.delete();
            }
            // durationTime was last set on the UI thread by the status runnable and no longer
            // changes, because endRecord has stopped the recorder.
            int insertId = mDBHelper.addRecording(recordFile.getName(), recordFile.getAbsolutePath(), durationTime);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = insertId;

            msg.obj=recordFile;
            // mHandler was built with the no-argument constructor while the activity was being
            // constructed on the main thread, so it handles this message there.
            mHandler.sendMessage(msg);

        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 runs a runnable from postToUIThreadDelayed; what 1 completes a save from
            // mRunnable.
            switch (msg.what) {
                case 0:
                    Runnable r = (Runnable) msg.obj;
                    r.run();
                    break;
                case 1:
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.save_succeed, Toast.LENGTH_SHORT);
                    toast.show();
                    //添加到数据库
                    int recordId = msg.arg1;
                    File file = (File)msg.obj;
                    // Each pending tag second is stored as a Marker tied to the new row id; the
                    // list is then cleared for the next session.
                    for (int i = 0; i <tagsTimes.size() ; i++) {
                        dao.add(new Marker(tagsTimes.get(i),recordId));
                    }
                    tagsTimes.clear();
                    // The rename dialog opens only after the row and its markers exist, since
                    // renaming updates that row.
                    renameFileDialog(file);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener touches views only through runOnUiThread, so it works on whichever thread the
     * recorder calls it from.
     */
    private AudioRecorder.Listener recordListener = new AudioRecorder.Listener() {
        @Override
        public void onStatus(final RecordStatus status) {
            // status 5 is an error; error code 1 means the audio recorder could not be opened
            if (status.getStatus() == RecordStatus.STATUS_ERROR) {
                // An open failure cancels the session and shows the missing-permission dialog;
                // other error codes are ignored here.
                if (status.getErrorCode() == RecordStatus.ERROR_OPEN_FAILED) {
                    Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            cancleRecord();
                            PermissionsUtils.showNoRecordAudioPermissionDialog(MainActivity.this);
                            synchronized (this) {
                                notifyAll();
                            }
                        }
                    };
                    runOnUiThread(action);
                }
            } else {
                // status 1: paused, keep the time recorded at pause
                if (status.getStatus() == RecordStatus.STATUS_PAUSED) {
                    status.setTime(memoryTime);
                }
                // These fields are written here and read later by the posted runnable, which shows
                // whatever values it finds when it runs.
                time = status.getTime();
                amplitude = status.getAmplitude();
                maxAmplitudeValue = status.getMaxAmplitudeValue();
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // For example, a sec of 125 passes 2 and 5 to timer_format.
                        int sec = (int) (time / AudioConstant.OneSecond);
                        // Only this runnable updates durationTime, so tag seconds and the saved
                        // duration follow the last time shown on screen.
                        durationTime = time;
                        String timerText = String.format(mTimerFormat, sec / 60, sec % 60);
                        mRecordTime.setText(timerText);
                        updateVUMeterView();
                    }
                };
                runOnUiThread(action);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        // Storage and audio permission results both go to PermissionsUtils.
        PermissionsUtils.handleOnRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
