/*
 * Shows recommended users as rows with an avatar, nickname, optional type label, badge and follow
 * toggle, and opens the user's profile when a row is tapped. The base adapter's convertItem and
 * convert hooks both call convertUser, so there is a single binding path. A follow tap first
 * passes a fast-click check and runIfLoggedIn. It then flips follow_status on the item, passes the
 * item to followClickListener and redraws the row; unfollowing happens only after a dialog is
 * confirmed. Outside code can push a status change for a uid through updateFollowStatus.
 */
package com.torvelia.content.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.Constants
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.loadImage
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.window.dialog.DialogInfo
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.dialog.IDialogClick
import com.torvelia.content.R
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.GoodUserEntity
import com.torvelia.library.util.ViewExpandUtil
import com.torvelia.library.widget.image.ShapedImageView

class RecommendUserListAdapter : JBaseAdapter<GoodUserEntity>(R.layout.item_list_recommend_users) {

    interface OnFollowClickListener {
        fun onFollowClick(entity: GoodUserEntity)
    }

    /**
     * Set only through setOnFollowClickListener; while null, taps still flip the item's status and
     * redraw the row, but nothing outside the adapter is told.
     */
    var followClickListener: OnFollowClickListener? = null
        private set

    /**
     * Lazy, so UserInfoMgr is read once, on the first bind, and the uid is kept for the adapter's
     * lifetime; a login or logout after that does not change which row hides its follow button.
     */
    private val currentUIdLazy: Lazy<String> = lazy { loadCurrentUid() }

    private val currentUId: String get() = currentUIdLazy.value

    override fun convertItem(
        helper: JBaseViewHolder,
        item: GoodUserEntity
    ) {
        convertUser(helper, item as GoodUserEntity)
    }

    protected fun convertUser(
        helper: JBaseViewHolder,
        item: GoodUserEntity
    ) {
        helper.itemView.findViewById<ShapedImageView>(R.id.iv_avatar).loadImage(
            item.head,
            0,
            R.mipmap.img_defaultavatar1,
            imageType = Constants.IMAGE_TYPE_50_AND_50
        )

        helper.itemView.findViewById<TextView>(R.id.tv_nickname).apply {
            // A null or empty nickname is shown as the fixed placeholder literal instead.
            text = if (TextUtils.isEmpty(item.nickname)) "用户昵称" else item.nickname
        }
        // The label is hidden when type_name is null or empty; its text is still assigned further
        // down.
        helper.itemView.findViewById<TextView>(R.id.tv_extrainfo).visibility =
            if (!TextUtils.isEmpty(item.type_name)) View.VISIBLE else View.GONE

        // Only is_show_title equal to 1 shows the badge; every other value hides it.
        helper.itemView.findViewById<ImageView>(R.id.iv_vip).visibility =
            if (item.is_show_title == 1) View.VISIBLE else View.GONE

        helper.itemView.findViewById<TextView>(R.id.tv_extrainfo).apply {
            text = item.type_name
        }

        // The follow button is hidden on the current user's own entry
        helper.itemView.findViewById<TextView>(R.id.tv_follow).apply {
            visibility = if (item.user_id != currentUId) View.VISIBLE else View.GONE
        }

        helper.itemView.findViewById<TextView>(R.id.tv_follow).apply {
            // Selection and the text below both test follow_status == 1, so any other value, such
            // as 2, is drawn as not followed.
            isSelected = item.follow_status == 1
        }
        helper.itemView.findViewById<TextView>(R.id.tv_follow).apply {
            text = if (item.follow_status == 1) "已关注" else "关注"
        }

        helper.itemView.findViewById<TextView>(R.id.tv_follow).setOnClickListener { v ->
            if (!ViewExpandUtil.isFastClick(v)) {
                runIfLoggedIn {
                    // A followed user (status 1) needs confirmation before unfollowing; any other
                    // status follows at once.
                    if (item.follow_status == 1) {

                        // Runs only from the dialog's confirm, and this branch is entered with
                        // status 1, so the toggle normally sets 0; adapterPosition is read at that
                        // moment to redraw the row.
                        val iDialogClick: () -> Unit = {
                            item.follow_status = if (item.follow_status == 1) 0 else 1
                            followClickListener?.onFollowClick(item)
                            notifyItemChanged(helper.adapterPosition)
                        }

                        val dlgInfo = DialogInfo("是否确定不再关注此用户").apply {
                            title = "提示"
                            negativeText = "取消"
                            positiveText = "确定"
                        }

                        // Unfollowing asks for confirmation first
                        DialogUtils.showDialog(
                            mContext, dlgInfo,
                            object : IDialogClick() {
                                override fun onConfirm() {
                                    iDialogClick()
                                }
                            }
                        )
                    } else {
                        // Status 0, or any value other than 1, becomes 1.
                        item.follow_status = if (item.follow_status == 1) 0 else 1
                        followClickListener?.onFollowClick(item)
                        notifyItemChanged(helper.adapterPosition)
                    }
                }

            }
        }

        // Tapping anywhere else on the row opens the profile screen with this entry's user_id.
        helper.itemView.setOnClickListener {
            ARouter.getInstance().build("/ucenter/activity/profile_detail").withString(
                "user_id",
                item.user_id
            ).navigation()
        }
    }

    override fun convert(
        helper: JBaseViewHolder,
        item: GoodUserEntity
    ) {
        convertUser(helper as JBaseViewHolder, item as GoodUserEntity)
    }

    fun setOnFollowClickListener(listener: OnFollowClickListener) {
        followClickListener = listener
    }

    fun updateFollowStatus(
        uid: String,
        status: String
    ) {
        // Entries are matched on user_id, and status is parsed with toInt() on each comparison, so
        // a non-numeric string throws NumberFormatException. A match that already has the status
        // is skipped and the search goes on; the method returns after the first entry it changes.
        // Example: uid "42" and status "1" over entries [42 with status 1, 42 with status 0] leave
        // index 0 alone, set index 1 to 1 and notify index 1.
        data.forEachIndexed { index, entity ->
            if (entity.user_id == uid) {
                if (entity.follow_status != status.toInt()) {
                    entity.follow_status = status.toInt()
                    notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * Gives an empty string when there is no user info or its uid is null.
     */
    private fun loadCurrentUid(): String = UserInfoMgr.instance.getUserInfo()?.uid ?: ""
}
