// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the support-library versions (v2.1.6 - v2.2.5)
// were published on JitPack only, which no registry here serves.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    private PictureMimeType() {
    }
}
