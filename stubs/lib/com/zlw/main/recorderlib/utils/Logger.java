// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): it was published on JitPack only, which no
// registry here serves.
package com.zlw.main.recorderlib.utils;

import android.util.Log;

import java.util.Locale;

public class Logger {
    public static void i(String tag, String format, Object... args) {
        Log.i(tag, String.format(Locale.getDefault(), format, args));
    }
}
