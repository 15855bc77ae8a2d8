/*
 * Stand-in for MP3Recorder (com.czt.mp3recorder), which Maven Central does not serve: a small
 * working replacement of the members this app calls.
 * The real library encodes to MP3 with the native LAME encoder, which can't be had here, so this
 * one writes the recorded audio as 16-bit mono PCM in a WAV container into the given file (the
 * file keeps the name it is given, e.g. ".mp3"; players detect the WAV data by its header).
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用 AudioRecord 从麦克风录音，在后台线程把 PCM 数据写进文件；stop() 后线程写完文件头并释放录音。
 */
public class MP3Recorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int WAV_HEADER_SIZE = 44;

    private final File mRecordFile;
    private volatile boolean mIsRecording = false;
    /** 当前录音的写文件线程；旧线程发现自己不再是它时退出 */
    private volatile Thread mRecordThread;

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /**
     * 开始录音；已在录音时不做任何事
     *
     * @throws IOException 录音设备不可用（如没有录音权限）或文件无法写入
     */
    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        if (bufferSize <= 0) {
            throw new IOException("AudioRecord does not support " + SAMPLE_RATE + "Hz mono 16-bit");
        }
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize * 2);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IOException("AudioRecord initialization failed");
        }
        RandomAccessFile out;
        try {
            out = new RandomAccessFile(mRecordFile, "rw");
            out.setLength(0);
            // 先写占位的文件头，录完后再填入数据长度
            out.write(wavHeader(0));
        } catch (IOException e) {
            audioRecord.release();
            throw e;
        }
        audioRecord.startRecording();
        mIsRecording = true;
        Thread thread = new Thread(() -> record(audioRecord, out, bufferSize), "MP3Recorder");
        mRecordThread = thread;
        thread.start();
    }

    /**
     * 停止录音，后台线程写完剩余数据后关闭文件
     */
    public void stop() {
        mIsRecording = false;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    private void record(AudioRecord audioRecord, RandomAccessFile out, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        int dataSize = 0;
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        long startNanos = System.nanoTime();
        try {
            while (mIsRecording && mRecordThread == Thread.currentThread()) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataSize += read;
                }
                // read() blocks on a device until samples arrive; where it returns at once,
                // wait so the file grows at the recording rate
                long ahead = dataSize * 1000L / byteRate - (System.nanoTime() - startNanos) / 1000000L;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            out.seek(0);
            out.write(wavHeader(dataSize));
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (mRecordThread == Thread.currentThread()) {
                mIsRecording = false;
            }
            audioRecord.stop();
            audioRecord.release();
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 44 字节的 WAV（RIFF PCM）文件头
     */
    private static byte[] wavHeader(int dataSize) {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(WAV_HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt(36 + dataSize);
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) CHANNELS);
        header.putInt(SAMPLE_RATE);
        header.putInt(byteRate);
        header.putShort((short) (CHANNELS * BITS_PER_SAMPLE / 8));
        header.putShort((short) BITS_PER_SAMPLE);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt(dataSize);
        return header.array();
    }
}
