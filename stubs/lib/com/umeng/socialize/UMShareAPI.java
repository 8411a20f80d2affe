// Stand-in for the Umeng share SDK (com.umeng.socialize): com.umeng.umsdk:share-core is not served by
// the registries here. No platform app is on this device, so nothing is shared and no sign-in happens.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    // UMAuthListener's action code for fetching the user's profile.
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareConfig mShareConfig;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " not installed"));
    }

    public void setShareConfig(UMShareConfig config) {
        mShareConfig = config;
    }

    // No platform app was started, so no result belongs to this API.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
