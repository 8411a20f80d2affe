/*
 * Binds one Article row in a user's list of published articles and videos. It places the strategy
 * tip under the cover preview or under the description, depending on whether the preview is shown.
 * A tap on the row leads to a toast, the strategy page or the video page.
 */
package com.torvelia.jihe.ucenter.adapter

import android.databinding.ViewDataBinding
import android.support.constraint.ConstraintLayout
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.adapter.JBindingAdapter
import com.torvelia.base.showToast
import com.torvelia.data.model.bean.Article
import jihe.jwhd.com.ucenter.BR
import jihe.jwhd.com.ucenter.R
import jihe.jwhd.com.ucenter.databinding.AdapterUserComposeBinding

/**
 * @ Description 用户撰文／视频广场用户发布文章／视频适配器
 */
class UserComposeAdapter : JBindingAdapter<Article>(R.layout.adapter_user_compose) {
  override fun getLayoutResId(): Int = BR.item

  override fun onBind(binding: ViewDataBinding, item: Article, position: Int) {
    //区分是否有封面
    binding as AdapterUserComposeBinding
    // The params object is changed in place. An 8dp gap below a visible preview becomes a 15dp gap
    // below the description when the preview is GONE.
    val params = binding.tvStrategyTip.layoutParams as ConstraintLayout.LayoutParams
    if (binding.ivPreview.visibility != View.GONE) {
      params.topToBottom = R.id.iv_preview
      params.topMargin = ConvertUtils.dp2px(8f)
    } else {
      params.topToBottom = R.id.tv_desc
      params.topMargin = ConvertUtils.dp2px(15f)
    }

    //条目点击
    binding.root.setOnClickListener {
      // Order matters here. An unshelved item only shows its down_reason and never navigates,
      // whatever its type. Type 2 opens the video route and any other type opens the strategy
      // route, both passing art_id as "artId".
      when {
        item.isUnShelved() -> showToast("该文章已下架，下架原因是“${item.down_reason}”")
        item.type != 2 -> ARouter.getInstance().build("/content/activity/strategy")
            .withString("artId", item.art_id).navigation()
        else -> ARouter.getInstance().build("/content/activity/video")
            .withString("artId", item.art_id).navigation()
      }
    }
  }
}
