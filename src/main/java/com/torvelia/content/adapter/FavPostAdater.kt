/*
 * Shows a list of favourited posts, each drawn by a PostsItemView, and turns taps on a row into
 * calls on an OnListClickListener that the owner sets. convertItem hands each row to bindItem.
 * bindItem makes a row tap open the post detail screen. It also wires follow and like buttons that
 * ask the listener for a change once the user is logged in, and a more menu for cancel or report.
 * Tapping never changes follow or like state here; the owner does that through toggleFollow and
 * togglePraise, which edit the list in place and redraw it.
 */
package com.torvelia.content.adapter

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.runIfLoggedIn
import com.torvelia.base.widget.PostsItemView
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.base.window.popup.PopupUtils
import com.torvelia.content.R
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.ReportInfo

class FavPostAdater : JBaseAdapter<InvDataEntity>(R.layout.item_list_fav_post) {

    /**
     * Null until setClickListener is called. Every callback goes through getClickListener()?., so
     * taps before then only do their navigation, if any.
     */
    private var clickListener: OnListClickListener? = null

    override fun convertItem(helper: JBaseViewHolder, item: InvDataEntity) {
        bindItem(helper, item)
    }

    protected fun bindItem( helper:JBaseViewHolder,  item:InvDataEntity) {
        val itemView = helper.itemView
        itemView.findViewById<PostsItemView>(R.id.recommendItemView2).bindData2(item,getItemPosition(item),6)
        itemView.findViewById<PostsItemView>(R.id.recommendItemView2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Navigation to the detail screen comes first and needs no listener. onItemClick
                // is told afterwards, with the position looked up at tap time rather than at bind
                // time.
                ARouter.getInstance().build("/community/postsdetail/activity")
                        .withString("posts_id_detail", item.invi_id)
                        .navigation()
                getClickListener()?.onItemClick(getItemPosition(item),item.invi_id)
            }
        })
        //更多的按钮
        val closeOrMoreView = helper.getView<View>(R.id.iv_close2)
        closeOrMoreView.visibility = View.INVISIBLE                //不展示
        //关注
        helper.getView<View>(R.id.iv_follow2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                runIfLoggedIn {
                    // Any follow_status other than 1 counts as not followed, so the tap asks to
                    // follow.
                    if (item.follow_status == 1) {
                        getClickListener()?.onUnfollow(item.invi_id,item.user_id)
                    } else {
                        getClickListener()?.onFollow(item.invi_id,item.user_id)
                    }
                }
            }
        })

        //点赞
        helper.getView<View>(R.id.tv_point2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                runIfLoggedIn {
                    // Only is_point == 1 counts as liked; any other value asks to like.
                    if (item.is_point == 1) {
                        getClickListener()?.onUnpoint(item.invi_id)
                    } else {
                        getClickListener()?.onPoint(item.invi_id)
                    }
                }
            }
        })

        //更多
        closeOrMoreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mContext must be an Activity or this cast throws. Selection 0 or -1 reports a
                // cancel. Selection 1 opens the report screen with this post's id, avatar and
                // nickname. Any other value does nothing.
                PopupUtils.showIgnorePopup(mContext as Activity,closeOrMoreView, item.nickname, object : DialogUtils.OnSelectClickListener {
                    override fun onSelect(position: Int) {
                        when (position) {
                            0, -1 -> getClickListener()?.onOptionCancel(item.invi_id)
                            1 -> {
                                //处理举报逻辑
                                val reportInfo = ReportInfo(item.invi_id!!, "", item.user_head!!, item.nickname!!, "", 5)
                                ARouter.getInstance().build("/old/activity/report")
                                        .withObject("object", reportInfo)
                                        .navigation()
                            }
                        }
                    }
                })
            }
        })
    }

    fun getClickListener(): OnListClickListener? {
        return this.clickListener
    }

    fun setClickListener(onListClickListener: OnListClickListener) {
        this.clickListener = onListClickListener
    }

    /**
     * Flips follow_status on every row whose user_id matches, since one user can own several
     * posts: three posts by one user with status 1 all become 0, and a status other than 1 becomes
     * 1. The whole list redraws whenever it is non-empty, even with no match.
     */
    fun toggleFollow(userId: String) {
            if(data!=null&&data.size>0){
                for(i in 0 until data.size){
                    if((data[i]!=null)&&((data[i] as InvDataEntity).user_id==userId)){
                        if((data[i] as InvDataEntity).follow_status==1){
                            (data[i] as InvDataEntity).follow_status=0
                        }else{
                            (data[i] as InvDataEntity).follow_status=1
                        }
                    }
                }
                notifyDataSetChanged()
            }
    }

     /**
      * Changes only the first row with a matching invi_id, then stops. Unliking lowers
      * point_praise by one but not below zero: with is_point 1 and a count of 0 it ends at 0, not
      * -1. Liking from any other is_point value adds one, so 5 becomes 6.
      */
     fun togglePraise(dataId: String) {
        if(data!=null&&data.size>0){
          for(i in 0 until  data.size){
              if((data[i] as InvDataEntity).invi_id==dataId){
                  if((data[i] as InvDataEntity).is_point==1){
                      (data[i] as InvDataEntity).is_point=0
                      (data[i] as InvDataEntity).point_praise=(data[i] as InvDataEntity).point_praise-1
                      if((data[i] as InvDataEntity).point_praise<0){
                          (data[i] as InvDataEntity).point_praise=0
                      }
                  }else{
                      (data[i] as InvDataEntity).point_praise=(data[i] as InvDataEntity).point_praise+1
                      (data[i] as InvDataEntity).is_point = 1
                  }
                  break
              }
          }
            notifyDataSetChanged()
        }
    }

    interface OnListClickListener {

        fun onUnpoint(postsId:String)

        fun onPoint(postsId:String)

        fun onOptionCancel(postsId: String)

        fun onItemClick(position: Int, postsId: String)

        fun onFollow(postsId:String,userId:String)

        fun onUnfollow(postsId:String,userId:String)

    }

}
