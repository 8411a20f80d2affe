// Stand-in for the Umeng share SDK (com.umeng.socialize): com.umeng.umsdk:share-core is not served by
// the registries here. No platform app is on this device, so nothing is shared and no sign-in happens.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
        needAuthOnGetUserInfo = needAuth;
    }
}
