/*
 * Binds a favorited Article to one row of the collection list. It shows the collection time as
 * month-day, attaches the tip text below either the avatar or the subtitle depending on the
 * avatar's current visibility, and makes the whole row open either the video screen or the
 * strategy screen.
 */
package com.torvelia.old.favorite

import android.databinding.ViewDataBinding
import android.support.constraint.ConstraintLayout
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.adapter.JBindingAdapter
import com.torvelia.data.model.bean.Article
import com.torvelia.library.util.DateUtil
import com.torvelia.old.BR
import com.torvelia.old.R
import com.torvelia.old.databinding.ItemStrategyCollectionBinding

class MyFavStrategyAdapter : JBindingAdapter<Article>(R.layout.item_strategy_collection) {

    override fun onBind(binding: ViewDataBinding, item: Article, position: Int) {
        val vb = binding as ItemStrategyCollectionBinding
        vb.dateText.text = DateUtil.formatDate(item.collection_time, "MM-dd")

        val params = vb.strategyTipText.layoutParams as ConstraintLayout.LayoutParams
        // The anchor follows the avatar's visibility at bind time: if the avatar is GONE, the tip
        // is placed under tv_subTitle instead of under img_.
        if (vb.avatar.visibility != View.GONE) {
            params.topToBottom = R.id.img_
        } else {
            params.topToBottom = R.id.tv_subTitle
        }

        vb.root.setOnClickListener {
            // Only type 2 opens the video route; every other value, including unexpected ones,
            // opens the strategy route, and both pass art_id as "artId".
            when (item.type) {
                2 -> ARouter.getInstance().build("/content/activity/video")
                        .withString("artId", item.art_id).navigation()
                else -> {
                    ARouter.getInstance().build("/content/activity/strategy")
                            .withString("artId", item.art_id).navigation()
                }
            }
        }

    }

    override fun getLayoutResId() = BR.contentFlag
}
