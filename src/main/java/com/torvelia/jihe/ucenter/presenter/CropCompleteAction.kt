/*
 * View action built from a finished crop's output Uri; running it passes the Uri's path string to
 * the feedback view's showContentError.
 */
package com.torvelia.jihe.ucenter.presenter

import android.net.Uri
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IFeedBackView

/**
 * 图片裁剪完成
 */
internal class CropCompleteAction(val uri: Uri) :MvpBasePresenter.ViewAction<IFeedBackView>{
    override fun run(view: IFeedBackView) {
        showCroppedImage(view)
    }

    private fun showCroppedImage(view: IFeedBackView) {
        view.showContentError(uri.path)
    }

}
