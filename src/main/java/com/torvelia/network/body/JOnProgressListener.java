package com.torvelia.network.body;

/**
 * Receives the running byte count of a response body read for imageUrl; done is true on the last
 * call.
 */
public interface JOnProgressListener {
    void onProgress(String imageUrl, long bytesRead, long totalBytes, boolean done);
}
