/*
 * Shows one tag's details above a refreshable list of articles. The tag id and name arrive through
 * ARouter injection in initParams, and the tag id is copied into the query used by the presenter.
 * When the presenter delivers a TagDetail, showTagDetail fills the header: icon, blurred
 * background, description, name and related-tag chips. After that the app bar is shown. Other user
 * actions are handled here and either reload the list for another tag, change the sort order, or
 * open another screen. The app bar's offset listener swaps the title and icon colours as the
 * header scrolls away.
 */
package com.torvelia.old.tag.detail.activity

import android.annotation.SuppressLint
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.loader.graphics.blur.BlurTransformation
import com.torvelia.base.window.popup.MorePopupWindow
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.ChildTagInfo
import com.torvelia.data.model.bean.TagDetail
import com.torvelia.data.model.bean.TagDetailQuery
import com.torvelia.library.widget.image.ShapedImageView
import com.torvelia.library.widget.text.ExpandTextView
import com.torvelia.old.R
import com.torvelia.old.home.FlexWrapLayout
import com.torvelia.old.tag.detail.adapter.TagDetailAdapter
import com.torvelia.old.tag.detail.mvppresenter.TagDetailPresenter
import com.torvelia.old.tag.detail.mvpview.ITagDetailView

import kotlin.jvm.JvmField

import org.jetbrains.anko.doAsyncResult
import org.jetbrains.anko.uiThread

@Presenter(TagDetailPresenter::class)
class TagDetailActivity : JBaseRefreshActivity<ITagDetailView, TagDetailPresenter>(), AppBarLayout.OnOffsetChangedListener,
        ITagDetailView {

    /**
     * Assigned in initToolbar; onOffsetChanged dereferences it with !!, so it needs initToolbar to
     * have run before any offset callback arrives.
     */
    private var toolbar: Toolbar? = null

    /**
     * Used only as the Log tag.
     */
    private val tag = "标签详情"

    /**
     * Filled by ARouter's inject from the extra with the same name; JvmField exposes a plain field
     * for the injector to write. If no extra is passed it stays an empty string.
     */
    @JvmField
    @Autowired
    var tagId = ""

    /**
     * Shown as the collapsed-toolbar title, and overwritten when a related tag chip is clicked.
     */
    @JvmField
    @Autowired
    var tagName = ""

    override fun initParams() {
        // Injection must come before the next line reads tagId, or the query would get the empty
        // default. The cast requires the query indicator to be a TagDetailQuery.
        ARouter.getInstance().inject(this)
        (getQueryIndicator() as TagDetailQuery).tagID = tagId
    }

    override fun isRefreshEnabled(): Boolean {
        return true
    }

    override fun createAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
        return TagDetailAdapter()
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun canRefresh(): Boolean {
        return true
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        Log.d(tag, toolbar!!.height.toString() + "  verticalOffset: " + verticalOffset)
        // Toolbar fully scrolled away: show the tag name with dark icons
        if (toolbar!!.height + verticalOffset <= 0) {
            findViewById<TextView>(R.id.tvTittleBar).text = tagName
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.ic_nav_back)
            findViewById<ImageView>(R.id.ivSearch).setImageResource(R.drawable.ic_home_search_n)
        }
        if (toolbar!!.height + verticalOffset >= 0 || verticalOffset == 0) {
            findViewById<TextView>(R.id.tvTittleBar).text = ""
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.ic_nav_white)
            findViewById<ImageView>(R.id.ivSearch).setImageResource(R.drawable.ic_nav_search_white)
        }
    }

    /**
     * Every field is read null-safely, so a null tagDetail passes nulls into each setter, and each
     * setter has its own empty handling.
     */
    override fun showTagDetail(tagDetail: TagDetail?) {
        setTagIcon(tagDetail?.tagIcon)
        setBlurredBackground(tagDetail?.tagIcon)
        setTagDescription(tagDetail?.des)
        setTagName(tagDetail?.tagName)
        setRelevantTags(tagDetail?.relationTags)

        // The strategy bar is only shown once the presenter reports it has loaded. The app bar
        // stays hidden until the first detail arrives.
        showStrategyBar()
        findViewById<AppBarLayout>(R.id.appBarLayout).visibility = View.VISIBLE
    }

    private fun setBlurredBackground(url: String?) {
        // A null or empty url gets a solid colour background and skips the image load entirely.
        if (TextUtils.isEmpty(url)) {
            findViewById<RelativeLayout>(R.id.rlTagDetail).background =
                    ContextCompat.getDrawable(this, R.color.black_28)
            return
        }
        // Load the blurred image off the main thread, then apply it on the UI thread
        doAsyncResult {
            // submit().get() blocks the background thread until Glide finishes. Because of this
            // the load runs inside doAsyncResult rather than on the main thread. The 100x50
            // override keeps the decoded bitmap small before the blur transformation runs.
            val drawable = Glide.with(this@TagDetailActivity)
                    .asDrawable()
                    .apply(RequestOptions()
                            .transform(BlurTransformation(this@TagDetailActivity, 25))
                            .placeholder(R.color.black_28)
                            .override(100, 50)
                            .error(R.color.black_28))
                    .load(url)
                    .submit()
                    .get()
            // Setting a view background must happen on the main thread, so the result is handed
            // back here.
            uiThread {
                findViewById<RelativeLayout>(R.id.rlTagDetail).background = drawable
            }
        }
    }

    override fun initView() {
        // The toolbar is looked up before the tag flow is configured.
        initToolbar()
        initTagsFlow()
    }

    override fun bindListeners() {
        // The base bindings run first. The three views below register this activity as their
        // listener, and their ids are handled in onViewClick.
        super.bindListeners()
        findViewById<TextView>(R.id.tvExpand).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSort).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSearch).setOnClickListener(this)
        getRecyclerAdapter().setOnItemClickListener { adapter, view, position ->
            val article = adapter.data[position] as Article
            // Types 0 and 1 open the strategy page with the article id and title. Every other type
            // opens the video page with only the id.
            if (article.type == 0 || article.type == 1) {
                ARouter.getInstance()
                        .build("/content/activity/strategy")
                        .withString("artId", article.art_id)
                        .withString("artTitle", article.title)
                        .navigation()
            } else {
                ARouter.getInstance()
                        .build("/content/activity/video")
                        .withString("artId", article.art_id)
                        .navigation()
            }
        }
        // From here on, scrolling the app bar drives onOffsetChanged.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(this)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tvExpand -> {
                // The toggle reads the layout's current state, so the label and the layout stay in
                // step whichever state they start in.
                if (findViewById<FlexWrapLayout>(R.id.fwlTags).isExpand()) {
                    findViewById<FlexWrapLayout>(R.id.fwlTags).collapse()
                    findViewById<TextView>(R.id.tvExpand).text = "展开"
                } else {
                    findViewById<FlexWrapLayout>(R.id.fwlTags).expandAll()
                    findViewById<TextView>(R.id.tvExpand).setText(R.string.assist_label_collapse)
                }
            }
            R.id.tvSort -> {
                // The popup position indexes this list. The presenter receives it as a string, so
                // choosing the second entry sends "1" and shows that entry's text on tvSort.
                val titles = listOf("默认排序", "时间先后")

                val window = MorePopupWindow.Builder(findViewById<TextView>(R.id.tvSort), 0.6f)
                        .setOnPopupItemClickListener(object : MorePopupWindow.OnPopupItemClickListener {
                            override fun onPopupItemClick(tv: TextView, position: Int) {
                                presenter.changeSortType(position.toString())
                                findViewById<TextView>(R.id.tvSort).text = titles[position]
                            }
                        })
                        .build()
                window.setItems(titles)
                window.show(Gravity.START, 0, 0)
            }
            R.id.ivSearch -> {
                ARouter.getInstance().
                        build("/old/activity/search")
                        .navigation()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tag_detail
    }
    private fun initToolbar() {
        toolbar = findViewById<View>(R.id.global_toolbar_view) as Toolbar
        // The default navigation icon is removed and ivBack takes over the back action.
        toolbar?.setNavigationIcon(null)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initTagsFlow() {
        // One visible row while collapsed. Item spacing is given in dp and converted to pixels.
        findViewById<FlexWrapLayout>(R.id.fwlTags).maxLines = 1
        findViewById<FlexWrapLayout>(R.id.fwlTags).setItemLeftSpace(SizeUtils.dp2px(8f))
        findViewById<FlexWrapLayout>(R.id.fwlTags).setItemTopSpace(SizeUtils.dp2px(8f))

        findViewById<FlexWrapLayout>(R.id.fwlTags).viewCreate = object : FlexWrapLayout.ViewCreate {
            // Views are inflated without a parent, which the lint suppression covers. Items that
            // are not ChildTagInfo get a blank, non-clickable label.
            @SuppressLint("InflateParams")
            override fun createView(item: Any): View {
                val view = LayoutInflater.from(this@TagDetailActivity)
                        .inflate(R.layout.include_hot_label_item, null) as TextView
                if (item is ChildTagInfo) {
                    view.text = item.tagName
                    view.tag = item
                    view.setOnClickListener {
                        // Switches the shared query to the clicked tag and asks the presenter for
                        // a fresh first page. tagName is updated too, so later scroll callbacks
                        // show the new name.
                        presenter.query.tagID = item.tagId
                        presenter.firstLoad = true
                        presenter.loadFirstPage()

                        tagName = item.tagName
                        findViewById<TextView>(R.id.tvTittleBar).text = item.tagName
                    }
                }
                return view
            }
        }
    }

    private fun showStrategyBar() {
        if (presenter.getLoaded()) {
            findViewById<LinearLayout>(R.id.llStrategyBar).visibility = View.VISIBLE
        }
    }

    private fun setRelevantTags(relationTags: List<ChildTagInfo>?) {
        // A null or empty list hides both the section and the flow layout.
        if (relationTags == null || relationTags.isEmpty()) {
            findViewById<LinearLayout>(R.id.llRelevantTags).visibility = View.GONE
            findViewById<FlexWrapLayout>(R.id.fwlTags).visibility = View.GONE
            return
        }

        findViewById<LinearLayout>(R.id.llRelevantTags).visibility = View.VISIBLE
        findViewById<FlexWrapLayout>(R.id.fwlTags).visibility = View.VISIBLE
        // With 7 related tags the toggle is shown and reset to its expand label. With 3 tags it is
        // hidden. The same limit of 5 is passed to bindData.
        if (relationTags.size > 5) {
            findViewById<TextView>(R.id.tvExpand).text = "展开"
            findViewById<TextView>(R.id.tvExpand).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvExpand).visibility = View.GONE
        }
        findViewById<FlexWrapLayout>(R.id.fwlTags).bindData(relationTags, 5)
    }

    private fun setTagIcon(url: String?) {
        // The placeholder shows while loading. The image is fitted inside the view, then its
        // corners are rounded by 4 pixels.
        val optionsLarge = RequestOptions()
                .fitCenter()
                .placeholder(R.mipmap.ic_tag_default)
                .transform(MultiTransformation<Bitmap>(FitCenter(), RoundedCorners(4)))
        Glide.with(this@TagDetailActivity)
                .load(url)
                .apply(optionsLarge)
                .into(findViewById<ShapedImageView>(R.id.ivAvatar))
    }

    private fun setTagDescription(des: String?) {
        // TextUtils.isEmpty is true for null, so the des!! below is only reached with a non-empty
        // string.
        if (TextUtils.isEmpty(des)) {
            findViewById<ExpandTextView>(R.id.tvIntro).setSourceText(getString(R.string.no_tag_explanation))
            return
        }
        findViewById<ExpandTextView>(R.id.tvIntro).setSourceText(des!!)
    }

    private fun setTagName(tagName: String?) {
        // A null name clears the title instead of leaving the previous text.
        findViewById<TextView>(R.id.tvTitle).text = tagName ?: ""
    }

}
