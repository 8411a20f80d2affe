/*
 * Shows comments, each drawn by a CommentItemView, and keeps counts, reply lists and praise state
 * in step after reply, delete and praise actions. The host view supplies the author id and is told
 * whether any comments are loaded. Each row registers its child clicks for the host to handle. The
 * update methods edit mData in place and then redraw the whole list with notifyDataSetChanged
 * instead of single rows.
 */
package com.torvelia.content.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.adapter.reuse.CommentReplyItemChildClickListener
import com.torvelia.content.R
import com.torvelia.content.view.IUserCommentView
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.library.widget.text.ExpandableTextView
import com.torvelia.widget.CommentItemView

class UserCommentAdapter(private val master: IUserCommentView) : JBaseAdapter<CommentBean>(R.layout.adapter_comment_item_content) {

    private var darkMode: Boolean = false
    /**
     * This field is read in bindComment, so setItemChildClickListener must run before any row is
     * bound, or the lateinit access throws.
     */
    private lateinit var itemChildClickListener: CommentReplyItemChildClickListener

    override fun convertItem(helper: JBaseViewHolder, item: CommentBean) = bindComment(helper, item)

    /**
     * Removal goes through deleteComment, so a comment that still has replies is flagged instead
     * of taken out of the list.
     */
    override fun remove(element: CommentBean) = deleteComment(element)

    fun setDarkMode(mode: Boolean) {
        darkMode = mode
    }

    protected fun bindComment(helper: JBaseViewHolder, item: CommentBean) {

        if (darkMode) {
            helper.itemView.findViewById<ConstraintLayout>(R.id.mainView).setBackgroundColor(Color.TRANSPARENT)

            helper.getView<TextView>(R.id.item_comment_nickname_tv).setTextColor(Color.WHITE)
            helper.getView<TextView>(R.id.item_comment_content_tv).setTextColor(Color.WHITE)

            val dividerColor = Color.parseColor("#33bfbfbf")
            helper.getView<View>(R.id.item_comment_divide_line).setBackgroundColor(dividerColor)
            helper.getView<View>(R.id.comment_reply_content_divide_line).setBackgroundColor(dividerColor)
        }

        val position = getItemPosition(item)

        // The view gets the host's author id, the shared reply listener, the position from
        // getItemPosition and the dark mode flag.
        helper.itemView.findViewById<CommentItemView>(R.id.adapter_comment_item_view).bindComment(item, master.getAuthorId(), itemChildClickListener, position, true, darkMode)
        helper.itemView.tag = item
        val contentTv = helper.getView<ExpandableTextView>(R.id.item_comment_content_tv)
        // Only a non-expandable content text is routed to the adapter's child clicks. An
        // expandable one has its own click listener cleared.
        if (!contentTv.isExpandable()) {
            helper.addOnClickListener(R.id.item_comment_content_tv)
        } else {
            contentTv.setOnClickListener(null)
        }
        helper.addOnClickListener(R.id.item_comment_root_layout)
        helper.addOnClickListener(R.id.item_comment_praise_tv)
        helper.addOnClickListener(R.id.item_comment_reply_view_tv)
        helper.addOnClickListener(R.id.item_comment_more_tv)
        helper.addOnClickListener(R.id.item_comment_reply_numbers)
    }

    /**
     * 添加回复成功后，自增数据
     */
    fun addReply(commentId: String?, reply: ReplyBean) {
        // A null or empty id returns at once. Otherwise the first comment with a matching id gets
        // its count raised by one (3 becomes 4), its send data reset and the reply appended. If no
        // comment matches, nothing changes and nothing is redrawn.
        if (TextUtils.isEmpty(commentId)) return
        val size = mData.size

        for (i in 0..size - 1) {
            if (mData[i].comment_id.equals(commentId)) {
                mData[i].reply_count += 1
                mData[i].reply_count
                mData[i].resetSendData()
                val list = mData[i].reply_list
                // A null reply_list stays null, so only the count changes.
                list?.add(reply)
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * 删除回复后，自减数据并移除该回复
     */
    fun removeReply(commentId: String?, reply: ReplyBean) {
        if (TextUtils.isEmpty(commentId)) return
        val size = mData.size

        for (i in 0..size - 1) {
            if (mData[i].comment_id.equals(commentId)) {
                mData[i].reply_count -= 1
                mData[i].reply_count
                val list = mData[i].reply_list
                // Removal first tries equality. If that fails, or the list is null, it falls back
                // to comment_reply_id and removes the first match, breaking at once. The count
                // drops by one even when neither step finds the reply.
                if (list?.remove(reply) != true) {
                    // 若此时集合为空,不用做处理
                    if (!list.isNullOrEmpty()) {
                        // 按 comment_reply_id 查找并移除该回复
                        for (i in list) {
                            if (i.comment_reply_id == reply.comment_reply_id) {
                                list.remove(i)
                                break
                            }
                        }
                    }
                }
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * 当回复点赞状态发生改变后，更新每一部分的数据
     */
    fun togglePraise(commentId: String, replyId: String) {
        // Only the first comment with a matching id is searched, and only its first matching reply
        // is toggled. The list is redrawn even when nothing matched.
        for (item in mData) {
            if (commentId == item.comment_id) {
                val list = item.reply_list
                if (!list.isNullOrEmpty()) {
                    for (replyItem in list) {
                        if (replyId == replyItem.comment_reply_id) {
                            replyItem.tempTogglePoint()
                            break
                        }
                    }
                }
                break
            }
        }
        notifyDataSetChanged()
    }
    /**
     * 删除评论
     */
    fun deleteComment(t: CommentBean) {
        val size = this.mData.size

        for (i in 0..size - 1) {
            if (this.mData[i].comment_id.equals(t.comment_id)) {
                // A comment with replies stays in the list with is_delete set to 1. For example,
                // reply_count 2 keeps the row, while reply_count 0 removes it.
                if (this.mData[i].reply_count > 0) {
                    this.mData[i].is_delete = 1
                    notifyDataSetChanged()
                } else {
                    this.mData.remove(t)
                    notifyDataSetChanged()
                }
                break
            }
        }
    }

    override fun setNewData(data: MutableList<CommentBean>?) {
        super.setNewData(data)
        // The host learns whether any comments exist; a null list and an empty list both report
        // false.
        master.setCommentState(!data.isNullOrEmpty())
    }

    fun setItemChildClickListener(listener: CommentReplyItemChildClickListener) {
        this.itemChildClickListener = listener
    }
}
