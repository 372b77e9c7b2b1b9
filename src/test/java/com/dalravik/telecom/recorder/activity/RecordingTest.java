/*
 * Drives MainActivity's recorder screen under Robolectric with a fake microphone. Tests queue
 * blocks of samples in reads, and the shadowed AudioRecord hands them to the recording thread one
 * block per read. await then idles the main looper until the timer or a dialog shows the blocks
 * were used. The tests then check the WAV file, the database rows, markers, dialogs and toasts
 * left behind. Every test starts with the microphone permission granted and the activity resumed,
 * and tearDown destroys the activity and removes the sample source.
 */
package com.dalravik.telecom.recorder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.telecom.recorder.R;
import com.dalravik.telecom.recorder.bean.RecordingItem;
import com.dalravik.telecom.recorder.db.DBHelper;
import com.dalravik.telecom.recorder.db.MakerDBHelper;
import com.dalravik.telecom.recorder.db.dao.MarkerDao;
import com.dalravik.telecom.recorder.utils.RecorderUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /** 50 ms of 44100 Hz stereo: twenty of them make one second. */
    private static final int CHUNK = 4410;

    /**
     * Filled by the test thread and drained by the recording thread, so it is a
     * LinkedBlockingQueue; whatever is still queued has not been read by the recorder.
     */
    private final BlockingQueue<short[]> reads = new LinkedBlockingQueue<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Each read returns one whole queued block, whatever size was asked for, so one read is 50
        // ms of sound and the returned count is the block length.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                short[] next;
                try {
                    // Waits at most 5 ms, so a read with nothing queued returns 0 instead of
                    // holding the recording thread while the test feeds nothing.
                    next = reads.poll(5, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return 0;
                }
                if (next == null) {
                    return 0;
                }
                System.arraycopy(next, 0, buffer, offset, next.length);
                return next.length;
            }
        });
        // Granted up front so start_record records at once instead of asking;
        // refusedMicrophoneShowsTheDialog takes it back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Tests that already destroyed the activity, such as leavingDropsTheUnsavedRecording, are
        // skipped so the lifecycle is not run twice.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // The source provider is static shadow state, so it is removed to keep it out of later
        // tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Queues separate arrays of CHUNK samples, all set to value; feed(20, v) is one second, 20 ×
     * 4410 = 88200 samples.
     */
    private void feed(int chunks, short value) {
        for (int i = 0; i < chunks; i++) {
            short[] chunk = new short[CHUNK];
            Arrays.fill(chunk, value);
            reads.add(chunk);
        }
    }

    /**
     * Polls for up to 10 seconds: each pass runs what was posted to the main looper, tests the
     * condition, fails with "timed out" after the deadline, then sleeps 5 ms so the recording
     * thread can go on.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the next assertion sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feeds seconds of samples and waits until the timer shows the total. */
    private void record(int seconds, short value, String total) throws InterruptedException {
        // For example, after one recorded second, record(2, v, "00:03") queues 40 blocks and
        // returns once all are read and the timer reads 00:03.
        feed(20 * seconds, value);
        // Both must hold: an empty queue shows every block was read, and the timer text shows the
        // screen has caught up.
        await(() -> reads.isEmpty() && timer().equals(total));
    }

    private String timer() {
        return ((TextView) activity.findViewById(R.id.record_time)).getText().toString();
    }

    private AlertDialog finishAndAwaitRenameDialog() throws InterruptedException {
        // getLatestAlertDialog keeps returning the last dialog of the test, so the one from before
        // the click is kept to tell the new rename dialog apart.
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.finish_record);
        // The rename dialog is awaited rather than expected on the click; by the time it shows,
        // the WAV and its database row exist, which renameOnSave relies on.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void rename(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.file_new_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File[] savedWavs() {
        // Only .wav files count; listFiles gives null if the folder is not a directory.
        return new File(RecorderUtils.getRecorderDir()).listFiles((dir, name) -> name.endsWith(".wav"));
    }

    private static short[] wavSamples(byte[] wav) {
        // Skips the 44-byte header and reads the rest as little-endian 16-bit samples; the
        // division drops an odd last byte.
        short[] samples = new short[(wav.length - 44) / 2];
        ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    @Test
    public void recordPauseResumeAndFinishWritesTheWav() throws Exception {
        click(R.id.start_record);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_record).getVisibility());
        record(1, (short) 1000, "00:01");
        // While paused, the 20 queued blocks of value 3 must stay unread and the timer must stay
        // at 00:01; they are then cleared so they never reach the resumed recording.
        click(R.id.pause_record);
        feed(20, (short) 3);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01", timer());
        assertEquals(20, reads.size());
        reads.clear();

        // start_record also resumes a paused recording.
        click(R.id.start_record);
        record(2, (short) -2000, "00:03");
        finishAndAwaitRenameDialog();

        File[] wavs = savedWavs();
        assertEquals(1, wavs.length);
        byte[] wav = Files.readAllBytes(wavs[0].toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size is the file length minus the 8 bytes of the RIFF tag and size field.
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        // Format 1 is PCM, then 2 channels at 44100 Hz; byte rate is 44100 × 2 channels × 2 bytes
        // = 176400, and each stereo frame of 16-bit samples takes 4 bytes.
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(44100 * 4, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals(wav.length - 44, header.getInt(40));
        // Three seconds is 60 blocks: 20 of 1000 then 40 of -2000, with the paused samples of
        // value 3 absent.
        short[] expected = new short[60 * CHUNK];
        Arrays.fill(expected, 0, 20 * CHUNK, (short) 1000);
        Arrays.fill(expected, 20 * CHUNK, 60 * CHUNK, (short) -2000);
        assertArrayEquals(expected, wavSamples(wav));
        // The raw capture file at getRecordOriginalPath is gone once the WAV is written.
        assertFalse(new File(RecorderUtils.getRecordOriginalPath(activity)).exists());
    }

    /**
     * Counts the meter's images that have a drawable, which is how a lit block shows.
     */
    private int litBlocks() {
        LinearLayout meter = (LinearLayout) activity.findViewById(R.id.vumeter_layout);
        int lit = 0;
        for (int i = 0; i < meter.getChildCount(); i++) {
            if (((ImageView) meter.getChildAt(i)).getDrawable() != null) {
                lit++;
            }
        }
        return lit;
    }

    @Test
    public void timerAndMeterFollowTheRecording() throws Exception {
        click(R.id.start_record);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vumeter_layout).getVisibility());
        record(1, (short) 3000, activity.getString(R.string.timer_format, 0, 1));
        int quiet = litBlocks();
        // Samples of 32000, near the 16-bit maximum of 32767, must light 11 blocks, and the second
        // of 3000 fewer.
        record(1, (short) 32000, "00:02");
        assertEquals(11, litBlocks());
        assertTrue(quiet < 11);
    }

    @Test
    public void tagsAreSavedAsMarkersOfTheRecording() throws Exception {
        click(R.id.start_record);
        record(1, (short) 100, "00:01");
        // Each tag click records the current time: the first at 00:01, the second at 00:02.
        click(R.id.view_main_tag);
        record(1, (short) 100, "00:02");
        click(R.id.view_main_tag);
        ListView tags = (ListView) activity.findViewById(R.id.listview_main_tag);
        assertEquals(2, tags.getAdapter().getCount());
        // The first row's delete button removes the 00:01 tag from the adapter at once; the
        // ListView's rows are checked only after the looper has run for 100 ms.
        tags.getAdapter().getView(0, null, tags).findViewById(R.id.tags_delete).performClick();
        assertEquals(1, tags.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, tags.getChildCount());

        finishAndAwaitRenameDialog();
        assertEquals(activity.getString(R.string.save_succeed), ShadowToast.getTextOfLatestToast());
        // After saving there is one row with the WAV's name and path and a length of 2000 for two
        // seconds; only the kept 00:02 tag is stored, pointing at that row, and the on-screen tag
        // list is emptied.
        DBHelper db = new DBHelper(activity);
        assertEquals(1, db.getCount());
        RecordingItem item = db.getItemAt(0);
        File wav = savedWavs()[0];
        assertEquals(wav.getName(), item.getName());
        assertEquals(wav.getAbsolutePath(), item.getFilePath());
        assertEquals(2000, item.getLength());
        MarkerDao dao = new MarkerDao(MakerDBHelper.getInstance(activity.getApplication()));
        assertEquals(item.getId(), dao.queryByTime(2).getRecordingId());
        assertNull(dao.queryByTime(1));
        assertEquals(0, tags.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, tags.getChildCount());
    }

    @Test
    public void aWavThatCannotBeWrittenIsNotSaved() throws Exception {
        // Replacing the recorder folder with a plain file of the same name makes writing the WAV
        // fail.
        File dir = new File(RecorderUtils.getRecorderDir());
        assertTrue(dir.delete() && dir.createNewFile());
        click(R.id.start_record);
        record(1, (short) 100, "00:01");
        click(R.id.finish_record);
        await(() -> ShadowToast.shownToastCount() > 0);
        // The extra 100 ms and idle give any later toast or dialog time to show before checking
        // that the last toast is the failure and no rename dialog appeared.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, new DBHelper(activity).getCount());
    }

    @Test
    public void renameOnSave() throws Exception {
        // taken.wav exists beforehand so renaming to taken collides; its length still being 0 at
        // the end shows it was not overwritten.
        File taken = new File(RecorderUtils.getRecorderDir(), "taken.wav");
        assertTrue(taken.createNewFile());
        DBHelper db = new DBHelper(activity);

        click(R.id.start_record);
        // No samples are fed; each of the three recordings still gets a file and a database row
        // before its rename dialog shows.
        rename(finishAndAwaitRenameDialog(), "taken");
        assertEquals(activity.getString(R.string.toast_file_exists), ShadowToast.getTextOfLatestToast());
        click(R.id.start_record);
        AlertDialog dialog = finishAndAwaitRenameDialog();
        // The second recording's default name is read first, so the blank rename can be shown to
        // change neither the row nor the file.
        String saved = db.getItemAt(1).getName();
        rename(dialog, "  ");
        assertEquals(activity.getString(R.string.toast_empty_filename), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, db.getItemAt(1).getName());
        assertTrue(new File(RecorderUtils.getRecorderDir(), saved).exists());

        click(R.id.start_record);
        // The .wav extension is added to the typed name, and the row's name and path follow the
        // rename.
        rename(finishAndAwaitRenameDialog(), "meeting");
        File renamed = new File(RecorderUtils.getRecorderDir(), "meeting.wav");
        assertTrue(renamed.exists());
        assertEquals("meeting.wav", db.getItemAt(2).getName());
        assertEquals(renamed.getPath(), db.getItemAt(2).getFilePath());
        assertEquals(0, taken.length());
    }

    @Test
    public void aKeyWhileRecordingOffersToCancel() throws Exception {
        click(R.id.start_record);
        record(1, (short) 100, "00:01");
        click(R.id.view_main_tag);
        // A back press while recording, with a tag taken, opens a confirmation instead of
        // finishing; confirming it cancels, the screen returns to idle, the raw file is deleted
        // and nothing is saved.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_record).getVisibility());
        assertFalse(activity.findViewById(R.id.finish_record).isEnabled());
        assertFalse(new File(RecorderUtils.getRecordOriginalPath(activity)).exists());
        assertEquals(0, savedWavs().length);
        assertEquals(0, new DBHelper(activity).getCount());
    }

    @Test
    public void leavingDropsTheUnsavedRecording() throws Exception {
        click(R.id.start_record);
        record(1, (short) 100, "00:01");
        // Destroying mid-recording deletes the raw capture file; tearDown then skips its own
        // teardown.
        controller.pause().stop().destroy();
        assertFalse(new File(RecorderUtils.getRecordOriginalPath(activity)).exists());
    }

    @Test
    public void refusedMicrophoneShowsTheDialog() {
        // Taking back the permission granted in setUp makes start_record ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.start_record);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Robolectric only records the request, so the refusal is delivered by calling
        // onRequestPermissionsResult directly.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_record).getVisibility());
        assertFalse(activity.findViewById(R.id.finish_record).isEnabled());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Implements(AudioRecord.class)
    public static class ShadowAudioRecordThatWillNotStart {
        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return AudioRecord.ERROR;
        }
    }

    @Test
    @Config(shadows = ShadowAudioRecordThatWillNotStart.class)
    public void aRecorderThatFailsToStartCancelsTheRecording() throws Exception {
        click(R.id.start_record);
        // The dialog is awaited rather than checked right after the click; once it shows, the
        // screen must be back to idle with finish disabled.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_record).getVisibility());
        assertFalse(activity.findViewById(R.id.finish_record).isEnabled());
    }
}
