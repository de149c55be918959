/*
 * Records through a fake microphone source and checks the WAV that the utility hands to its
 * listener as Base64. The WAV must have a header of two channels, 16000 Hz and 16 bits per sample,
 * and a data length equal to every byte the source gave. Those bytes must follow the header in
 * order, including bytes from the read still under way when recording stopped.
 */
package com.velmeren.plus.util;

import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecordAudioUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordsAndHandsOverTheWavAsBase64() throws Exception {
        // Counts the bytes the source hands out across all reads, so afterwards the test knows how
        // many bytes the WAV must hold and what their values are.
        final AtomicInteger position = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // A blocking read of a tenth of a second, as a microphone's, that an interrupt doesn't
                // cut short; it gives fewer bytes than asked for.
                long end = System.currentTimeMillis() + 100;
                while (System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException ignored) {
                    }
                }
                // Gives half the requested size plus one, so a request for 100 gives 51 bytes.
                // Each byte is its running index times seven cut to a byte; index 40 gives 280,
                // stored as 24.
                int n = size / 2 + 1;
                for (int i = 0; i < n; i++) {
                    audioData[offset + i] = (byte) (position.getAndIncrement() * 7);
                }
                return n;
            }
        });
        AtomicReference<String> base64 = new AtomicReference<>();
        RecordAudioUtil util = RecordAudioUtil.getInstance();
        // The listener keeps the most recent Base64 string it receives.
        util.setOnWavToBase64Listener(base64::set);
        String path = folder.getRoot().getPath();
        // startRecord returns the path of the PCM file inside the given folder.
        assertEquals(path + "/recordPcm.pcm", util.startRecord(path));
        File pcm = new File(path, "recordPcm.pcm");
        // Waits up to five seconds, 100 tries of 50 ms, until the first bytes reach the PCM file,
        // so recording is under way before it is stopped.
        for (int i = 0; i < 100 && pcm.length() == 0; i++) {
            Thread.sleep(50);
        }
        util.stopRecord();
        // what the read under way when recording stopped gives still belongs in the wav
        Thread.sleep(300);

        // Rebuilds the expected bytes from the final count using the same formula as the source.
        byte[] samples = new byte[position.get()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (i * 7);
        }
        // Offsets follow the 44-byte WAV header: channels at 22, sample rate at 24, bits per
        // sample at 34 and data length at 40, all little-endian, with the audio from 44 onwards.
        ByteBuffer wav = ByteBuffer.wrap(Base64.decode(base64.get(), Base64.NO_WRAP)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        assertEquals("WAVE", new String(wav.array(), 8, 4));
        assertEquals(2, wav.getShort(22));
        assertEquals(16000, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(samples.length, wav.getInt(40));
        assertArrayEquals(samples, Arrays.copyOfRange(wav.array(), 44, wav.capacity()));
    }
}
