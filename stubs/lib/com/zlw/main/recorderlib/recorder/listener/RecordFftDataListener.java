// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): it was published on JitPack only, which no
// registry here serves.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
