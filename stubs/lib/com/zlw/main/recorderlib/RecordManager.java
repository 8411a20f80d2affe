// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): it was published on JitPack only, which no
// registry here serves.
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.listener.RecordFftDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

// The microphone is the device's: start, pause and resume only move the state. On stop the
// recording is the first *.mp3 (by name) in the folder that the system property device.folder
// names, copied into the record dir; without one, an empty .mp3 file is made there. The file goes
// to the result listener, then the state listener hears FINISH.
public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();

    private RecordConfig.RecordFormat mFormat = RecordConfig.RecordFormat.MP3;
    private String mRecordDir;
    private RecordState mState = RecordState.IDLE;
    private RecordStateListener mStateListener;
    private RecordSoundSizeListener mSoundSizeListener;
    private RecordResultListener mResultListener;
    private RecordFftDataListener mFftDataListener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * showLog is ignored in this stub, while the library uses it to switch its own logging on or
     * off; only a null record dir gets a default here.
     */
    public void init(Application application, boolean showLog) {
        if (mRecordDir == null) {
            mRecordDir = application.getCacheDir().getAbsolutePath() + "/Record/";
        }
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mFormat = format;
    }

    public void changeRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        mStateListener = listener;
    }

    /**
     * This listener is stored but never called in this stub, unlike the library, which reports the
     * sound level while recording.
     */
    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        mSoundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    /**
     * This listener is never called here either, unlike the library, which passes it spectrum data
     * taken from the recording.
     */
    public void setRecordFftDataListener(RecordFftDataListener listener) {
        mFftDataListener = listener;
    }

    public void start() {
        if (mState == RecordState.IDLE) changeState(RecordState.RECORDING);
    }

    public void pause() {
        if (mState == RecordState.RECORDING) changeState(RecordState.PAUSE);
    }

    public void resume() {
        if (mState == RecordState.PAUSE) changeState(RecordState.RECORDING);
    }

    public void stop() {
        if (mState == RecordState.IDLE) return;
        File result;
        try {
            result = writeRecording();
        } catch (IOException e) {
            mState = RecordState.IDLE;
            if (mStateListener != null) mStateListener.onError(e.getMessage());
            return;
        }
        if (mResultListener != null) mResultListener.onResult(result);
        changeState(RecordState.FINISH);
        mState = RecordState.IDLE;
    }

    private void changeState(RecordState state) {
        mState = state;
        if (mStateListener != null) mStateListener.onStateChange(state);
    }

    private File writeRecording() throws IOException {
        File dir = new File(mRecordDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        File target = new File(dir, name + mFormat.getExtension());
        File source = deviceRecording();
        if (source == null) {
            if (!target.exists() && !target.createNewFile()) throw new IOException("cannot create " + target);
            return target;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }

    private static File deviceRecording() {
        String folder = System.getProperty("device.folder");
        if (folder == null) return null;
        File[] files = new File(folder).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".mp3");
            }
        });
        if (files == null || files.length == 0) return null;
        Arrays.sort(files);
        return files[0];
    }
}
