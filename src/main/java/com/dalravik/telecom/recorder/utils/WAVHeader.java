/*
 * Turns a raw 16-bit PCM file into a WAV file: it writes the 44-byte header, then copies the PCM
 * bytes unchanged in 8 KB chunks.
 */
package com.dalravik.telecom.recorder.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WAVHeader {

    /**
     * Writes wavFile as a 44-byte RIFF/WAVE header for 16-bit PCM followed by the bytes of pcmFile.
     */
    public static void WriteNewWAVFile(File pcmFile, File wavFile, int channels, int sampleRate) throws IOException {
        try (FileInputStream in = new FileInputStream(pcmFile);
             FileOutputStream out = new FileOutputStream(wavFile)) {
            // Read before copying because both size fields depend on it, so the PCM file must not
            // grow meanwhile; 36 + dataLength is the whole file minus the 8 bytes of the RIFF tag
            // and its size.
            int dataLength = (int) pcmFile.length();
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // 16 is the size of the fmt chunk, and format 1 means uncompressed PCM.
            header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                    .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
            out.write(header.array());
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
