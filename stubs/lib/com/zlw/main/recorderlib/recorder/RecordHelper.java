// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): it was published on JitPack only, which no
// registry here serves.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {
    public enum RecordState {
        IDLE, RECORDING, PAUSE, FINISH
    }
}
