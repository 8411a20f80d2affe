/*
 * Shows one of two settings pages, chosen by the routed type: "0" has a data-usage switch that is
 * applied locally at once, and "1" has reminder and sound switches that are saved through the
 * presenter. Values are kept in DeviceInfoMgr as "1"/"0" strings. The presenter answers through
 * showSwitchOn, which stores the new values, or through showSwitchOff, which flips the notice
 * switch back. soundValue holds the sound choice from the click until a successful save stores it.
 */
package com.torvelia.jihe.ucenter.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.data.manager.DeviceInfoMgr
import com.torvelia.jihe.ucenter.presenter.SettingSwitchPresenter
import com.torvelia.jihe.ucenter.view.ISettingSwitchView
import com.torvelia.vendor.UmengStatisticsMgr
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_setting_switch.*

@Route(path = "/ucenter/activity/setting_switch")
@Presenter(SettingSwitchPresenter::class)
class SettingSwitchActivity : JExtendableActivity<ISettingSwitchView, SettingSwitchPresenter>(), ISettingSwitchView {

    // 标识
    @Autowired
    @JvmField
    var type: String = "0"

    // 1 打开声音 0 关闭声音
    var soundValue: String = "0"

    // Copies type from the route's extras; without it the browsing page is shown.
    override fun initParams() {
        return ARouter.getInstance().inject(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_setting_switch

    override fun onViewClick(v: View) {
        // 不需要
    }

    override fun bindListeners() {
        // 流量消耗开关监听
        sw_switch_traffic.setOnCheckedChangeListener { _, b ->
            DeviceInfoMgr.setAllowNet(b)
            UmengStatisticsMgr.setLoadImage(b)
        }

        // 接收消息提醒 开关监听
        sw_switch_notice.setOnClickListener({
            // Both states are sent as "1"/"0" strings, and the sound value sent is the switch's
            // current state.
            val rhythmStatus = when (this.sw_switch_notice.isChecked) {
                true -> "1"
                false -> "0"
            }

            val schoolStatus = when (this.sw_switch_sound.isChecked) {
                true -> "1"
                false -> "0"
            }
            presenter.saveSetting(this, rhythmStatus, schoolStatus)
        })

        sw_switch_sound.setOnCheckedChangeListener { button, isChecked -> }

        // 声音提醒 开关监听
        sw_switch_sound.setOnClickListener({
            // A sound change is sent only while the stored reminder setting is "1"; otherwise
            // nothing is saved.
            if (DeviceInfoMgr.getRhythmSetting() == "1") {
                if (this.sw_switch_sound.isChecked) {
                    this.soundValue = "1"
                } else {
                    this.soundValue = "0"
                }
                // 组装数据信息
                val rhythmStatus =  when (this.sw_switch_notice.isChecked) {
                    true -> "1"
                    false -> "0"
                }
                val schoolStatus = this.soundValue
                presenter.saveSetting(this, rhythmStatus, schoolStatus)
            }
        })
    }

    override fun initView() {
        // A type other than "0" or "1" leaves every switch at its layout visibility.
        when (this.type) {
            "0" -> {
                this.title = "浏览设置"
                tv_switch_traffic.visibility = View.VISIBLE
                sw_switch_traffic.visibility = View.VISIBLE
                sw_switch_traffic.isChecked = DeviceInfoMgr.getAllowNet() == "1"
            }

            "1" -> {
                this.title = "消息设置"
                tv_switch_notice.visibility = View.VISIBLE
                sw_switch_notice.visibility = View.VISIBLE
                sw_switch_notice.isChecked = DeviceInfoMgr.getRhythmSetting() == "1"
                tv_switch_sound.visibility = View.VISIBLE
                sw_switch_sound.visibility = View.VISIBLE
                this.soundValue = DeviceInfoMgr.getSchoolSetting()
                sw_switch_sound.isChecked = DeviceInfoMgr.getSchoolSetting() == "1"
                updateSoundEnabled()
            }
        }
    }

    fun updateSoundEnabled() {
        if (DeviceInfoMgr.getRhythmSetting() == "1") {
            sw_switch_sound.isEnabled = true
        } else {
            sw_switch_sound.isEnabled = false
        }
    }

    // Runs after a successful save: it stores the reminder status and the pending soundValue, then
    // checks again whether the sound switch may be used. Example: turning reminders off stores "0"
    // and disables the sound switch.
    override fun showSwitchOn(rhythmStatus: String) {
        DeviceInfoMgr.putRhythmSetting(rhythmStatus)
        DeviceInfoMgr.putSchoolSetting(this.soundValue)
        updateSoundEnabled()
    }

    override fun showSwitchOff(rhythmStatus: String) {
        // Reverts the notice switch: a failed request for "1" unchecks it, and any other status
        // checks it again.
        sw_switch_notice.isChecked = (rhythmStatus != "1")
    }

    override fun hasToolBar(): Boolean = true
}
