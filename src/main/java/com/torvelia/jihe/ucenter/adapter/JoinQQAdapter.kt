/*
 * Lists QQ groups by name. Tapping a row uses the Umeng share API to check whether QQ is
 * installed. If it is, the QQ client's join-group flow starts with the group's code; otherwise a
 * toast asks the user to install QQ.
 */
package com.torvelia.jihe.ucenter.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.QQBean
import com.torvelia.vendor.UmengVendorMgr
import com.umeng.socialize.bean.SHARE_MEDIA

import jihe.jwhd.com.ucenter.R

class JoinQQAdapter : JBaseAdapter<QQBean>(R.layout.adapter_item_list_joinqq) {
    override fun convertItem(helper: JBaseViewHolder, item: QQBean) {
        bindQQ(helper, item)
    }

    protected fun bindQQ(helper: JBaseViewHolder, item: QQBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_join_qq).text = item.qqName
        helper.itemView.setOnClickListener {
            //先判断手机是否安装qq
            val umShareApi = UmengVendorMgr.getShareApi()
            // The cast requires the adapter's context to be an Activity, or the click throws
            // ClassCastException.
            if (umShareApi.isInstall(mContext as Activity, SHARE_MEDIA.QQ)){
                this@JoinQQAdapter.joinQqGroup(item.qqCode)
            }else{showToast("请先安装QQ")}
        }
    }

    /**
     * 发起手Q客户端申请加群流程
     *
     * @param groupId 群号
     */
     fun joinQqGroup(groupId: String) {
        // The intent has no explicit action or component; only the data URI below is set.
        val intent = Intent()
        // The group number goes in as the uin parameter of an mqqapi card URI with
        // card_type=group, and the intent is started from mContext.
        intent.data = Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + groupId + "&card_type=group&source=qrcode")
        mContext.startActivity(intent);
    }
}
