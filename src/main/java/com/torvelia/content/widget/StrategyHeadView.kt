package com.torvelia.content.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.google.android.flexbox.FlexboxLayout
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.content.R
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.content.special.AnthologyItemBean
import com.torvelia.library.util.DateUtil

import kotlinx.android.synthetic.main.layout_detailbase.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * A plain LinearLayout whose children come from layout_detailbase, inflated into this view in
 * init.
 */
class StrategyHeadView(context: Context) : LinearLayout(context) {
    /**
     * Position of the current article inside courseList. It is only changed when a matching art_id
     * is found, so otherwise it keeps its previous value (0 at first).
     */
    var index = 0
    var artId = ""
    var courseId = ""
    /**
     * The article series for the current course. bindData clears and refills it on each call.
     */
    var courseList: ArrayList<AnthologyItemBean> = arrayListOf()

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detailbase, this)
        //设置背景透明
        backgroundColor = Color.TRANSPARENT
        // Opens the previous article of the same course. The index != 0 guard keeps index - 1 from
        // going below the list start.
        preLayout.setOnClickListener {
            if (index != 0) {
                val artIdTemp = courseList[index - 1].art_id
                navigateWithParams(
                    "/content/activity/strategy",
                    arrayOf("artId", "course_id"),
                    artIdTemp,
                    courseId
                )
            }
        }
        nextLayout.setOnClickListener {
            // Opens the next article. For example, with 5 entries and index 4 the guard is false,
            // so nothing happens on the last article.
            if (index != courseList.size - 1) {
                val artIdTemp = courseList[index + 1].art_id
                navigateWithParams(
                    "/content/activity/strategy",
                    arrayOf("artId", "course_id"),
                    artIdTemp,
                    courseId
                )
            }
        }
        tvArticleList.setOnClickListener {
            openArticleList()
        }
    }

    /**
     * Fills every section from one Raider and resets the series state that the click listeners
     * use.
     */
    fun bindData(raider: Raider) {
        if (TextUtils.isEmpty(raider.headImgPath)) {
            view_space.visibility = View.VISIBLE

            // With no head image the title loses its top margin, because the spacer view above it
            // takes over the gap.
            val layoutParams = strategyTitle.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = 0
            strategyTitle.layoutParams = layoutParams

            ly_detaibase_head.visibility = View.GONE
        } else {
            view_space.visibility = View.GONE

            val layoutParams = strategyTitle.layoutParams as LinearLayout.LayoutParams
            // With a head image the title sits 24dp below it, and the spacer is hidden.
            layoutParams.topMargin = ConvertUtils.dp2px(24f)
            strategyTitle.layoutParams = layoutParams

            zoom_id.loadImage(raider.headImgPath, errorResId = R.drawable.img_placeholder,
                                imageType = Constants.IMAGE_TYPE_375_AND_168, radius = 0)

            ly_detaibase_head.visibility = View.VISIBLE
        }
        // The !! means a Raider without art_id throws here, after the head section has already
        // been updated.
        artId = raider.art_id!!
        courseId = raider.course_id
        // For the no-image case the title also gets 27dp of top padding, on top of the zero margin
        // set above.
        if (TextUtils.isEmpty(raider.headImgPath)) {
            strategyTitle.run {
                setPadding(paddingStart, ConvertUtils.dp2px(27f), paddingEnd, paddingBottom)
            }
        }
        strategyTitle.text = raider.title
        // This becomes "\t" + version_name + "版本" when game_info exists and has a non-empty
        // version name, and an empty string otherwise. For example, version_name "1.2" gives
        // "\t1.2版本".
        val version = raider.game_info?.let {
            if (!StringUtils.isEmpty(it.version_name)) "\t" + it.version_name + "版本" else ""
        } ?: ""
        publishTime.text = "发表于  " + DateUtil.formatTimeAgo(raider.release_time) + " " + version
        // 显示版权
        raider.is_show_authorship.let {
            if (it == 1) {
                tvCopyright.visibility = View.VISIBLE
            } else tvCopyright.visibility = View.GONE
            tvCopyright.text =
                context.getString(R.string.article_copyright, raider.nickname)
        }
        //标签
        flex_tag.setBackgroundColor(Color.WHITE)
        fillTagData(raider)
        wb_detail.loadContent(raider.content)
        //点赞状态、点赞数、评论数
        wb_detail.setArtStats(raider.is_point.toInt(), raider.point_praise?.toInt(),
            raider.art_id, raider.comment_count?.toInt())

        // Clearing first stops entries from a previous bind from leaking into the series
        // navigation.
        courseList.clear()
        raider.course_list?.let {
            if (it.size > 0) {
                courseList.addAll(it)
                articleLayout.visibility = View.VISIBLE
                // Uses the first entry whose art_id equals the current artId, and stops searching
                // there.
                for (i in courseList.indices) {
                    if (artId == courseList[i].art_id) {
                        index = i
                        break
                    }
                }
                updateArticleNav()
            } else articleLayout.visibility = View.GONE
        } ?: let {
            articleLayout.visibility = View.GONE
        }

        approval_person_view.bindRaider(raider, 1)
        recommend_reading_layout.setTitle("推荐内容", 2)
        recommend_reading_layout.showArticles(raider.relation_art!!, 2)
        // The divider follows the approval view's visibility, so it must be read after bindRaider
        // has set it.
        view_line1.visibility = approval_person_view.visibility
        view_line2.visibility = if (raider.relation_art?.isNotEmpty() == true) View.VISIBLE else View.GONE
        approval_person_view.setBackgroundColor(Color.WHITE)
        recommend_reading_layout.setBackgroundColor(Color.WHITE)
        // 最近收入的文集
        if (raider.last_course_info != null && !TextUtils.isEmpty(raider.last_course_info?.course_id)) {
            relative_article_collect_layout.visibility = View.VISIBLE
            val anthologyName = raider.last_course_info?.course_name
            // The prefix before the name, including the opening quote, is 7 characters long, so
            // offsets 7 to 7 + length cover exactly the anthology name. For example, a 2-character
            // name is colored over 7..9.
            val text = "该文章收入于\"$anthologyName\"文集"
            val ss = SpannableString(text)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#0e8feb"))
            val length = anthologyName!!.length
            ss.setSpan(colorSpan, 7, 7 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigateWithParams("/content/activity/anthology",
                        arrayOf("course_id"),
                        raider.last_course_info?.course_id ?: "")
                }

                // The empty override skips the default link styling (underline and link color), so
                // only the ForegroundColorSpan color shows.
                override fun updateDrawState(ds: TextPaint?) {}
            }
            ss.setSpan(clickSpan, 7, 7 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_include.text = ss
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
            tv_include.movementMethod = LinkMovementMethod.getInstance()
            tv_look_detail_collect.setOnClickListener {
                navigateWithParams("/content/activity/anthology_list",
                    arrayOf("artId"),
                    raider.art_id)
            }
        } else
            relative_article_collect_layout.visibility = View.GONE
    }

    /**
     * 更新当前所在的文章序列的上一篇和下一篇
     */
    private fun updateArticleNav() {
        // Both buttons are first reset to the enabled look, because this view can be rebound with
        // a different position.
        tvPre.textColor = ContextCompat.getColor(context, R.color.black_333333)
        tvPre.text = "上一篇"
        tvPre.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_detail_previousarticle,
            0,
            0,
            0)
        tvNext.textColor = ContextCompat.getColor(context, R.color.black_333333)
        tvNext.text = "下一篇"
        tvNext.setCompoundDrawablesWithIntrinsicBounds(0,
            0,
            R.drawable.ic_detail_nextarticle,
            0)
        // The two end checks are independent, so a single-item list marks both buttons as ended.
        if (index == 0) {
            tvPre.textColor = ContextCompat.getColor(context, R.color.gray_bfbfbf)
            tvPre.text = "已是最前"
            tvPre.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        if (index == courseList.size - 1) {
            tvNext.textColor = ContextCompat.getColor(context, R.color.gray_bfbfbf)
            tvNext.text = "已是最后"
            tvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * 填充标签数据
     */
    private fun fillTagData(raider: Raider) {
        val tagList = raider.tag_list
        // The row is hidden for a null or empty tag list.
        flex_tag.visibility = if (tagList != null && tagList.isNotEmpty()) View.VISIBLE else View.GONE

        // Removing the old chips stops a rebind from adding duplicate tags.
        flex_tag.removeAllViews()
        tagList?.forEachIndexed { index, tag ->
            val tvTag = createTagView(index == tagList.size - 1)
            tvTag.text = tag.tag_name
            tvTag.setOnClickListener {
                // Opens the tag detail screen, with the tag id converted to a string next to its
                // name.
                ARouter.getInstance()
                    .build("/content/activity/tagdetail")
                    .withString("tagId", tag.tag_id.toString())
                    .withString("tagName", tag.tag_name)
                    .navigation()
            }
            flex_tag.addView(tvTag)
        }
    }

    private fun createTagView(isLast: Boolean): TextView {
        val tvTag = TextView(context)
        val lp = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the last chip has no right margin, so the spacing of 8dp appears only between
        // chips.
        if (!isLast) lp.rightMargin = SizeUtils.dp2px(8f)
        lp.topMargin = SizeUtils.dp2px(8f)
        tvTag.layoutParams = lp
        tvTag.textSize = 12f
        tvTag.setPadding(SizeUtils.dp2px(8f),
            SizeUtils.dp2px(4f),
            SizeUtils.dp2px(8f),
            SizeUtils.dp2px(4f))
        tvTag.gravity = Gravity.CENTER
        tvTag.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_efefef))
        tvTag.setTextColor(Color.parseColor("#FF606166"))
        return tvTag
    }

    /**
     * Uses whatever artId and courseId the last bind stored; they are empty strings before any
     * bind.
     */
    fun openArticleList() {
        navigateWithParams("/content/activity/articlelist",
            arrayOf("artId", "course_id"),
            artId, courseId)
    }
}
