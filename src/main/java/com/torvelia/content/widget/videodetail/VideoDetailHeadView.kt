/*
 * Builds the header of a video post's detail page from one Raider. The header covers the author
 * info, title, intro and time line, tag chips, the liker pile and a related-video list. The avatar
 * and nickname click setters look up those views by id inside the user-info child view and attach
 * the listener there.
 */
package com.torvelia.content.widget.videodetail

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.content.R
import com.torvelia.content.widget.RecommendReadingsLayout
import com.torvelia.data.model.bean.Raider
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView

class VideoDetailHeadView : LinearLayout {


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_video_detail_head_view, this, true)
    }

    /**
     * Binds the sections in order. The like view is bound with type 2, which gives the
     * approval_view_text hint and the darker split line. The divider copies the like view's
     * visibility only after that bind, so it hides whenever the like view hid itself for having no
     * likers. relation_art must be non-null, because the !! throws otherwise.
     */
    fun bindRaider(raider: Raider) {
        bindUserInfo(raider)
        bindTitleAndInfo(raider)
        bindTags(raider)

        // 点赞
        findViewById<ApprovalPersonView>(R.id.approval_person_view).bindRaider(raider , 2)
        // 分割线
        findViewById<View>(R.id.view_line1).visibility = findViewById<ApprovalPersonView>(R.id.approval_person_view).visibility
        // 相关视频
        findViewById<RecommendReadingsLayout>(R.id.recommend_reading_layout).let { layout ->
            layout.setTitle("相关视频", 1)
            layout.showArticles(raider.relation_art!!,1)
        }
    }

    /**
     * 个人信息布局
     * */
    private fun bindUserInfo(raider: Raider) {
        findViewById<VideoDetailUserInfoView>(R.id.video_detail_userinfo_view).bindRaider(raider)
    }

    fun setOnAvatarClickListener(listener: View.OnClickListener) {
        findViewById<VideoDetailUserInfoView>(R.id.video_detail_userinfo_view)
                .findViewById<ShapedImageView>(R.id.iv_avatar).setOnClickListener(listener)
    }

    fun setOnNickClickListener(listener: View.OnClickListener) {
        findViewById<VideoDetailUserInfoView>(R.id.video_detail_userinfo_view)
                .findViewById<TextView>(R.id.tv_nickname).setOnClickListener(listener)
    }

    fun getVideoDetailUserInfoView() : VideoDetailUserInfoView{
        return findViewById(R.id.video_detail_userinfo_view)
    }


    private fun bindTitleAndInfo(raider: Raider) {
        findViewById<TextView>(R.id.tv_title).text = raider.title
        findViewById<TextView>(R.id.tv_info).text = raider.intro
        // The version suffix is added only when version_name is non-empty. For example, 1.2
        // appends a tab followed by 1.2版本; otherwise the time line ends in a space.
        var version = ""
        raider.game_info?.let {
            if (!StringUtils.isEmpty(it.version_name)) {
                version = "\t${it.version_name}版本"
            }
        }
        findViewById<TextView>(R.id.tv_time).text = "发表于  ${DateUtil.formatTimeAgo(raider.release_time)} $version"
    }

    // 设置标签布局内容
    private fun bindTags(raider: Raider) {
        val tagList = raider.tag_list
        // The tag box is hidden when the tag list is null or empty. The removal below still clears
        // any chips left over from an earlier bind.
        findViewById<FlexboxLayout>(R.id.flex_tag).visibility = if (tagList != null && tagList.size > 0) View.VISIBLE else
            View.GONE

        findViewById<FlexboxLayout>(R.id.flex_tag).removeAllViews()
        var index = 0
        tagList?.forEach { tag ->
            // 是否是最后一个
            val last = index == tagList.size - 1
            // Only the last chip drops its 8dp right margin, so the row has no trailing gap.
            val textView = createTagView(last)
            textView.text = tag.tag_name
            // Tapping a chip routes to the tag detail screen, passing the tag id as a string along
            // with the tag name.
            textView.setOnClickListener {
                ARouter.getInstance().build("/content/activity/tagdetail")
                        .withString("tagId",tag.tag_id.toString())
                        .withString("tagName",tag.tag_name)
                        .navigation()
            }
            findViewById<FlexboxLayout>(R.id.flex_tag).addView(textView)
            index++
        }
    }

    private fun createTagView(isLast: Boolean): TextView {
        val textView = TextView(context)
        // Each chip is a fixed box, 76 by 24dp, with an 8dp top margin and centred 12sp text.
        val layoutParams = FlexboxLayout.LayoutParams(SizeUtils.dp2px(76f), SizeUtils.dp2px(24f))
        if (!isLast) {
            layoutParams.rightMargin = SizeUtils.dp2px(8f)
        }
        layoutParams.topMargin = SizeUtils.dp2px(8f)
        textView.layoutParams = layoutParams
        textView.textSize = 12f
        textView.gravity = Gravity.CENTER
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white_33))
        textView.setTextColor(ContextCompat.getColor(context, R.color.gray_d1d1d1))
        return textView
    }
}
