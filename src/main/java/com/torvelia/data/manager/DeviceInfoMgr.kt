/*
 * Reads and writes device-level values in SPUtils. The device id is created on first read and then
 * kept. Each switch is stored as a "1" or "0" string, defaulting to "1" except the low-clarity
 * switch, which defaults to "0".
 */
package com.torvelia.data.manager

import com.blankj.utilcode.util.SPUtils
import java.util.UUID

/**
 * 本机信息与本机设置，设置值 "1" 为开、"0" 为关
 */
object DeviceInfoMgr {
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_ALLOW_NET = "allow_net"
    private const val KEY_RHYTHM = "rhythm_setting"
    private const val KEY_SCHOOL = "school_setting"
    private const val KEY_LOW_CLARITY = "low_clarity_switch"

    /**
     * 首次读取时生成并保存
     */
    val deviceId: String
        get() {
            var id = SPUtils.getInstance().getString(KEY_DEVICE_ID)
            if (id.isEmpty()) {
                // Produces a 32-character lowercase hex id, the random UUID with its four hyphens
                // removed; later reads return the stored one.
                id = UUID.randomUUID().toString().replace("-", "")
                SPUtils.getInstance().put(KEY_DEVICE_ID, id)
            }
            return id
        }

    /**
     * 移动网络下是否加载图片
     */
    fun getAllowNet(): String = SPUtils.getInstance().getString(KEY_ALLOW_NET, "1")

    fun setAllowNet(allow: Boolean) {
        // The boolean is stored as the same "1" or "0" string that getAllowNet returns.
        SPUtils.getInstance().put(KEY_ALLOW_NET, if (allow) "1" else "0")
    }

    /**
     * 接收消息提醒
     */
    fun getRhythmSetting(): String = SPUtils.getInstance().getString(KEY_RHYTHM, "1")

    /**
     * The value is stored as given, with no conversion to "1" or "0", unlike setAllowNet.
     */
    fun putRhythmSetting(value: String) {
        SPUtils.getInstance().put(KEY_RHYTHM, value)
    }

    /**
     * 声音提醒
     */
    fun getSchoolSetting(): String = SPUtils.getInstance().getString(KEY_SCHOOL, "1")

    fun putSchoolSetting(value: String) {
        SPUtils.getInstance().put(KEY_SCHOOL, value)
    }

    /**
     * 非 WiFi 下是否播放低清晰度视频
     */
    fun getLowClaritySwitch(): String = SPUtils.getInstance().getString(KEY_LOW_CLARITY, "0")
}
