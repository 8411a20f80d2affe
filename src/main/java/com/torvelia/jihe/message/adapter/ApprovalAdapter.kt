/*
 * Binds each approval message row and routes its taps to other screens based on the item's numeric
 * type. convertItem first hides the comment text, article block and post container. One branch per
 * type then shows only what it needs: type 0 goes through bindArticle, while types 2 and 3
 * (isPostItem) and every other type go through bindCommentContent. Click handlers set in the same
 * pass reuse that type split. A deleted item only shows a toast from getDeletedMessage, and the
 * fallback comment case builds a SendData with createSendData before opening the reply screen.
 */
package com.torvelia.jihe.message.adapter

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.showToast
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.data.model.bean.message.ApprovalEntity
import com.torvelia.jihe.message.R
import com.torvelia.library.util.DateUtil
import com.torvelia.library.widget.image.ShapedImageView

/**
 * 认可消息列表适配器
 */
class ApprovalAdapter : JBaseAdapter<ApprovalEntity>(R.layout.item_list_approval) {

    /**
     * Runs on every row bind and sets each visibility and drawable on each call, so a reused row
     * keeps nothing from the previous item.
     */
    override fun convertItem(helper: JBaseViewHolder, item: ApprovalEntity) {
        val ivUserTypeFlag:ImageView=helper.getView(R.id.iv_approval_user_type_flag)
        // The flag is shown only when isAuthorizeUser is true.
        ivUserTypeFlag.visibility=
                if(item.isAuthorizeUser){
                    View.VISIBLE
                }else{
                    View.GONE
                }
        helper.getView<ShapedImageView>(R.id.ivIcon).loadImage(item.head, placeholderResId = R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
        helper.getView<TextView>(R.id.tvNickName).text = item.nickname
        // Both branches set the compound drawable, so a reused row never keeps a stale author
        // flag.
        if (item.isAuthor) {
            setAuthorFlag(helper.getView(R.id.tvNickName))
        } else {
            clearAuthorFlag(helper.getView(R.id.tvNickName))
        }
        helper.getView<TextView>(R.id.tvTime).text = DateUtil.formatTimeAgo(item.time)
        // These views are hidden up front, and each type branch below turns on only the parts it
        // uses.
        helper.getView<TextView>(R.id.tvCommentContent).visibility = View.GONE
        helper.getView<LinearLayout>(R.id.articleLayout).visibility = View.GONE
        //隐藏帖子父布局
        helper.getView<ConstraintLayout>(R.id.item_posts_content_layout).visibility = View.GONE
        // Type 0 shows the article block with line1; every other type shows the post container,
        // comment text and image with line2.
        if (item.type == 0) {
            helper.getView<TextView>(R.id.tvApprovalMyCommentOrArticle).text = "认可我的文章"
            bindArticle(helper, item)
        } else if (isPostItem(item)) {
            //展示帖子父布局
            helper.getView<ConstraintLayout>(R.id.item_posts_content_layout).visibility = View.VISIBLE
            //数据类型为2或3
            var typeTag = if (item.type == 3) {
                "帖子"
            } else {
                "评论"
            }
            // Type 3 labels the row as a post and type 2 as a comment.
            helper.getView<TextView>(R.id.tvApprovalMyCommentOrArticle).text = "认可了我的$typeTag"
            bindCommentContent(item, helper)
            helper.getView<View>(R.id.line1).visibility = View.GONE
            helper.getView<View>(R.id.line2).visibility = View.VISIBLE
        } else {
            // Reached by every type other than 0, 2 and 3, including 4; its text comes from
            // realContent and its image from comment_info.
            helper.getView<TextView>(R.id.tvApprovalMyCommentOrArticle).text = "认可我的评论"
            //展示帖子父布局
            helper.getView<ConstraintLayout>(R.id.item_posts_content_layout).visibility = View.VISIBLE
            bindCommentContent(item, helper)
            helper.getView<View>(R.id.line1).visibility = View.GONE
            helper.getView<View>(R.id.line2).visibility = View.VISIBLE
        }

        // The avatar and the nickname both open the profile of accepted_user_id.
        helper.getView<ShapedImageView>(R.id.ivIcon).setOnClickListener {
            ARouter.getInstance().build("/ucenter/activity/profile_detail").withString("user_id", item.accepted_user_id).navigation()
        }
        helper.getView<TextView>(R.id.tvNickName).setOnClickListener {
            ARouter.getInstance().build("/ucenter/activity/profile_detail").withString("user_id", item.accepted_user_id).navigation()
        }
        helper.getView<ShapedImageView>(R.id.ivImage).setOnClickListener {
            // Uses the same URL choice as bindCommentContent, so the preview matches the picture
            // shown in the row.
            val imageUrl = if (isPostItem(item)) item.imageUrl else item.comment_info.imageUrl
            navigateWithParams("/old/activity/preview", arrayOf("imgUrl"), imageUrl)
        }
        helper.getView<ConstraintLayout>(R.id.itemLayout).setOnClickListener {
            // A deleted item stops here with a toast and never navigates.
            if (item.is_delete == 1) {
                val showDataTip = getDeletedMessage(item.type)
                showToast(showDataTip)
                return@setOnClickListener
            }
            if (item.type == 0) {
                // art_type 2 opens the video screen; any other value opens the strategy screen
                // with the same artId.
                when (item.art_type) {
                    2 -> {
                        ARouter.getInstance().build("/content/activity/video")
                                .withString("artId", item.art_id)
                                .navigation()
                    }
                    else -> ARouter.getInstance().build("/content/activity/strategy")
                            .withString("artId", item.art_id)
                            .navigation()
                }
            } else if (item.type == 4) {
                // Stays an empty string when modules_child_info or its share_info is null, so
                // share_info is always passed as a String.
                var shareInfo = ""
                item.modules_child_info?.share_info?.apply {
                    shareInfo = Gson().toJson(item.modules_child_info?.share_info)
                }
                ARouter.getInstance().build("/content/toolcommentactivity")
                        .withString("modules_child_id", item.modules_child_info?.modules_child_id)
                        .withString("url", item.modules_child_info?.relation_param?.relation_url)
                        .withString("share_info", shareInfo)
                        .navigation()
            } else if (isPostItem(item)) {
                // Types 2 and 3 open the post detail screen by invitation_id.
                ARouter.getInstance()
                        .build("/community/postsdetail/activity")
                        .withString("posts_id_detail", item.invitation_id)
                        .navigation()
            } else {
                // Reached only for types other than 0, 2, 3 and 4, so createSendData yields
                // fromType 0 here; comment_info is changed in place before being passed as the
                // "info" object.
                val sendData = createSendData(item)
                item.comment_info.sendData = sendData
                // The when in createSendData always assigns fromType, so the non-null assertion
                // holds.
                item.comment_info.fromType = sendData.fromType!!
                ARouter.getInstance().build("/content/activity/reply")
                        .withObject("info", item.comment_info)
                        .withString("userId", item.art_user_id)
                        .withString("artId", item.art_id)
                        .withInt("artType", item.art_type)
                        .navigation()
            }
        }
    }

    /**
     * 构建跳转回复页所需的参数
     */
    private fun createSendData(entity: ApprovalEntity): SendData {
        // Marks the data as a reply and copies the article id, comment id, nickname and article
        // author id from the entity.
        return SendData().apply {
            isReply = true
            id = entity.art_id
            nickname = entity.nickname
            commentId = entity.comment_id
            replyUid = entity.art_user_id
            // Types 2 and 3 give 2, type 4 gives 1, and types 0 and 1 and any other value give 0;
            // for example, type 1 gives 0.
            fromType = when (entity.type) {
                2, 3 -> 2
                0, 1 -> 0
                4 -> 1
                else -> 0
            }
        }
    }

    /**
     * Picks the toast text by type: 2 and 3 give the post message, 4 the tool message, and 0 or
     * any other value the article message.
     */
    fun getDeletedMessage(type: Int): String {
        var showDataTip="该文章已删除"
        showDataTip = when (type) {
            0 -> {
                "该文章已删除"
            }
            2, 3 -> {
                "帖子已删除"
            }
            4 -> {
                "该工具已删除"
            }
            else -> {
                "该文章已删除"
            }
        }
        return showDataTip
    }

    /**
     * 绑定文章描述内容
     */
    private fun bindArticle(helper: JBaseViewHolder, entity: ApprovalEntity) {
        // Article rows hide ivImage and line2, leaving line1 as the divider.
        helper.getView<TextView>(R.id.tvArticle).text = entity.realContent
        helper.getView<LinearLayout>(R.id.articleLayout).visibility = View.VISIBLE
        helper.getView<View>(R.id.line1).visibility = View.VISIBLE
        helper.getView<ShapedImageView>(R.id.ivImage).visibility = View.GONE
        helper.getView<View>(R.id.line2).visibility = View.GONE
    }

    /**
     * Types 2 and 3 count as posts; they take imageUrl from the entity itself rather than from
     * comment_info.
     */
    private fun isPostItem(entity: ApprovalEntity): Boolean {
        return entity.type == 3 || entity.type == 2
    }

    /**
     * 绑定评论内容
     */
    private fun bindCommentContent(entity: ApprovalEntity, helper: JBaseViewHolder) {
        // Empty or null content hides the text view instead of showing a blank line.
        val realContent = entity.realContent
        if (TextUtils.isEmpty(realContent)) {
            helper.getView<TextView>(R.id.tvCommentContent).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.tvCommentContent).text = realContent
            helper.getView<TextView>(R.id.tvCommentContent).visibility = View.VISIBLE
        }
        // A row with a picture shows it; its tap previews it.
        val imageUrl = if (isPostItem(entity)) entity.imageUrl else entity.comment_info.imageUrl
        helper.getView<ShapedImageView>(R.id.ivImage).visibility = if (TextUtils.isEmpty(imageUrl)) View.GONE else View.VISIBLE
        // Uses the same image type constant as the avatar load in convertItem.
        helper.getView<ShapedImageView>(R.id.ivImage).loadImage(imageUrl, imageType = Constants.IMAGE_TYPE_50_AND_50)
    }

    /**
     * 设置楼主标志
     *
     * @param view 控件
     */
    private fun setAuthorFlag(view: TextView) {
        // Puts ic_author_flag in the right slot of the nickname and clears the other three slots
        // to 0.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_author_flag, 0)
    }

    /**
     * 清除楼主标志
     *
     * @param view 控件
     */
    private fun clearAuthorFlag(view: TextView) {
        // Passing 0 for all four slots removes any drawable, including the author flag.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }
}
