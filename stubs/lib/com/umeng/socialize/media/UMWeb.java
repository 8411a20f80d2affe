// Stand-in for the Umeng share SDK (com.umeng.socialize): com.umeng.umsdk:share-core is not served by
// the registries here. No platform app is on this device, so nothing is shared and no sign-in happens.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
