/*
 * Records 16 kHz, 16-bit stereo PCM from the voice-communication microphone into
 * basePath/recordPcm.pcm on a background thread. On stop it converts that file to recordWav.wav in
 * the same folder, Base64-encodes it and passes the string to the registered listener. One shared
 * instance is obtained through getInstance. startRecord must run before stopRecord, because
 * stopRecord relies on the basePath, recorder and thread it sets up. The volatile isRecording flag
 * and thread interruption end the reader loop, and stopRecord waits for the thread so the PCM file
 * is complete before conversion.
 */
package com.velmeren.plus.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.NoiseSuppressor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制音频并将 录制的音频.pcm 转为 wave --->>> base64
 **/
public class RecordAudioUtil {
    private String TAG = "RecordAudioUtil";
    /**
     * Each 16-bit stereo frame takes 4 bytes, so one second of audio adds 16000 × 4 = 64000 bytes
     * to the PCM file.
     */
    public final static int SAMPLE_RATE_INHZ = 16000;
    public final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    public final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord audioRecord;
    private Thread recordingAudioThread;
    private NoiseSuppressor noiseSuppressor;
    /**
     * Volatile so the reader thread sees the false written by stopRecord on another thread.
     */
    private volatile boolean isRecording;
    private String basePath;//录制音频文件的保存路径--pcm、wave


    private OnWavToBase64Listener onWavToBase64Listener;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private volatile static RecordAudioUtil mInstance = null;


    private RecordAudioUtil() {
        // Refuses to build a second object once the singleton exists.
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static RecordAudioUtil getInstance() {
        // The outer check skips the lock after creation; the inner check stops two racing threads
        // from both creating an instance.
        if (mInstance == null) {
            synchronized (RecordAudioUtil.class) {
                if (mInstance == null) {
                    mInstance = new RecordAudioUtil();
                }
            }
        }
        return mInstance;
    }

    public void setOnWavToBase64Listener(OnWavToBase64Listener onWavToBase64Listener) {
        this.onWavToBase64Listener = onWavToBase64Listener;
    }


    //停止录音
    public void stopRecord() {

        try {
            // Cleared first so the reader loop stops after its current read.
            isRecording = false;
            // When no recorder exists, nothing is stopped, but the conversion below still runs on
            // whatever PCM file is at basePath.
            if (null != audioRecord) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                if (null != noiseSuppressor) {
                    noiseSuppressor.release();
                    noiseSuppressor = null;
                }
                // The interrupt ends the loop even if it has not yet seen the cleared flag.
                recordingAudioThread.interrupt();
                // the read under way still ends in the pcm file before it is converted
                recordingAudioThread.join();
                recordingAudioThread = null;
            }
        } catch (Exception e) {
            // Any failure while stopping is only logged; conversion still proceeds.
            e.printStackTrace();
            Log.w(TAG, e.getLocalizedMessage());
        }

        //turn waveFile to base-64
        PcmToWavUtil pcmToWavUtil = new PcmToWavUtil();
        // Builds the WAV next to the cached PCM, then reads that WAV back as Base64.
        pcmToWavUtil.pcmToWav(basePath + "/recordPcm.pcm", basePath + "/recordWav.wav", true);
        String base64 = pcmToWavUtil.encryptToBase64(basePath + "/recordWav.wav"); //转为 base64
        // The listener is called only when encoding produced a non-empty string.
        if (!TextUtils.isEmpty(base64)) {
            onWavToBase64Listener.onSuccess(base64);
        }
    }

    //开始录音
    public String startRecord(String path) {
        // Kept so stopRecord builds the same file names under this folder.
        this.basePath = path;
        //临时缓存的pcm
        final String pcmPath = basePath + "/recordPcm.pcm";

        try {

            // The platform's minimum size for this rate, channel and format sets both the
            // recorder's buffer and the size of each read chunk.
            final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_INHZ,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT);

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                    SAMPLE_RATE_INHZ,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    bufferSize);
            isRecording = true;
            audioRecord.startRecording();
            // stopRecord checks this for null before releasing it.
            noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());//消除噪音
            // stopRecord clears both fields while this thread may still be reading
            final AudioRecord record = audioRecord;

            recordingAudioThread = new Thread(
                    () -> {
                        FileOutputStream os;
                        File file = new File(pcmPath);
                        Log.i(TAG, "audio cache pcm file path:" + pcmPath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // Any earlier recording at this path is removed, so the new file starts
                        // empty.
                        if (file.exists()) {
                            file.delete();
                        }

                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                        try {
                            os = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            Log.e(TAG, "临时缓存文件未找到");
                            os = null;
                        }

                        // Without a stream the thread ends and no PCM is written.
                        if (os == null) {
                            return;
                        }

                        byte[] buffer = new byte[bufferSize];
                        if (null != os) {

                            while (isRecording && !Thread.currentThread().isInterrupted()) {
                                // Results of zero or below write nothing, and the loop simply
                                // reads again.
                                int recordSize = record.read(buffer, 0, bufferSize);
                                if (recordSize > 0) {
                                    try {
                                        os.write(buffer, 0, recordSize);
                                        Log.i("audioRecordTest", "写录音数据->" + recordSize);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        try {
                            // Closed after the loop, so the file is finished before stopRecord's
                            // join returns and the conversion reads it.
                            os.close();
                        } catch (IOException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                    }
            );
            recordingAudioThread.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.w(TAG, "需要获取录音权限！");
        } catch (SecurityException e) {
            e.printStackTrace();
            Log.w(TAG, "需要获取录音权限！");
        }
        // The path is returned even when recording did not start.
        return pcmPath;
    }


    //wave文件编码为 Base64 后的回调
    public interface OnWavToBase64Listener {
        /**
         * Runs on the thread that called stopRecord.
         */
        void onSuccess(String base64);
    }


}
