/*
 * Report screen reached by the route "/old/activity/report". ARouter fills info and isPostsReport
 * from the intent. initView draws the header from info. The radio group forwards the chosen reason
 * to ReportPresenter, and the commit button submits through it. For post reports, commit skips the
 * presenter. Success shows a toast and leaves the screen after three seconds.
 */
package com.torvelia.old.comment

import android.text.Spanned
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SpanUtils
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.getColor as getColorCompat
import com.torvelia.base.loadImage
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.old.R
import kotlinx.android.synthetic.main.activity_report.*
import kotlin.jvm.JvmField
import org.jetbrains.anko.toast

/**
 * 功能：举报
 */
@Presenter(ReportPresenter::class)
@Route(path = "/old/activity/report")
class ReportActivity : JExtendableActivity<IReportView, ReportPresenter>(), IReportView {

    override fun initParams() {
        // Fills info and isPostsReport; bindReportInfo reads info, which stays null until this
        // runs.
        ARouter.getInstance().inject(this)
    }

    /**
     * Parsed from the "object" extra as JSON; stays null when no SerializationService exists, and
     * then bindReportInfo changes nothing.
     */
    @Autowired(name = "object")
    @JvmField
    var info: ReportInfo? = null
    /**
     * Read from the "is_posts_report" extra, keeping false when it is absent.
     */
    @Autowired(name = "is_posts_report")
    @JvmField
    var isPostsReport: Boolean = false

    /**
     * Clicks are wired in bindListeners, so nothing is handled here.
     */
    override fun onViewClick(v: View) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun hasToolBar() = true

    override fun initView() {
        bindReportInfo()
        KeyboardPatch(this).enable()
    }

    override fun bindListeners() {
        // Any checked id other than the three radios sends type 0.
        group_report.setOnCheckedChangeListener { _, checkedId ->
            var type = 0
            when (checkedId) {
                R.id.radio1 -> {
                    type = presenter.typeOne
                }
                R.id.radio2 -> {
                    type = presenter.typeTwo
                }
                R.id.radio3 -> {
                    type = presenter.typeThree
                }
            }
            presenter.setType(type)
        }
        tv_commit.setOnClickListener {
            if (isPostsReport) {
                // 帖子举报直接提示成功
                showReportSuccess()
            } else {
                presenter.commit()
            }
        }
    }

    /**
     * Passes the target id and the preset reason to the presenter, then decides whether the author
     * header stays visible and fills it.
     */
    private fun bindReportInfo() {
        info?.let {
            presenter.setContent(it.id)
            presenter.setSelectedReason(it.type)
            // Report ids 2, 3, 4 and 5 hide the avatar, name, content and divider; any other id,
            // e.g. 1, keeps them.
            if (presenter.getReportId() == 3
                    || presenter.getReportId() == 2
                    || presenter.getReportId() == 4
                    || presenter.getReportId() == 5
            ) {
                img.visibility = View.GONE
                tv_name.visibility = View.GONE
                tv_content.visibility = View.GONE
                divider.visibility = View.GONE
            }
            // With a reply name "A", the content reads "回复", then "A：" in yellow, then the content
            // text.
            if (!TextUtils.isEmpty(it.replyName)) {
                val builder = SpanUtils()
                        .append(it.replyName + "：")
                        .setForegroundColor(getColorCompat(R.color.yellow_fbc200))
                        .setFlag(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .create()
                tv_content.text = "回复"
                tv_content.append(builder)
                tv_content.append(it.content)
            } else {
                tv_content.text = it.content
            }

            // Avatar and name are set even when hidden above, so only visibility differs between
            // report ids.
            img.loadImage(it.head,placeholderResId = R.mipmap.img_defaultavatar1)
            tv_name.text = it.nickName
        }
    }

    override fun getAdditionalText(): String {
        // Trimmed, so input of only spaces gives an empty string.
        val text = edt_additional.text.toString().trim()
        return text
    }

    override fun showReportSuccess() {
        // Any exception from the toast or the post is printed and swallowed, leaving the screen
        // open.
        try {
            toast("举报成功")
            // After 3000 ms the screen closes through onBackPressed, unless it is already
            // finishing.
            group_report.postDelayed({
                if (!isFinishing) onBackPressed()
            }, 3000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return -1
    }
}
