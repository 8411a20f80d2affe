/*
 * Holds app-wide constants. These are query strings for image sizes, which are appended to image
 * addresses, and the maximum side lengths of chat images in pixels. It also has switches that Java
 * code reads through static functions.
 */
package com.torvelia

/**
 * 全局常量
 */
object Constants {
    // 图片尺寸规格，拼在图片地址之后
    const val IMAGE_TYPE_50_AND_50 = "w=50&h=50"
    /**
     * Each constant is a width/height pair, and the first number in the name is the width. For
     * example, IMAGE_TYPE_78_AND_148 asks for w=78 and h=148.
     */
    const val IMAGE_TYPE_78_AND_148 = "w=78&h=148"
    const val IMAGE_TYPE_79_AND_49 = "w=79&h=49"
    const val IMAGE_TYPE_90_AND_90 = "w=90&h=90"
    const val IMAGE_TYPE_100_AND_75 = "w=100&h=75"
    const val IMAGE_TYPE_107_AND_70 = "w=107&h=70"
    const val IMAGE_TYPE_109_AND_66 = "w=109&h=66"
    const val IMAGE_TYPE_140_AND_93 = "w=140&h=93"
    const val IMAGE_TYPE_148_AND_78 = "w=148&h=78"
    const val IMAGE_TYPE_165_AND_86 = "w=165&h=86"
    const val IMAGE_TYPE_165_AND_109 = "w=165&h=109"
    const val IMAGE_TYPE_335_AND_222 = "w=335&h=222"
    const val IMAGE_TYPE_375_AND_168 = "w=375&h=168"
    const val IMAGE_TYPE_375_AND_176 = "w=375&h=176"

    // 聊天图片的最大边长（px）
    const val IMAGE_MAX_LONG_SIDE = 600
    const val IMAGE_MAX_SHORT_SIDE = 400

    /**
     * isRelease is fixed to true, so isDebug, its negation, always returns false.
     */
    @JvmStatic
    fun isRelease() = true

    @JvmStatic
    fun isDebug() = !isRelease()

    /**
     * 是否保留 FastDFS 原始图片路径
     */
    @JvmStatic
    fun keepsRawImagePath() = false
}
