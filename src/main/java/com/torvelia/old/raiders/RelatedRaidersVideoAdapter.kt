/*
 * Binds related video articles into rows showing a title, a helped-user count and a cover image.
 * An outside event can change one article's count, both in the data and in its row if that row is
 * on screen.
 */
package com.torvelia.old.raiders

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.event.bean.RaiderEvent
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.Article
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R

class RelatedRaidersVideoAdapter: JBaseAdapter<Article>(R.layout.related_raiders_video_list_item) {

    override fun convertItem(helper: JBaseViewHolder, item: Article) {
        helper.itemView.run {
            val desView = helper.itemView.findViewById<TextView>(R.id.tvVideoDesc)
            desView.setText(item.title)

            val helpCountView = helper.itemView.findViewById<TextView>(R.id.tv_help_count)
            helpCountView.text = mContext.getString(R.string.helped_user_count, item.resolved_num)

            val iv = helper.itemView.findViewById<ShapedImageView>(R.id.ivCover)
            // img_default_box is passed to loadImage as the error image.
            iv.loadImage(item.img_path, errorResId = R.drawable.img_default_box)

        }

    }

    /**
     * Searches the list in order for the first article with a matching art_id. With no match,
     * index stays -1 and neither the data nor any row is touched.
     */
    fun updateHelpCount(praise: RaiderEvent, recycler: RecyclerView) {

        var index = -1
        var i = -1

        for(tempData in data){
            i+=1
            if(tempData.art_id == praise.artId){
                index = i
                break
            }
        }


        if (index >= 0) {
            // Stored in the data so a row bound later, after scrolling, shows the new count. A row
            // that is on screen is updated directly without notifying the adapter.
            data[index].resolved_num = praise.resolvedCount
            // 条目未显示时没有对应的 ViewHolder
            val helper = recycler.findViewHolderForAdapterPosition(index) ?: return
            val view = helper.itemView
            val tvHelpCount = view.findViewById<TextView>(R.id.tv_help_count)
            tvHelpCount.text = mContext.getString(R.string.helped_user_count, praise.resolvedCount)
        }
    }

}
