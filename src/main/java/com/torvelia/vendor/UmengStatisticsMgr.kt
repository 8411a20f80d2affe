/*
 * Turns app actions into MobclickAgent custom events: each public method sends one fixed event id,
 * with its arguments as attributes. Every method except backClick goes through a private event
 * helper. The helper without a Context uses the application from Utils.getApp(), so those calls
 * need no caller context. Attribute values pass through toString(), so numbers and booleans arrive
 * as text and a null value as the text "null".
 */
package com.torvelia.vendor

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.umeng.analytics.MobclickAgent

/**
 * 友盟统计事件：每个方法发送一个事件，参数作为事件属性
 */
object UmengStatisticsMgr {

    /**
     * With no attributes the plain onEvent(context, id) is called; otherwise the pairs become a
     * string map, and a repeated key keeps its last value, as associate does. Example: "is_top" to
     * true and "title" to t give {is_top="true", title=t}.
     */
    private fun event(context: Context, eventId: String, vararg attributes: Pair<String, Any?>) {
        if (attributes.isEmpty()) {
            MobclickAgent.onEvent(context, eventId)
        } else {
            MobclickAgent.onEvent(context, eventId, attributes.associate { it.first to it.second.toString() })
        }
    }

    private fun event(eventId: String, vararg attributes: Pair<String, Any?>) {
        // Spreads the pairs on to the Context version with the application context.
        event(Utils.getApp(), eventId, *attributes)
    }

    fun backClick(context: Context, pageName: String) {
        // Unlike the other methods, sends pageName as the event's single label through the String
        // overload, not as an attribute map.
        MobclickAgent.onEvent(context, "back_click", pageName)
    }

    /****文章详情****/
    fun trackShare(context: Context, artId: String, title: String, url: String) {
        event(context, "article_share", "art_id" to artId, "title" to title, "url" to url)
    }

    /**
     * Events without a Context parameter use the application context and carry only what their
     * parameters pass.
     */
    fun reportArticleClickFirst() = event("article_click_first")

    fun reportArticleClickSecond() = event("article_click_second")

    fun onWikiBlockChildClick() = event("wiki_block_child_click")

    /**
     * ad_name is the only attribute.
     */
    fun trackBannerClick(adName: String) = event("banner_click", "ad_name" to adName)

    /****视频播放****/
    fun onVideoPlay(context: Context, artId: String) = event(context, "video_play", "art_id" to artId)

    fun onVideoFullScreen(context: Context, artId: String) = event(context, "video_full_screen", "art_id" to artId)

    fun onVideoVolumeClick(context: Context, artId: String) = event(context, "video_volume_click", "art_id" to artId)

    fun onVideoClarityToggle() = event("video_clarity_toggle")

    /****升级弹窗****/
    fun onUpgradeIgnore() = event("upgrade_ignore")

    fun onUpgradeDownload() = event("upgrade_download")

    /****评论****/
    fun onReportComment(commentId: String) = event("report_comment", "comment_id" to commentId)

    fun onReportReply(replyId: String) = event("report_reply", "reply_id" to replyId)

    fun onCommentPraised() = event("comment_praised")

    /****搜索****/
    fun onStrategySearch() = event("strategy_search")

    fun onToolSearch() = event("tool_search")

    fun onStrategyResultClick() = event("strategy_result_click")

    fun onToolResultClick() = event("tool_result_click")

    fun onHistoryClear() = event("search_history_clear")

    fun onHistoryDelete() = event("search_history_delete")

    fun onSearchCancel() = event("search_cancel")

    /****浏览记录****/
    fun onSelectEditEvent() = event("browse_edit")

    fun onEventDeleteBrowserSingle() = event("browse_delete_single")

    fun onEventDeleteBrowser() = event("browse_delete")

    /****助手首页模块****/
    fun reportModuleTop(context: Context, isTop: Boolean, title: String) =
        event(context, "module_top", "is_top" to isTop, "title" to title)

    /**
     * Sends hide as "true" or "false" together with title and module_id.
     */
    fun reportModuleHide(context: Context, hide: Boolean, title: String, moduleId: String) =
        event(context, "module_hide", "hide" to hide, "title" to title, "module_id" to moduleId)

    /**
     * Sends module_collapse with the title.
     */
    fun shouqiUmengEvent(context: Context, title: String) = event(context, "module_collapse", "title" to title)

    /**
     * A single hide attribute as "true" or "false".
     */
    fun trackHideModule(context: Context, hide: Boolean) = event(context, "tool_module_hide", "hide" to hide)

    /**
     * show_all arrives as text, together with title and module_id.
     */
    fun trackModuleSetting(context: Context, showAll: Boolean, title: String, moduleId: String) =
        event(context, "tool_module_setting", "show_all" to showAll, "title" to title, "module_id" to moduleId)

    /****图文攻略****/
    fun logSolvedClick(context: Context, artId: String, title: String) = event(context, "raider_solved", "art_id" to artId, "title" to title)

    fun logUnsolvedClick(context: Context, artId: String, title: String) = event(context, "raider_unsolved", "art_id" to artId, "title" to title)

    fun logLikeClick(context: Context, artId: String, title: String) = event(context, "raider_like", "art_id" to artId, "title" to title)

    fun logCommentClick(context: Context, artId: String, title: String) = event(context, "raider_comment", "art_id" to artId, "title" to title)

    fun logCollectClick(context: Context, artId: String, title: String) = event(context, "raider_collect", "art_id" to artId, "title" to title)

    fun logUserInfoClick(context: Context, pageName: String, userId: String) =
        event(context, "raider_user_click", "page" to pageName, "user_id" to userId)

    fun logShareClick() = event("raider_share_click")

    /**
     * tag_id is the only attribute.
     */
    fun logTagClick(context: Context, tagId: String) = event(context, "raider_tag_click", "tag_id" to tagId)

    /****视频攻略****/
    fun trackLike(context: Context, artId: String) = event(context, "video_raider_like", "art_id" to artId)

    fun trackComment(context: Context, artId: String) = event(context, "video_raider_comment", "art_id" to artId)

    fun trackSolved(context: Context, artId: String) = event(context, "video_raider_solved", "art_id" to artId)

    fun trackUnsolved(context: Context, artId: String) = event(context, "video_raider_unsolved", "art_id" to artId)

    fun trackCollect(context: Context, artId: String) = event(context, "video_raider_collect", "art_id" to artId)

    fun trackMenuMore() = event("video_raider_menu_more")

    /****公告与举报****/
    fun onNoticeClick(noticeId: String) = event("notice_click", "notice_id" to noticeId)

    /**
     * Each report reason, and the final commit, is a separate id without attributes.
     */
    fun recordContentReportCopyRight() = event("report_copyright")

    fun recordContentReportContest() = event("report_contest")

    fun recordContentReportWorkCopyRight() = event("report_work_copyright")

    fun recordContentReportOtherText() = event("report_other_text")

    fun recordContentReportCommit() = event("report_commit")

    /****设置****/
    fun setLoadImage(load: Boolean) = event("setting_load_image", "load" to load)

    /****绑定手机号****/
    fun onAuthCodeClicked() = event("bind_phone_code_click")

    fun onCloseClicked() = event("bind_phone_close")

    fun onBindClicked(phone: String, authCode: String) = event("bind_phone_click")

    fun onPhoneFocused() = event("bind_phone_focus")

    fun onAuthCodeFocused() = event("bind_phone_code_focus")

    /****登录****/
    fun onPhoneInputChanged() = event("login_phone_input")

    fun onAuthCodeInputChanged() = event("login_code_input")

    fun onPasswordToggle() = event("login_password_toggle")

    fun onSendCodeClick() = event("login_send_code")

    fun onCloseClick() = event("login_close")

    fun onProtocolClick() = event("login_protocol")

    fun onForgetClick() = event("login_forget_password")

    /**
     * platform is sent as the caller gives it.
     */
    fun trackThirdAuthLogin(platform: String) = event("third_auth_login", "platform" to platform)

    /**
     * Sends third_auth_bind keyed by platform.
     */
    fun reportShareMedia(platform: String) = event("third_auth_bind", "platform" to platform)

    /****个人资料****/
    fun onEventProfileAvatar() = event("profile_avatar")

    fun onEventProfileNickname() = event("profile_nickname")

    /**
     * The Int becomes its decimal text, e.g. 1 gives "1".
     */
    fun onEventProfileSex(sex: Int) = event("profile_sex", "sex" to sex)

    fun onEventProfileDesc() = event("profile_desc")

    /****个人中心****/
    fun onHistoryClick() = event("user_history_click")

    fun onFavoriteClick() = event("user_favorite_click")

    fun onSettingsClick() = event("user_settings_click")

    /**
     * First and second visits are separate event ids.
     */
    fun recordEventHomeVisitFirst() = event("user_home_visit_first")

    fun recordEventHomeVisitSecond() = event("user_home_visit_second")
}
