/*
 * View action for a gallery pick: it resolves the intent's data Uri to a file path, compresses
 * that image, saves it to absolutePath and passes the path to the view.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Intent
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IFeedBackView
import com.torvelia.library.util.BitmapExpandUtil
import com.torvelia.library.util.FileExpandUtil

/**
 * 保存相册图片
 */
internal class SubmitGalleryAction(val intent: Intent,val absolutePath: String) :MvpBasePresenter.ViewAction<IFeedBackView>{
    override fun run(view: IFeedBackView) {
        showGalleryImage(view)
    }

    private fun showGalleryImage(view: IFeedBackView) {
        // The view's context must be non-null for both calls.
        val filePath = FileExpandUtil.getPathFromUri(view.getContext()!!, intent.data)
        FileExpandUtil.saveBitmap(absolutePath,BitmapExpandUtil.compressBitmap(view.getContext()!!,filePath, true))
        view.showContentError(absolutePath)
    }

}
