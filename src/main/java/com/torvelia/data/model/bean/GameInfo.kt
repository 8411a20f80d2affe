/*
 * Game description used across lists, channels and downloads: identity, images, follow state,
 * share info, a download URL with version, and per-tab display flags stored as integers.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 游戏信息
 */
class GameInfo : Serializable {
    var game_id: String = ""
    var game_name: String = ""
    var title: String = ""  //游戏简称
    var icon: String = ""
    var bg_icon: String = ""
    var cover_img: String = ""  //封面图
    var first_letter: String = ""  //首字母
    var game_category: String = ""  //所属分类
    var is_my: Boolean = false  //是否我的频道
    var follow_status: Int = 0  //关注状态
    var cnt: String = ""  //动态数
    var share_info: ShareInfo? = null

    /****游戏下载****/
    var down_url: String = ""  //下载地址
    /**
     * An Int, unlike the String versionCode in DownloadInfo.
     */
    var version_code: Int = 0
    var version_name: String = ""  //版本名称

    /****首页tab显示 1-显示****/
    var is_show_news: Int = 0
    var is_show_gili: Int = 0
    var is_show_wiki: Int = 0
    var is_show_sq: Int = 0
    var is_show_tool: Int = 0
}
