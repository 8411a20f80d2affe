/*
 * Shows a card for a special: a blurred cover background, the title, the author's avatar and
 * nickname, counts, the intro and a game tag. onBeforeInit injects the card bean and the author
 * flag. initView then binds the bean, and isAuthor chooses between two sets of visible fields.
 * Tapping the avatar opens the author's profile, and the close icon finishes.
 */
package com.torvelia.content.activity

import android.graphics.Bitmap
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.base.loadImage
import com.torvelia.base.navigateWithParams
import com.torvelia.base.view.JBaseView
import com.torvelia.content.R
import com.torvelia.content.presenter.CardDetialPresenter
import com.torvelia.data.model.bean.content.special.AnthologyInfoBean
import com.torvelia.data.model.bean.content.special.SpecialInfoBean
import kotlinx.android.synthetic.main.activity_special_card.*

@Route(path = "/content/activity/carddetail")
@Presenter(CardDetialPresenter::class)
class CardDetailActivity : JExtendableActivity<JBaseView, CardDetialPresenter>() {

    // Parsed from the "card_bean" JSON extra; it must be non-null by initView, which dereferences
    // it with !!.
    @JvmField
    @Autowired(name = "card_bean")
    var info: AnthologyInfoBean? = null

    @JvmField
    @Autowired(name = "is_author")
    var isAuthor = false

    override fun initView() {
        // bindData takes a SpecialInfoBean, so AnthologyInfoBean is passed as that supertype.
        bindData(info!!)
        ivCardClose.setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        when (v) {
            ivCardClose -> finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_special_card

    override fun onBeforeInit() {
        // Fills info and isAuthor from the intent.
        ARouter.getInstance().inject(this)
    }

    private fun bindData(bean: SpecialInfoBean) {
        // The icon is loaded a second time as a bitmap so it can be blurred for the background,
        // here with scale 0.5 and radius 21.
        GlideApp.with(this).asBitmap().load(bean.sub_icon)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    iv_background.setImageBitmap(ImageUtils.fastBlur(resource, 0.5f, 21f))
                }
            })
        headRoundCornerImg.loadImage(
            bean.sub_icon, 0, 0, R.drawable.img_project_noimage,
            false
        )
        tvCardTitle.text = bean.sub_name
        ivCardUserAva.loadImage(bean.head, 0, 0, R.mipmap.img_defaultavatar1, false)
        tvCardNickName.text = bean.nickname
        // Only the exact string "1" shows the flag; INVISIBLE keeps its space in the layout.
        if ("1" == bean.is_write) {
            ivUserFlag.visibility = View.VISIBLE
        } else {
            ivUserFlag.visibility = View.INVISIBLE
        }
        // For example, art_count 5 and click_num 120 give "5篇內容 · 120人浏览".
        tvCardArticleCountAndBrowseCount.text = "${bean.art_count}篇內容 · ${bean.click_num}人浏览"
        tvCardContent.text = bean.sub_intro
        tvCardContent.movementMethod = ScrollingMovementMethod.getInstance()
        tvCardArticleCountAndAuthor.text = "${bean.nickname} · ${bean.art_count}篇文章"
        tvTag.text = bean.game_name

        // Authors see the tag and the author line, while the browse count, nickname and header are
        // hidden; others see the reverse.
        if (isAuthor) {
            tvTag.visibility = View.VISIBLE
            tvCardArticleCountAndAuthor.visibility = View.VISIBLE
            tvCardArticleCountAndBrowseCount.visibility = View.GONE
            tvCardNickName.visibility = View.GONE
            rlHeadLayout.visibility = View.GONE
        } else {
            tvTag.visibility = View.GONE
            tvCardArticleCountAndAuthor.visibility = View.GONE
            tvCardArticleCountAndBrowseCount.visibility = View.VISIBLE
            tvCardNickName.visibility = View.VISIBLE
            rlHeadLayout.visibility = View.VISIBLE
        }

        ivCardUserAva.setOnClickListener {
            // The profile route gets bean.user_id as the "user_id" parameter.
            navigateWithParams("/ucenter/activity/profile_detail", arrayOf("user_id"), bean.user_id)
        }
    }

}
