/*
 * Splash ad view: it shows an ad or its image, updates a countdown, enables and positions the skip
 * button, and reports a finished or skipped ad.
 */
package com.torvelia.jihe.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.host.AdInfo

interface ISplashView : JBaseView {

    fun showAd(oldAd: AdInfo?)

    fun setSkipEnabled(enabled: Boolean)

    fun showAdImage(ad: AdInfo)

    fun updateCountdown(remaining: Long)

    fun onAdFinish()

    fun onAdSkip()

    fun setSkipTopMargin(topMargin: Int)
}
