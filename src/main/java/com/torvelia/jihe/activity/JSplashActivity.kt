package com.torvelia.jihe.activity

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.isXiaomiChannel
import com.torvelia.base.loadImage
import com.torvelia.base.navigateByPath
import com.torvelia.data.model.bean.RelationParams
import com.torvelia.data.model.bean.TransmissionEntity
import com.torvelia.data.model.bean.host.AdInfo
import com.torvelia.jihe.presenter.SplashPresenter
import com.torvelia.jihe.view.ISplashView
import com.lxx.qewerdfgd.R

@Presenter(SplashPresenter::class)
class JSplashActivity: JExtendableActivity<ISplashView, SplashPresenter>(),
    ISplashView {

    /**
     * Stays null until showAdImage runs, so an ad tap before that passes null to the presenter.
     */
    private var adInfo : AdInfo ? = null

    override fun onViewClick(v: View) {
        when(v.id) {
            R.id.tv_count_skip -> getPresenter().skipCountDown()
            R.id.iv_ad -> getPresenter().skipCountDown(adInfo)
        }
    }

    /**
     * The splash counts as valid only when it is the root of its task.
     */
    override fun isValidState() = isTaskRoot

    override fun initView() {
        // Xiaomi-channel builds load global settings first, and all other builds start the splash
        // at once.
        if (isXiaomiChannel(this@JSplashActivity)) {
            getPresenter().loadGlobalSettings()
        } else {
            getPresenter().startSplash()
        }

    }

    override fun bindListeners() {
        findViewById<TextView>(R.id.tv_count_skip).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_ad).setOnClickListener(this)
    }

    override fun getLayoutId() = R.layout.activity_splash

    // 解析 jwhd://jihe.app 深链参数，转为 JSON 字符串
    private fun buildTransmission(): String{
        var transmission = ""
        // Returns "" unless the link has host jihe.app, scheme jwhd and a level1 that parses as an
        // integer of 0 or more; for example, level1=abc becomes -1 and no JSON is built.
        if (intent?.data != null){
            val uri = intent.data
            if(uri != null && "jihe.app" == uri.host) {
                if("jwhd" == uri.scheme) {
                    val level1 = uri.getQueryParameter("level1")?.toIntOrNull() ?: -1
                    if(level1 >= 0) {
                        val transmissionEntity = TransmissionEntity()
                        val level2 = uri.getQueryParameter("level2")
                        val level3 = uri.getQueryParameter("level3")
                        val relationParams = RelationParams()
                        relationParams.app_id = uri.getQueryParameter(RelationParams.APP_ID)
                        relationParams.g_id = uri.getQueryParameter(RelationParams.G_ID)
                        relationParams.ac_id = uri.getQueryParameter(RelationParams.AC_ID)
                        relationParams.special_id = uri.getQueryParameter(RelationParams.SPECIAL_ID)
                        relationParams.art_id = uri.getQueryParameter(RelationParams.ART_ID)
                        relationParams.tag_id = uri.getQueryParameter(RelationParams.TAG_ID)
                        relationParams.tool_id = uri.getQueryParameter(RelationParams.TOOL_ID)
                        relationParams.question_id = uri.getQueryParameter(RelationParams.QUESTION_ID)
                        relationParams.answer_id = uri.getQueryParameter(RelationParams.ANSWER_ID)
                        relationParams.comment_id = uri.getQueryParameter(RelationParams.COMMENT_ID)
                        relationParams.reply_id = uri.getQueryParameter(RelationParams.REPLY_ID)
                        relationParams.relation_url = uri.getQueryParameter(RelationParams.RELATION_URL)
                        relationParams.sub_id = uri.getQueryParameter(RelationParams.SUB_ID)
                        relationParams.course_id = uri.getQueryParameter(RelationParams.COURSE_ID)
                        relationParams.invi_id = uri.getQueryParameter(RelationParams.INVI_ID)
                        relationParams.receive_user_id = uri.getQueryParameter(RelationParams.RECEIVE_USER_ID)
                        // level1 is stored as the raw query string, e.g. "2", not as the parsed
                        // number; parameters absent from the link stay null, and default Gson
                        // leaves null fields out of the JSON.
                        transmissionEntity.level1 = uri.getQueryParameter("level1")
                        transmissionEntity.level2 = level2
                        transmissionEntity.level3 = level3
                        transmissionEntity.relation_param = relationParams

                        transmission = Gson().toJson(transmissionEntity)
                    }
                }
            }
        }
        return transmission

    }

    override fun showAd(adInfo: AdInfo ?) {

        // The deep link is read from the launching intent on every call, and an empty string is
        // still sent when no link matched.
        val transmission = buildTransmission()

        // The advertise extra is attached only when there is an ad, while transmission is sent in
        // both branches.
        if (adInfo != null){
            ARouter.getInstance()
                .build("/host/activity/newhome")
                .withObject("advertise", adInfo)
                .withString("transmission", transmission)
                .navigation()
        }else{
            ARouter.getInstance()
                .build("/host/activity/newhome")
                .withString("transmission", transmission)
                .navigation()
        }

        finish()
    }

    override fun onAdFinish() {
        // Stores false under first_select_game before opening the guide.
        SPUtils.getInstance().put("first_select_game", false)
        navigateByPath("/host/activity/guide")
        finish()
    }

    override fun updateCountdown(countDown: Long) {
        // Pads counts below 10 with a leading zero, so 5 shows as "05 跳过" and 12 shows as "12 跳过".
        val count: String = if (countDown < 10) {
            "0$countDown"
        } else {
            countDown.toString()
        }

        findViewById<TextView>(R.id.tv_count_skip).let {
            it.text = "$count 跳过"
        }
    }

    override fun setSkipTopMargin(topMargin: Int) {
        // The cast below requires the parent layout to give the skip text margin layout params,
        // and the margin is changed on that existing params object.
        val tvCountSkip = findViewById<TextView>(R.id.tv_count_skip)
        (tvCountSkip.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
    }

    override fun onAdSkip() {
        // The visibility check makes repeat calls do nothing, so the 100 ms fade from alpha 0 to 1
        // runs only the first time.
        if (findViewById<FrameLayout>(R.id.ly_ad).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.ly_ad).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.ly_ad).alpha = 0F
            findViewById<FrameLayout>(R.id.ly_ad).animate().alpha(1F).setDuration(100).start()
        }
    }

    override fun showAdImage(adInfo: AdInfo) {
        findViewById<ImageView>(R.id.iv_ad).let {
            it.loadImage(adInfo.img_path, imageType = "image_type_origin")
        }

        // Kept so onViewClick can hand this ad to the presenter when the image is tapped.
        this@JSplashActivity.adInfo = adInfo
    }

    override fun setSkipEnabled(enable: Boolean) {
        // Only stores the flag in SharedPreferences; no view here is enabled or disabled.
        SPUtils.getInstance().put("is_xiao_mi_tab_show", enable)
    }

}
