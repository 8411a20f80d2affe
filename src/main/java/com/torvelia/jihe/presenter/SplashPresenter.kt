/*
 * Runs the splash screen: a 7-second countdown alongside an ad info request that decides how soon
 * it ends. A reply with code -16776951 sets the skip option and calls startSplash; a reply with
 * code -16776952 marks the ad shown or hidden. The tick callback reads those flags, so the ad
 * reply changes the exit point. Countdown exits go through skipCountDown, which disposes the
 * countdown before telling the view.
 */
package com.torvelia.jihe.presenter

import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.abs.ICountDownCallback
import com.torvelia.base.presenter.JBasePresenter
import com.torvelia.base.startCountDown
import com.torvelia.data.model.JGlobalModel
import com.torvelia.data.model.bean.HomeTabVisibilityStatus
import com.torvelia.data.model.bean.host.AdInfo
import com.torvelia.jihe.view.ISplashView
import com.torvelia.library.util.DateUtil

import io.reactivex.disposables.Disposable

import kotlin.math.max

class SplashPresenter : JBasePresenter<ISplashView>() {

    /**
     * Kept so that cancelCountDown can stop the ticks; it is null when no countdown is held.
     */
    private var countDownDisposable: Disposable? = null

    /**
     * markAdShown and markAdHidden always set these two together, so at most one is true; both
     * stay false until the ad reply or error arrives.
     */
    private var adShown = false // 是否需要显示广告
    private var adHidden = false // 是否需要隐藏广告

    private val countdownSeconds = 7 // 启动屏显示时间

    /**
     * The number of seconds the ad stays, replaced by display_period when the reply has one.
     */
    private var displayPeriod = 3 // default is 3s
    /**
     * The remaining value at which the ad ends; -1 means it has not been fixed yet.
     */
    private var startTime = -1L

    fun startSplash() {
        val isFirstSelected = SPUtils.getInstance().getBoolean("first_select_game")
        // Without the first_select_game flag, the countdown and ad request are skipped and the
        // view finishes at once.
        if (!isFirstSelected) {
            ifViewAttached { it.onAdFinish() }
        } else {
            startCountDown(countdownSeconds)
            val model = JGlobalModel(this)
            model.requestAdInfo()
        }
    }

    private fun startCountDown(totalSeconds: Int) {
        countDownDisposable = startCountDown(totalSeconds, object : ICountDownCallback {
            override fun onTick(remaining: Long) {
                // The ad branch only runs once remaining is at or below 5.
                if (adShown && remaining <= countdownSeconds - 2) {
                    // 首次记录广告倒计时的结束点
                    if (startTime < 0) {
                        // With remaining 5 and displayPeriod 3, startTime becomes 2, so the view
                        // shows 3, 2, 1, 0 and completes when remaining hits 2; a period of 6
                        // clamps startTime to 0.
                        startTime = max(0L, remaining - displayPeriod)
                    }

                    ifViewAttached {
                        it.updateCountdown(remaining - startTime)
                        // onAdSkip is called on every qualifying tick, not only once.
                        it.onAdSkip()
                    }

                    if (remaining <= startTime) {
                        complete()
                    }

                }

                // With no ad, the splash ends when remaining reaches 4.
                if (adHidden && remaining <= countdownSeconds - 3) {
                    complete()
                }
            }

            override fun complete() {
                skipCountDown()
            }
        })
    }

    /**
     * 跳过动画
     */
    fun skipCountDown(info: AdInfo? = null) {
        // Disposing first stops later ticks from calling complete again after the view has moved
        // on.
        cancelCountDown()
        ifViewAttached { it.showAd(info) }
    }

    private fun cancelCountDown() {
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

    override fun sendObjectData(code: Int, data: Any) {
        when (code) {
            -16776952 -> {
                val adInfo = data as AdInfo

                if (!TextUtils.isEmpty(adInfo.display_period)) {
                    // display_period is parsed as an integer and sets the ad length used by the
                    // tick logic.
                    displayPeriod = adInfo.display_period.toInt()
                }

                if (adInfo.down_time.isNotEmpty()) {
                    val currentTimeStamp = System.currentTimeMillis()
                    val downTimeStamp = DateUtil.toMillis(adInfo.down_time.toLong())
                    // When down_time is set, it acts alone: a time no later than now hides the ad
                    // whatever the image path is.
                    if (downTimeStamp <= currentTimeStamp) {
                        markAdHidden()
                    } else {
                        markAdShown()
                    }
                } else {
                    // Without down_time, an empty image path alone hides the ad.
                    if (adInfo.img_path.isEmpty()) {
                        markAdHidden()
                    } else {
                        markAdShown()
                    }
                }

                if (adShown) {
                    ifViewAttached { it.showAdImage(adInfo) }
                }
            }
            -16776951 -> {
                ifViewAttached {
                    val tabVisibleStatus = data as HomeTabVisibilityStatus
                    it.setSkipEnabled(tabVisibleStatus.isShowXiaoMiTab)
                    startSplash()
                }
            }
        }
    }

    /**
     * A failed ad request hides the ad, so the no-ad branch ends the splash at remaining 4; a
     * failed visibility request falls back to enabling skip and starting anyway.
     */
    override fun sendErrorData(code: Int, d: Throwable) {
        when (code) {
            -16776952 -> markAdHidden()
            -16776951 -> ifViewAttached {
                it.setSkipEnabled(true)
                startSplash() // 失败的情况下 默认展示
            }
        }
    }

    private fun markAdShown() {
        adShown = true
        adHidden = false
    }

    private fun markAdHidden() {
        adShown = false
        adHidden = true
    }

    fun loadGlobalSettings() {
        // The request's replies come back to this presenter's callbacks.
        JGlobalModel(this).loadGlobalSettings()
    }

}
