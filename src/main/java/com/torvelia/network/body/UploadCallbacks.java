/*
 * A callback that receives upload progress as a whole percentage.
 */
package com.torvelia.network.body;

public interface UploadCallbacks {
    void onProgress(int progress);
}
