/*
 * Wraps raw 16-bit stereo PCM recordings in a 44-byte little-endian WAV header built from the
 * sample rate in RecordAudioUtil, and reads whole files into single-line Base64. pcmToWav writes
 * the header first, sized from the PCM file's length, then copies the PCM bytes after it
 * unchanged.
 */
package com.velmeren.plus.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * pcm 转 wave（RecordAudioUtil 的 16 kHz、双声道、16 位），wave 转 base64
 */
public class PcmToWavUtil {

    /**
     * These must match how the PCM was recorded, because the header only describes the data and
     * nothing converts it.
     */
    private static final int CHANNELS = 2;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * @param deleteOrig 转换后是否删除 pcm 文件
     */
    public void pcmToWav(String inFilename, String outFilename, boolean deleteOrig) {
        File pcmFile = new File(inFilename);
        try (FileInputStream in = new FileInputStream(pcmFile);
             FileOutputStream out = new FileOutputStream(outFilename)) {
            // The header needs the data length before any samples are written, so it is taken from
            // the input file's size.
            out.write(wavHeader(pcmFile.length()));
            byte[] data = new byte[4096];
            int read;
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the method returns before the delete step, so the PCM source is
            // kept.
            return;
        }
        if (deleteOrig) {
            pcmFile.delete();
        }
    }

    /**
     * 44 字节的 RIFF/WAVE 文件头
     */
    private byte[] wavHeader(long dataLength) {
        // Bytes per second: at a 16000 Hz rate this is 16000 * 2 * 16 / 8 = 64000.
        int byteRate = RecordAudioUtil.SAMPLE_RATE_INHZ * CHANNELS * BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field, which is the data plus the 36
        // remaining header bytes.
        header.put("RIFF".getBytes()).putInt((int) (dataLength + 36)).put("WAVE".getBytes());
        // 16 is the size of the fmt chunk and 1 marks uncompressed PCM.
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) CHANNELS);
        header.putInt(RecordAudioUtil.SAMPLE_RATE_INHZ).putInt(byteRate);
        // Block align is the number of bytes per frame, here 2 * 16 / 8 = 4.
        header.putShort((short) (CHANNELS * BITS_PER_SAMPLE / 8)).putShort((short) BITS_PER_SAMPLE);
        header.put("data".getBytes()).putInt((int) dataLength);
        return header.array();
    }

    /**
     * 文件内容转为 base64（无换行），读不到时返回空串
     */
    public String encryptToBase64(String filePath) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(filePath).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
