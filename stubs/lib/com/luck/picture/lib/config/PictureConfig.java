// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the support-library versions (v2.1.6 - v2.2.5)
// were published on JitPack only, which no registry here serves.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
