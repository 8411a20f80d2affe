/*
 * Builds one article row by inflating the list-item layout into itself. bind fills in the position
 * number and the title, plus a comment, praise and nickname line that it hides when isHide is set.
 */
package com.torvelia.content.widget.special

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.library.util.StringExpandUtil

class ArticleSortView : LinearLayout {

    constructor(context: Context) : super(context) {
        // With a non-null root and no attach flag, inflate attaches the layout to this view.
        LayoutInflater.from(context).inflate(R.layout.adapter_article_list, this)
    }

    fun bind(i:Int,item:AnthologyItemBean){
        findViewById<TextView>(R.id.tvArticlePosition).text = StringExpandUtil.formatNumber(i)

        findViewById<TextView>(R.id.tvArticleTitle).text = item.title

        // Visibility is reset first so that a view bound again after a hidden item shows its
        // author line.
        findViewById<TextView>(R.id.tvArticleAuthor).visibility = View.VISIBLE

        if(item.isHide){
            findViewById<TextView?>(R.id.tvArticleAuthor)!!.visibility = View.GONE
        }

        // The text is set whether or not the line is hidden.
        findViewById<TextView>(R.id.tvArticleAuthor).text = "评论 ${item.comment_count} · 认可 ${item.point_praise} · ${item.nickname}"

    }
}
