/*
 * Binds related articles into list rows with a title, a helped-user count and an optional image,
 * and forwards row clicks to an IEnterGraphicListener. updateHelpCount lets an outside event
 * change one article's count in the adapter's data. If that row is on screen, it also rewrites the
 * row's text directly.
 */
package com.torvelia.old.raiders

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.event.bean.RaiderEvent
import com.torvelia.data.model.bean.Article
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.old.R

class RelatedRaidersArtAdapter(private val context: Context): JBaseAdapter<Article>(R.layout.item_related_raider) {

    /**
     * Null until setListener is called, and clicks do nothing while it is null.
     */
    private var listener: IEnterGraphicListener? = null

    override fun convertItem(helper: JBaseViewHolder, item: Article) {
        helper.itemView.run {
            findViewById<TextView>(R.id.data_type).text = "攻略"
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<TextView>(R.id.tv_helper).text = context.getString(R.string.helped_user_count, item.resolved_num)


            // The helper text's top is anchored under the title when the image is hidden and under
            // the image otherwise, so it always follows the visible view.
            val params = findViewById<TextView>(R.id.tv_helper).layoutParams as ConstraintLayout.LayoutParams
            if(TextUtils.isEmpty(item.img_path)){
                findViewById<ShapedImageView>(R.id.img_).visibility = View.GONE
                params.topToBottom = R.id.tv_title
            }else{
                findViewById<ShapedImageView>(R.id.img_).visibility = View.VISIBLE
                Glide.with(context).load(item.img_path).apply(
                        RequestOptions().error(R.mipmap.img_defult_imagetag2)
                ).into(findViewById<ShapedImageView>(R.id.img_))
                params.topToBottom = R.id.img_
            }

            setOnClickListener {
                // art_id must be non-null and numeric, or !! and toInt() throw. layoutPosition is
                // read at click time, not at bind time.
                listener?.onArticleClick(item.art_id!!.toInt(), helper.layoutPosition)
            }
        }

    }

    interface IEnterGraphicListener {
        fun onArticleClick(artId: Int, position: Int)
    }
    fun setListener(listener: IEnterGraphicListener) {
        this.listener = listener
    }

    /**
     * Finds the first article whose art_id equals the event's artId. For example, ids ["7","9"]
     * with artId "9" give index 1. With no match, index stays -1 and nothing changes.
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
            // The data is updated first, so a row bound later still shows the new count even if no
            // holder exists now.
            data[index].resolved_num = praise.resolvedCount
            // 条目未显示时没有对应的 ViewHolder
            val helper = recycler.findViewHolderForAdapterPosition(index) ?: return
            val view = helper.itemView
            val tvHelpCount = view.findViewById<TextView>(R.id.tv_helper)
            // Sets the visible row's text directly, without notifying the adapter, so the row is
            // not rebound.
            tvHelpCount.text = mContext.getString(R.string.helped_user_count, praise.resolvedCount)
        }
    }

}
