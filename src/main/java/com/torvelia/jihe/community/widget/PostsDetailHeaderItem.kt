/*
 * A LinearLayout header for a post's detail page, filled from one InvDataEntity by
 * bindPostsDetail. It shows the avatar, nickname, time, follow button, identity label and title,
 * then either an HTML web view or the text, image grid and audio block, and finally up to three
 * topic tags. bindPostsDetail stores the author's id in userId, which the avatar and nickname
 * clicks later read to open the profile page, so a click before binding sends an empty id.
 * Building the tags changes the entity's own topics list by putting game_name first, and a tap on
 * that first tag opens the game page. When the header leaves the window, it releases the shared
 * media player if that player holds this post's audio.
 */
package com.torvelia.jihe.community.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.Constants
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.jihe.community.R
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.player.MediaPlayerManager
import kotlinx.android.synthetic.main.posts_detail_header_item.view.*

/**
 * @Description :帖子详情头部，包含标题、用户信息
 */
class PostsDetailHeaderItem : LinearLayout, View.OnClickListener {

    // Shared singleton player; onDetachedFromWindow checks it against this header's audio URL.
    private val mediaPlayerManager = MediaPlayerManager.getInstance()

    // Written by bindPostsDetail and read by onClick; it stays empty until the first bind.
    var userId = ""

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    // Both shorter constructors end here, and the layout has to be inflated into this view before
    // the synthetic view references and the click listeners can be used.
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.posts_detail_header_item, this)
        iv_head2.setOnClickListener(this)
        tv_nickname2.setOnClickListener(this)
    }

    /**
     * 绑定动态信息
     */
    fun bindPostsDetail(inv_data: InvDataEntity) {
        userId = inv_data.user_id
        // 头像
        iv_head2.loadImage(
            inv_data.user_head,
            placeholderResId = R.mipmap.ic_head_login_default,
            imageType = Constants.IMAGE_TYPE_50_AND_50
        )
        // 昵称
        tv_nickname2.text = inv_data.nickname

        // 时间
        val time = if (!TextUtils.isEmpty(inv_data.time) && TextUtils.isDigitsOnly(inv_data.time)) {
            DateUtil.formatTimeAgo(inv_data.time.toLong())
        } else {
            inv_data.time
        }
        tv_time2.text = time

        // 关注
        val followStatus = inv_data.follow_status
        // Only a status of 1 counts as followed; any other value shows the add-follow text.
        iv_follow2.isSelected = followStatus == 1
        iv_follow2.setText(
            if (followStatus == 1) R.string.followed else R.string.add_follow
        )
        //自己的动态中不显示 +关注 按钮
        if (!TextUtils.isEmpty(
                UserInfoMgr
                    .instance.uid
            ) && inv_data.user_id == UserInfoMgr.instance.uid
        ) {
            iv_follow2.visibility = View.INVISIBLE
        } else {
            iv_follow2.visibility = View.VISIBLE

        }

        //用户信息认证标志
        if (inv_data.isDisplayUserCertifyIdentity){
            // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to a 13dp
            // square first; without them the icon would not be sized.
            val drawable = context.getDrawableCompat(R.drawable.ic_identification)!!
            val dp13 = ConvertUtils.dp2px(13f)
            drawable.setBounds(0,0,dp13,dp13)
            userTypeNameTv .setCompoundDrawables(drawable,null,null,null)
        }else{
            userTypeNameTv .setCompoundDrawables(null,null,null,null)
        }

        //用户身份标识
        val typeName = inv_data.type_name
        userTypeNameTv.text = if(typeName.isNullOrEmpty()) ""  else context.getString(R.string.str_end_dot,typeName)

        // 帖子标题
        tv_posts_detail_title.visibility = if(inv_data.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_posts_detail_title.text = inv_data.title
        val needShowWebView = inv_data.isWebContentType
        val webView = posts_content_web_view
        // The whole normal block is shown or hidden first, and the branches below then hide the
        // parts that have no data.
        if (needShowWebView){
            hideNormalContent()
        }else{
            showNormalContent()
        }
        webView.visibility = if (needShowWebView)  View.VISIBLE else View.GONE
        val htmlStr = inv_data.html_content
        if (needShowWebView){
            if (!TextUtils.isEmpty(htmlStr)) {
                // An empty HTML string leaves the web view visible but loads nothing into it.
                webView.loadContent(htmlStr!!)
            }
        }else {
            // 内容
            val content = inv_data.myContent

            if (!TextUtils.isEmpty(content)) {
                tv_content2.text = content
                tv_content2.visibility = View.VISIBLE
            } else {
                tv_content2.visibility = View.GONE
            }

            // 图片
            nine_view2.bindData(inv_data.content)
            val audioItem = inv_data.audioItem
            // Audio shows only when it is present and has a positive size; the size is passed on
            // as a string.
            if (audioItem != null && audioItem.size > 0) {
                ll_audio2.setUrlAndSize(audioItem.url, audioItem.size.toString())
                ll_audio2.visibility = View.VISIBLE
            } else {
                ll_audio2.visibility = View.GONE
            }
        }


        //标签
        updateTopicList(inv_data)
    }

    private fun showNormalContent(){
        tv_content2.visibility = View.VISIBLE
        nine_view2.visibility = View.VISIBLE
        ll_audio2.visibility = View.VISIBLE
    }

    private fun hideNormalContent(){
        tv_content2.visibility = View.GONE
        nine_view2.visibility = View.GONE
        ll_audio2.visibility = View.GONE
    }

    /**
     * 更新流式布局的Topic
     *
     * @param entity 当前显示的动态的实体
     */
    private fun updateTopicList(entity: InvDataEntity) {
        // The entity's own list is changed, so game_name stays at index 0 across binds. For
        // example, with topics ["A"] and game name "G", the list becomes ["G","A"]; binding it
        // again finds "G" already at index 0 and adds nothing.
        if (entity.topics == null) {
            entity.topics = ArrayList()
        }
        if (!TextUtils.isEmpty(entity.game_name)) {
            if (entity.topics?.size ?: 0 <= 0) {
                entity.topics?.add(entity.game_name)
            } else if (entity.topics!![0] != entity.game_name){
                entity.topics?.add(0,entity.game_name)
            }
        }
        if (entity.topics != null && entity.topics?.size ?: 0 > 0) {
            flex_tag2.visibility = View.VISIBLE
            // Old tags are cleared so that binding again does not stack new tags on top of old
            // ones.
            flex_tag2.removeAllViews()
            val topicCount = entity.topics?.size ?: 0
            // At most three tags are shown; any topics after the third are ignored.
            val formatCount = if (topicCount > 3) 3 else topicCount
            for (i in 0 until formatCount) {
                var topicTitle: String = entity.topics?.get(i) ?: ""
                // The untrimmed title is kept here, so a shortened tag still opens the full topic
                // name.
                val cloneBeforTrimStr = entity.topics?.get(i) ?: ""
                val oneTopicView = LayoutInflater.from(context).inflate(
                    R.layout.layout_item_topic_tag,
                    flex_tag2,
                    false
                )
                val tagName = oneTopicView.findViewById<TextView>(R.id.tag_name_tv)

                // Titles longer than 10 characters keep their first 9 characters plus "..", so a
                // 12-character title is shown as 11 characters.
                if (!TextUtils.isEmpty(topicTitle) && topicTitle.length > 10) {
                    topicTitle = topicTitle.substring(0, 9) + ".."
                }
                tagName.text = topicTitle
                tagName.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // When a game name is set, index 0 opens the game page; every other tag
                        // opens its topic detail page.
                        if (i == 0 && !TextUtils.isEmpty(entity.game_name)){
                            ARouter.getInstance().build("/community/gamerelative/activity")
                                .withString("game_id", entity.game_id)
                                .navigation()
                        }else {
                            ARouter.getInstance().build("/community/topicdetail/activity")
                                .withString("topic_detail_title", cloneBeforTrimStr)
                                .withString("game_id", entity.game_id)
                                .navigation()
                        }
                    }
                })
                // Each tag view was inflated with attachToRoot false so the flex layout's
                // parameters apply, and it is added here by hand.
                flex_tag2.addView(
                    oneTopicView
                )
            }
        } else {
            flex_tag2.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        // The shared media player is released when this header leaves the window while it holds
        // this post's audio, so that audio stops with the view.
        if (mediaPlayerManager.isSameSource(ll_audio2.audioUrl)) mediaPlayerManager?.release()
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Both views open the profile of the userId from the last bind.
            R.id.iv_head2, R.id.tv_nickname2 -> {
                navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), userId)
            }
        }
    }
}
