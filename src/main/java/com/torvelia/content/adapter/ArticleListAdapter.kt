/*
 * Shows a numbered list of articles in an anthology and colours the title of the article whose
 * art_id equals currentArtId. Each row stores its item as a view tag and uses the adapter as its
 * click listener. onTagClick casts that tag back and opens a video or strategy screen depending on
 * the item's type. Items must be AnthologyItemBean, or the casts throw.
 */
package com.torvelia.content.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.library.util.StringExpandUtil
import org.jetbrains.anko.textColor

class ArticleListAdapter : JBaseAdapter<Any>(R.layout.adapter_article_list) {

    /**
     * Both values are set by the owner, not here. currentArtId picks the highlighted row, and
     * courseId is forwarded when a strategy article is opened.
     */
    var currentArtId: String = ""
    var courseId: String = ""

    override fun convertItem(helper: JBaseViewHolder, item: Any) {
        bindItem(helper, item as AnthologyItemBean)
    }

    override fun convert(helper: JBaseViewHolder, item: Any) {
        bindItem(helper as JBaseViewHolder, item as AnthologyItemBean)

    }

    protected  fun bindItem(helper: JBaseViewHolder, item: AnthologyItemBean) {
        // The number shown is the adapter position plus one, so the first row shows
        // formatNumber(1).
        helper.itemView.findViewById<TextView>(R.id.tvArticlePosition).text = StringExpandUtil.formatNumber(helper.adapterPosition + 1)
        helper.itemView.findViewById<TextView>(R.id.tvArticleTitle).text = item.title
        // The author line is filled in but stays hidden, since visibility is set to GONE.
        helper.itemView.findViewById<TextView>(R.id.tvArticleAuthor).visibility = View.GONE
        helper.itemView.findViewById<TextView>(R.id.tvArticleAuthor).text = "评论 " + item.comment_count + " · " + "认可 " + item.point_praise + " · " + item.nickname
        helper.itemView.findViewById<LinearLayout>(R.id.articleItemMain).setOnClickListener(this)
        helper.itemView.findViewById<LinearLayout>(R.id.articleItemMain).setTag(item)

        // The isEmpty check keeps an unset currentArtId from matching an item whose art_id is also
        // empty.
        if(!TextUtils.isEmpty(currentArtId) && currentArtId == item.art_id){
            helper.itemView.findViewById<TextView>(R.id.tvArticleTitle).textColor = ContextCompat.getColor(mContext, R.color.color_0e8feb)

        }else {
            helper.itemView.findViewById<TextView>(R.id.tvArticleTitle).textColor = ContextCompat.getColor(mContext, R.color.black_333333)
        }
    }

    /**
     * Acts only on clicks from articleItemMain. Type "2" opens the video screen with just artId;
     * any other type opens the strategy screen with artId and this adapter's courseId.
     */
    override fun onTagClick(tag: Any, i: Int) {
        super.onTagClick(tag, i)
        val bean = tag as AnthologyItemBean
        if (i == R.id.articleItemMain) {
            if("2" == bean.type){
                navigateWithParams("/content/activity/video", arrayOf("artId"), bean.art_id)
            }else {
                navigateWithParams("/content/activity/strategy", arrayOf("artId", "course_id"), bean.art_id, courseId)
            }
        }
    }

}
