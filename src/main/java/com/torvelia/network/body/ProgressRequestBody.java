/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports the upload percentage
 * to UploadCallbacks on the Android main thread. writeTo posts one ProgressUpdater per chunk,
 * carrying the cumulative byte count at that moment, so the callbacks arrive in order while the
 * writing continues on the calling thread.
 */
package com.torvelia.network.body;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private UploadCallbacks callbacks; // 回调接口
    private File mFile;
    private MediaType contentType;

    public ProgressRequestBody(MediaType contentType, File file, UploadCallbacks callbacks) {
        this.contentType = contentType;
        mFile = file;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // The length is taken once, so every posted update divides by the same total.
        long fileLength = mFile.length();
        byte[] buffer = new byte[2048];
        long uploaded = 0;
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {
                // update progress on UI thread
                uploaded += read;
                // The update is posted before the chunk is written to the sink, so progress can
                // run slightly ahead of what has actually been sent.
                handler.post(new ProgressUpdater(uploaded, fileLength));
                sink.write(buffer, 0, read);
            }
        }
    }


    private class ProgressUpdater implements Runnable {

        private long uploaded;
        private long totalBytes;

        public ProgressUpdater(long uploaded, long totalBytes) {
            this.uploaded = uploaded;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // Example: for a 3000-byte file, the chunks of 2048 and 952 report 68 and then 100. An
            // empty file never enters the loop, so nothing divides by zero.
            callbacks.onProgress((int) (100 * uploaded / totalBytes));
        }
    }
}
