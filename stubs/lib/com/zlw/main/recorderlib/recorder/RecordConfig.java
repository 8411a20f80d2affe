// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): it was published on JitPack only, which no
// registry here serves.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    public enum RecordFormat {
        MP3(".mp3");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
