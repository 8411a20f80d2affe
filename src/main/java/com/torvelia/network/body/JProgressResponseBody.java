/*
 * Wraps an OkHttp response body so that reading it reports download progress for one image URL.
 * Content type and length come from the wrapped body. source() wraps the wrapped body's source in
 * a counting ForwardingSource once and caches the buffered result, so every read goes through the
 * counting read(). Each read adds its byte count to a running total and calls the listener with
 * the URL, the total, the length and a done flag.
 */
package com.torvelia.network.body;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class JProgressResponseBody extends ResponseBody {
    //实际的待包装响应体
    private ResponseBody responseBody;

    //进度回调接口
    private JOnProgressListener progressListener;

    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    private MediaType mediaType;

    private String imageUrl;

    /**
     * 构造函数，赋值
     * @param responseBody 待包装的响应体
     * @param progressListener 回调接口
     */
    public JProgressResponseBody(String imageUrl, ResponseBody responseBody, JOnProgressListener progressListener) {
        this.imageUrl = imageUrl;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }
    private final String TAG = getClass().getSimpleName();
    /** 重写调用实际的响应体的contentType */
    @Override
    public MediaType contentType() {
        // The type is fetched again from the wrapped body on every call, and the field is
        // overwritten each time.
        this.mediaType = responseBody.contentType();
        Log.d(TAG, "contentType: " + this.mediaType);
        return mediaType;
    }

    /** 重写调用实际的响应体的contentLength */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /** 重写进行包装source */
    @Override
    public BufferedSource source() {
        // Cached, so repeated calls share one buffer and one running total; wrapping again would
        // restart the count at zero.
        if (bufferedSource == null) {
            //包装完成的BufferedSource
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     * @param source 实际的source
     * @return Source
     */
    private Source wrapSource(Source source) {
        //包装完成的Source
        return new ForwardingSource(source) {
            //当前读取字节数
            long totalRead = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                // The wrapped source returns -1 at end of stream, and that value must not be added
                // to the total.
                long bytesRead = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalRead += bytesRead != -1 ? bytesRead : 0;
                //回调进度
                if (progressListener != null) {
                    // The length is read from the wrapped body on each call. Example: a 1000-byte
                    // body read as 400, 400, 200 and then -1 reports totals 400, 800, 1000 and
                    // 1000, with done true only on the last call.
                    progressListener.onProgress(imageUrl, totalRead, contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }

}
