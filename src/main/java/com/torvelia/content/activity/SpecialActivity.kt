/*
 * Shows one special: a header view, a title bar and a list of its items, with a share action.
 * initView starts two presenter loads, and the presenter answers through showSpecial or
 * showSpecialEmpty. showSpecial fills the header, keeps the share info and rebuilds the list
 * adapter. A RecyclerScrollHelper reports the list's scroll offset, and applyScrollAlpha turns it
 * into a 0..1 factor. That factor fades the title bar from clear to white, shows the title and
 * tints the back icon from white to dark grey.
 */
package com.torvelia.content.activity

import android.animation.ArgbEvaluator
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.torvelia.base.getColor
import com.torvelia.base.getDrawableCompat
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.widget.DefaultLoadingView
import com.torvelia.base.widget.RecyclerScrollHelper
import com.torvelia.content.R
import com.torvelia.content.adapter.SpecialItemAdapter
import com.torvelia.content.presenter.SpecialPresenter
import com.torvelia.content.view.ISpecialView
import com.torvelia.content.widget.special.SpecialHeadView
import com.torvelia.data.model.bean.ShareInfo
import com.torvelia.data.model.bean.content.special.SpecialInfoBean
import com.torvelia.data.model.bean.content.special.SpecialItemBean
import com.torvelia.data.model.bean.content.videodetail.FooterLineBean
import com.torvelia.library.util.StatusBarUtil
import com.torvelia.vendor.UmengVendorMgr
import kotlin.collections.ArrayList

@Presenter(SpecialPresenter::class)
@Route(path = "/content/activity/special")
class SpecialActivity: JExtendableActivity<ISpecialView, SpecialPresenter>(), ISpecialView {

    /**
     * getImgType returns the same value as getTypeOneValue, and getTextType the same as
     * getTypeTwoValue.
     */
    companion object {
        private var typeOne = "1"
        private var typeTwo = "2"
        private val typeThree = "3"
        fun getTypeOneValue(): String {return typeOne}
        fun getTypeTwoValue(): String {return typeTwo}
        fun getImgType(): String {return typeOne}
        fun getTextType(): String {return typeTwo}
    }

    /**
     * Set by showSpecial; the options button does nothing until then.
     */
    private var shareInfo: ShareInfo? = null
    /**
     * Only this list is handed to the adapter, and showSpecial clears and refills it on each call.
     */
    private var itemList: ArrayList<SpecialItemBean>? = null
    private val argbEvaluator = ArgbEvaluator()
    private val scrollHelper = RecyclerScrollHelper()

    /**
     * The default of "1" holds only until initParams injects the routed "sub_id" extra.
     */
    @Autowired(name = "sub_id")
    @JvmField
    var subId: String = "1"

    lateinit var specialHeadView: SpecialHeadView

    /**
     * itemList and specialHeadView are created here, before the presenter calls that later feed
     * showSpecial.
     */
    override fun initView() {
        findViewById<DefaultLoadingView>(R.id.brvahView).setLoadState(1)
        specialHeadView = SpecialHeadView(this)
        itemList = arrayListOf()
        presenter.loadSubSpecial(subId)
        presenter.loadSpecials()
        // Starts the bar fully transparent, to match a scroll factor of 0.
        setupTitleBar()
    }

    override fun bindListeners() {
        // A retry repeats only loadSubSpecial, not loadSpecials.
        findViewById<DefaultLoadingView>(R.id.brvahView).setOnFailedRetryClickListener(object: DefaultLoadingView.OnFailedRetryClickListener{
            override fun onFailedRetryClick() {
                findViewById<DefaultLoadingView>(R.id.brvahView).setLoadState(1)
                presenter.loadSubSpecial(subId)
            }
        })
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibOptions).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(scrollHelper)
        scrollHelper.setMonitor(object: RecyclerScrollHelper.ScrollHelperMonitor(){
            override fun onScrollChanged(flag: Boolean, offset: Int) {
                // Measured on each scroll event, so the fade distance follows the header's current
                // layout.
                val headBackground = specialHeadView.findViewById<LinearLayout>(R.id.ly_head_profile).getChildAt(0)
                // Example: header background bottom 400px and 24dp = 72px at 3x density gives
                // layoutBottom 328. An offset of 164 then gives a factor of 0.5, and any offset of
                // 328 or more is capped at 1.
                val layoutBottom = headBackground.bottom - ConvertUtils.dp2px(24f)
                val diff = Math.min(offset, layoutBottom)
                val factor = diff / layoutBottom.toFloat()
                applyScrollAlpha(factor)
            }
        })
    }
    /**
     * Each branch compares v by identity with a freshly looked-up button.
     */
    override fun onViewClick(v: View) {
        when(v) {
            findViewById<ImageButton>(R.id.ibBack) -> {
                finish()
            }
            findViewById<ImageButton>(R.id.ibOptions) -> {
                shareInfo?.let {
                    UmengVendorMgr.showSharePopup(this, it.share_icon, it.share_title, it.share_desc, it.share_url)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_special

    override fun initParams() {
        ARouter.getInstance().inject(this)
    }

    override fun showSpecialEmpty() {
        findViewById<DefaultLoadingView>(R.id.brvahView).setLoadState(2)
    }

    /**
     * Each call recreates the layout manager and adapter, so a repeated load replaces the whole
     * list rather than appending to it.
     */
    override fun showSpecial(obj: SpecialInfoBean, list: ArrayList<SpecialItemBean>) {
        specialHeadView.bindSpecialInfo(obj)
        shareInfo = obj.share_info
        findViewById<TextView>(R.id.tvSpecialTitle).text = obj.sub_name
        itemList?.clear()
        if (list.size > 0) {
            // Copies the special's type into every item, so each row carries its parent's type.
            for (i in 0 until list.size) {
                list[i].type = obj.type
            }
            itemList?.addAll(list)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val adapter = SpecialItemAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // In BaseQuickAdapter this keeps the header shown together with the empty view, so an
        // empty item list still shows the special's head.
        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(specialHeadView)

        adapter.setNewData(itemList)
        // The load-more callback is empty, and loadMoreEnd below marks the list as having no
        // further pages.
        adapter.setOnLoadMoreListener({

        }, findViewById(R.id.recyclerView))

        adapter.loadMoreEnd()
        findViewById<DefaultLoadingView>(R.id.brvahView).hideLoading()
    }

    override fun applyStatusBarHeight(statusBarHeight: Int) {
        // Posted so that it runs after the views have been laid out.
        getContentView().post(object : Runnable{
            override fun run() {
                specialHeadView.setHeadTopMargin(statusBarHeight)
                // The status bar height is added to the existing top padding, and the bar's height
                // becomes that height plus 44dp.
                findViewById<LinearLayout>(R.id.titleBarRLayout).setPadding(0, statusBarHeight + findViewById<LinearLayout>(R.id.titleBarRLayout).paddingTop, 0, 0)
                val layoutParams = findViewById<LinearLayout>(R.id.titleBarRLayout).layoutParams
                layoutParams.height = statusBarHeight + ConvertUtils.dp2px(44f)
                findViewById<LinearLayout>(R.id.titleBarRLayout).layoutParams = layoutParams
            }

        })
    }

    fun isRefreshEnabled() = false

    override fun showFooterLines(beans: List<FooterLineBean>) {
    }

    private fun setupTitleBar() {
        val backDrawable = DrawableCompat.wrap(
                getDrawableCompat(R.drawable.ic_nav_back_white)!!
        ).mutate()
        findViewById<ImageButton>(R.id.ibBack).setImageDrawable(backDrawable)
        findViewById<LinearLayout>(R.id.titleBarRLayout).setBackgroundResource(R.color.white)
        findViewById<LinearLayout>(R.id.titleBarRLayout).background = findViewById<LinearLayout>(R.id.titleBarRLayout).background.mutate().apply {
            alpha = 0
        }
        findViewById<TextView>(R.id.tvSpecialTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSpecialTitle).alpha = 0f
    }

    /**
     * f runs from 0 to 1. At f = 0.5, the background alpha is (255 × 0.5).toInt() = 127, the title
     * is half visible, and the back icon is halfway between white and black_333333.
     */
    private fun applyScrollAlpha(f: Float) {
        findViewById<TextView>(R.id.tvSpecialTitle).alpha = f
        findViewById<LinearLayout>(R.id.titleBarRLayout).background = findViewById<LinearLayout>(R.id.titleBarRLayout).background.mutate().apply {
            alpha = (255 * f).toInt()
        }
        val backgroundDrawable = findViewById<ImageButton>(R.id.ibBack).drawable
        // This tints the drawable wrapped and mutated in setupTitleBar, so the shared resource is
        // left unchanged.
        val argbColor = argbEvaluator.evaluate(f, Color.WHITE, getColor(this, R.color.black_333333)) as Int
        DrawableCompat.setTintList(backgroundDrawable, ColorStateList.valueOf(argbColor))
        // Dark status-bar icons are switched on only when the bar is fully opaque.
        StatusBarUtil.setDarkMode(this, f >= 1F)
    }
}
