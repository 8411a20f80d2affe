/*
 * Keeps per-package answers in memory. Each answer is filled lazily on its first query and kept
 * until clear() empties every map together.
 */
package com.torvelia.base.download

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.torvelia.data.model.bean.DownloadInfo
import android.content.pm.PackageInfo

/**
 * 一些常用下载数据的缓存
 */
object InfoCache {

    /**
     * 安装包信息
     * @pkgName 包名
     * @packageInfo 解析的apk信息
     */
    private val packageInfoCache: HashMap<String, PackageInfo> = HashMap()

    /**
     * App安装情况缓存 <pkgName, isInstalled>: 已安装(true) 未安装(false)
     */
    private val installStateCache: HashMap<String, Boolean> = HashMap()

    /**
     * 本地已下载的新版本App安装包 是否已损坏
     */
    private val brokenApkCache: HashMap<String, Boolean> = HashMap()

    /**
     * 各个App的下载信息 <pkgName, downloadInfo>
     */
    private val downloadInfoCache: HashMap<String, DownloadInfo> = HashMap()


    fun clear() {
        packageInfoCache.clear()
        installStateCache.clear()
        brokenApkCache.clear()
        downloadInfoCache.clear()
    }


    /**
     * 检查本地已下载的新版本App安装包 是否已损坏
     */
    fun isBrokenApk(pkg: String, path: String): Boolean {
        // Only the package is the key, so a later call with a different path for the same package
        // returns the first answer until clear(). An archive the package manager cannot parse
        // (null info) counts as broken.
        return brokenApkCache.getOrPut(pkg) {
            Utils.getApp().packageManager
                .getPackageArchiveInfo(path, 0) == null
        }
    }

    /**
     * 检测应用是否已经安装，未安装(false) 已安装(true)
     */
    fun isInstalled(pkg: String): Boolean {
        // The first answer per package is kept, so an install or uninstall after it is not seen
        // until clear().
        return installStateCache.getOrPut(pkg) { AppUtils.isAppInstalled(pkg) }
    }

}
