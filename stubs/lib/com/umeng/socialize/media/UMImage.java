// Stand-in for the Umeng share SDK (com.umeng.socialize): com.umeng.umsdk:share-core is not served by
// the registries here. No platform app is on this device, so nothing is shared and no sign-in happens.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

// An image to share: a URL, a drawable resource or a file.
public class UMImage {
    private final Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, File file) {
        mSource = file;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
