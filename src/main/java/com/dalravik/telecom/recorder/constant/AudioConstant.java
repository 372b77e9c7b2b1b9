/*
 * Collects the PCM capture settings and LAME encoder parameters used for recording, plus a helper
 * that sizes the AudioRecord buffer. getRecordBufferSize starts from whichever is larger, the
 * platform minimum or 100 ms of audio, then rounds the frame count up to a multiple of
 * FRAME_COUNT. isBigEnding is fixed once, at class load, from the device's native byte order.
 */
package com.dalravik.telecom.recorder.constant;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import java.nio.ByteOrder;

public class AudioConstant {

    // -- 录音格式等常量定义
    public static final int OneSecond = 1000;

    /**
     * 每秒音频的采样率影响也影响音调识别，
     * <p>
     * 以现在人类最搞的音乐为例，采样率是44.1KHz。这个后面的 k-Hz 是英文的kilohertz，表示千赫兹，千赫兹就是1000次，
     * <p>
     * 也就是1kHz = 1000Hz。赫兹，hertz，每秒的意思
     */
    public final static int SAMPLERATEINHZ = 44100;
    public final static int CHANNELCONFIG = AudioFormat.CHANNEL_IN_STEREO;
    public final static int AUDIOFORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public final static int STREAMTYPE = AudioManager.STREAM_MUSIC;

    public static boolean isBigEnding;

    static {
        isBigEnding = ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    /**
     * Pairs each Android PCM encoding with its bytesPerFrame value. pcmFormat selects PCM_16BIT,
     * which gives 2.
     */
    public enum PCMFormat {
        PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
        PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

        private int bytesPerFrame;
        private int audioFormat;

        PCMFormat(int bytesPerFrame, int audioFormat) {
            this.bytesPerFrame = bytesPerFrame;
            this.audioFormat = audioFormat;
        }

        public int getBytesPerFrame() {
            return bytesPerFrame;
        }

        public int getAudioFormat() {
            return audioFormat;
        }
    }

    // 录音缓冲频率10hz,  100ms
    public static final int sampleDuration = 100;
    public static final int RecordByteNumber = 2;
    public static final int RecordChannelNumber = 1;
    public static final int RecordVolumeMaxRank = 9;

    public static final PCMFormat pcmFormat = PCMFormat.PCM_16BIT;

    public static final int FRAME_COUNT = 160;

    public static final int MODE = 1;

    //Lame编码器所需参数
    public static final int BehaviorSampleRate = 44100;
    public static final int LameBehaviorChannelNumber = 1;
    public static final int LameBehaviorBitRate = 128;
    public static final int LameMp3Quality = 7;

    /**
     * 计算合适的缓冲区大小
     */
    public static int getRecordBufferSize(int channel) {
        int buffersize = AudioRecord.getMinBufferSize(AudioConstant.BehaviorSampleRate
                , CHANNELCONFIG
                , AudioConstant.pcmFormat.getAudioFormat());
        // 44100 * 2 * 100 / 1000 gives 8820 bytes for 100 ms at two bytes per frame.
        int bufferSizeBySampleDuration = AudioConstant.BehaviorSampleRate
                * pcmFormat.getBytesPerFrame()
                * AudioConstant.sampleDuration
                / OneSecond;
        // getMinBufferSize reports errors as negative values, which are never greater than this
        // size, so in that case the 100 ms size is kept.
        if (buffersize > bufferSizeBySampleDuration) {
            bufferSizeBySampleDuration = buffersize;
        }
        int byteNumberPerFrame = AudioConstant.pcmFormat.getBytesPerFrame();
        int frameCount = bufferSizeBySampleDuration / byteNumberPerFrame;
        // Worked example: 8820 / 2 = 4410 frames, and 4410 % 160 = 90, so 70 frames are added to
        // reach 4480. The result is 4480 * 2 = 8960 bytes. A frame count that is already a
        // multiple of 160 is returned unchanged.
        if (frameCount % FRAME_COUNT != 0) {
            frameCount += (FRAME_COUNT - frameCount % FRAME_COUNT);
            bufferSizeBySampleDuration = frameCount * byteNumberPerFrame;
        }
        return bufferSizeBySampleDuration;
    }
}
