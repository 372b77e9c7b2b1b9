/*
 * The recorders' contract: start, pause and stop a recording to a raw PCM file, with progress sent
 * to Listener.onStatus.
 */
package com.dalravik.telecom.recorder.recorder;

/**
 * A recorder that writes raw PCM to a file and reports its progress to a Listener.
 */
public interface AudioRecorder {

    interface Listener {
        void onStatus(RecordStatus status);
    }

    /**
     * Starts a new recording, or resumes a paused one in the same file.
     */
    void startRecordVoice(String path, Listener listener, int channel);

    void pause();

    void stopRecordVoice();
}
