/*
 * View action for a picked image: it compresses the image from its original path, saves it to
 * absolutePath, then passes that path to the view.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.jihe.ucenter.view.IFeedBackView
import com.torvelia.library.util.BitmapExpandUtil
import com.torvelia.library.util.FileExpandUtil
import com.kbeanie.multipicker.api.entity.ChosenImage

/**
 * 图片选取完成
 */
internal class ImagesChosenAction(val absolutePath: String,val image : ChosenImage) :MvpBasePresenter.ViewAction<IFeedBackView>{
    override fun run(view: IFeedBackView) {
        showChosenImage(view)
    }

    private fun showChosenImage(view: IFeedBackView) {
        // Saving comes before the view call, so the path shown already holds the file; the view's
        // context must be non-null.
        FileExpandUtil.saveBitmap(absolutePath,BitmapExpandUtil.compressBitmap(view.getContext()!!,image.originalPath, true))
        view.showContentError(absolutePath)
    }

}
