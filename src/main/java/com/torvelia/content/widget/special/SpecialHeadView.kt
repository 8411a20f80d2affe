/*
 * Fills the header of a content page from one of two data beans, a topic (SpecialInfoBean) or an
 * anthology (AnthologyInfoBean). Each bind method loads the cover twice, once blurred into the
 * background and once as a plain image. It then fills the title, author avatar and nickname,
 * counts and tag, and hands the intro to setIntro, which shortens long text only after layout has
 * measured it. bindAnthologyInfo also switches which lines are shown by isAuthor and adds a
 * tappable link to the topic that holds the anthology. setHeadTopMargin pushes the profile block
 * down and keeps both background views sized to it.
 */
package com.torvelia.content.widget.special

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvelia.Constants
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.content.R
import com.torvelia.data.model.bean.content.special.AnthologyInfoBean
import com.torvelia.data.model.bean.content.special.SpecialInfoBean
import kotlinx.android.synthetic.main.layout_special_head.view.*

@SuppressLint("CheckResult")
class SpecialHeadView : LinearLayout {


    // Each of the three constructors inflates the same layout into this view and sets vertical
    // orientation, so the synthetic view references used below exist whichever constructor the
    // framework calls.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_special_head, this)
        orientation = VERTICAL
    }

    constructor(context: Context, attrSet: AttributeSet?) : super(context, attrSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_special_head, this)
        orientation = VERTICAL
    }

    constructor(context: Context, attrSet: AttributeSet?, defStyleAttr: Int) : super(context, attrSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_special_head, this)
        orientation = VERTICAL
    }

    fun bindSpecialInfo(info: SpecialInfoBean) {
        // The cover is fetched as a raw bitmap and passed through ImageUtils.fastBlur with the
        // arguments 0.5 and 21 before it goes into ivBackground. ivSpecialBackGound loads the same
        // URL unblurred, with a placeholder.
        GlideApp.with(this)
                .asBitmap()
                .load(info.sub_icon)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        ivBackground.setImageBitmap(ImageUtils.fastBlur(resource, 0.5f, 21f))
                    }
                })
        ivSpecialBackGound.loadImage(info.sub_icon, placeholderResId = R.drawable.img_project_noimage)
        tvSpecialName.text = info.sub_name
        ivUserAvatar.loadImage(info.head, placeholderResId = R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
        tvUserNickName.text = info.nickname
        // Only the exact string "1" shows the badge. Any other value, null included, hides it with
        // INVISIBLE, so the badge keeps its space in the layout.
        if ("1" == info.is_write) {
            ivUserFlag.visibility = View.VISIBLE
        } else {
            ivUserFlag.visibility = View.INVISIBLE
        }
        // The counts are joined as they come from the bean. For example, art_count "12" and
        // click_num "340" give "12篇內容 · 340人浏览".
        tvArticleCount.text = info.art_count + "篇內容 · " + info.click_num + "人浏览"

        tvAuthorAndArticleCount.text = info.nickname + " · " + info.art_count + "篇文章"
        tvTag.text = info.game_name

        // Topics always pass false here, so a tap on a long intro opens the detail page with
        // is_author false.
        setIntro(info, info.sub_intro, false)
        userLayout.setOnClickListener {
            navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), info.user_id)
        }

    }


    // Sets the intro text and shows its container only for non-empty text, so both null and ""
    // hide ly_intro.
    private fun setIntro(bean: SpecialInfoBean, intro: String?, isAuthor: Boolean) {
        tvIntro.text = intro
        if (!TextUtils.isEmpty(intro)) {
            ly_intro.visibility = View.VISIBLE
        } else {
            ly_intro.visibility = View.GONE
        }

        // Line count is only known after layout, so collapse long intros afterwards
        tvIntro.post(Runnable {
            // This runs after setIntro has returned, once tvIntro has been laid out. Text longer
            // than two lines is cut to two, the more icon is shown, 3dp of extra line spacing is
            // added, and a tap opens the card detail page with the bean and isAuthor. Text of two
            // lines or fewer gets no click listener here.
            if (tvIntro.lineCount > 2) {
                tvIntro.maxLines = 2
                iv_intro_more.visibility = View.VISIBLE
                tvIntro.setOnClickListener {
                    ARouter.getInstance()
                            .build("/content/activity/carddetail")
                            .withObject("card_bean", bean)
                            .withBoolean("is_author", isAuthor)
                            .navigation()
                }
                tvIntro.setLineSpacing(ConvertUtils.dp2px(3f).toFloat(), 1f)
            }
        })

    }


    fun bindAnthologyInfo(info: AnthologyInfoBean, isAuthor: Boolean) {
        GlideApp.with(this)
                .asBitmap()
                .load(info.course_icon)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Catching OutOfMemoryError and any Exception means a failed blur leaves
                        // ivBackground as it was, and the rest of the binding still runs.
                        try {
                            ivBackground.setImageBitmap(ImageUtils.fastBlur(resource, 0.5f, 21f))
                        } catch (e: OutOfMemoryError) {
                        } catch (e: Exception) {
                        }
                    }
                })
        ivSpecialBackGound.loadImage(info.course_icon, placeholderResId = R.drawable.img_project_noimage)
        tvSpecialName.text = info.course_name
        ivUserAvatar.loadImage(info.head, placeholderResId = R.mipmap.img_defaultavatar1, imageType = Constants.IMAGE_TYPE_50_AND_50)
        tvUserNickName.text = info.nickname
        if ("1" == info.is_write) {
            ivUserFlag.visibility = View.VISIBLE
        } else {
            ivUserFlag.visibility = View.INVISIBLE
        }

        // Null counts are replaced by "0". For example, a null art_count and a click_num of "5"
        // give "0篇內容 · 5人浏览".
        val artCount = if (info.art_count == null) "0" else info.art_count
        val clickNum = if (info.click_num == null) "0" else info.click_num

        tvArticleCount.text = artCount + "篇內容 · " + clickNum + "人浏览"

        tvAuthorAndArticleCount.text = info.nickname + " · " + artCount + "篇文章"
        tvTag.text = info.game_name

        // The author sees the nickname-and-count line and the tag, with the views line and user
        // block gone. Everyone else sees the reverse.
        if (isAuthor) {
            tvAuthorAndArticleCount.visibility = View.VISIBLE
            tvTag.visibility = View.VISIBLE
            tvArticleCount.visibility = View.GONE
            userLayout.visibility = View.GONE
        } else {
            tvAuthorAndArticleCount.visibility = View.GONE
            tvTag.visibility = View.GONE
            tvArticleCount.visibility = View.VISIBLE
            userLayout.visibility = View.VISIBLE
        }

        setIntro(info, info.course_intro, isAuthor)
        userLayout.setOnClickListener {
            navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), info.user_id)
        }
        // The topic link is shown only when last_sub_info exists and has a non-empty sub_id.
        // Otherwise tv_include is removed from the layout.
        if (info.last_sub_info != null && !TextUtils.isEmpty(info.last_sub_info?.sub_id)) {
            tv_include.visibility = View.VISIBLE
            val name = info.last_sub_info?.sub_name
            val content = "该文集收入于" + "\"" + name + "\"" + "专题"
            val spannableString = SpannableString(content)
            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#0e8feb"))
            // Offset 7 is the six characters of "该文集收入于" plus the opening quote, so the span
            // covers exactly the name. For example, a two-character name spans 7 to 9.
            spannableString.setSpan(foregroundColorSpan, 7, 7 + name!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // This clickable span covers the same range as the colour span and opens the topic
            // page with last_sub_info's sub_id.
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigateWithParams("/content/activity/special", arrayOf("sub_id"), info.last_sub_info!!.sub_id)
                }

                // Left empty so the link text gets no default link styling
                override fun updateDrawState(ds: TextPaint?) {
                }
            }, 7, 7 + name.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_include.text = spannableString
            // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
            tv_include.movementMethod = LinkMovementMethod.getInstance()
        } else {
            tv_include.visibility = View.GONE
        }
    }


    fun setHeadTopMargin(topMargin: Int) {
        // The cast requires ly_head_profile's layout params to be MarginLayoutParams, or it
        // throws.
        val lp = ly_head_profile.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = topMargin
        // This listener is not removed, so it runs on every layout pass and keeps both background
        // views as tall as the profile block plus the margin. For example, a height of 200 and a
        // topMargin of 60 give 260. The params are set only when that height changes, since setting
        // them asks for another layout pass.
        ly_head_profile.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = ly_head_profile.height
                val layoutParams = ivBackground.layoutParams
                val layoutParams1 = viewBg.layoutParams
                if (layoutParams.height == height + topMargin && layoutParams1.height == height + topMargin) return
                layoutParams.height = height + topMargin
                layoutParams1.height = height + topMargin
                ivBackground.layoutParams = layoutParams
                viewBg.layoutParams = layoutParams1
            }

        })
        // Assigning the params back requests a layout, so the new margin takes effect and the
        // listener above then resizes the backgrounds.
        ly_head_profile.layoutParams = lp
    }


}
