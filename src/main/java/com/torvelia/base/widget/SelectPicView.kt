/*
 * A LinearLayout that shows the chosen pictures in a three-column grid and opens the
 * PictureSelector gallery to pick more. It does not own the selection: an ISelectPicOperation, set
 * through updateOperation or taken from the hosting Context when that Context implements the
 * interface, holds the selected paths and media lists. The delete callback changes those lists in
 * place. updateOperation reads them to decide whether the grid is shown and what the adapter
 * displays.
 */
package com.torvelia.base.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torvelia.base.R
import com.torvelia.base.adapter.SelectPicItemAdapter
import com.torvelia.base.findActivity
import com.torvelia.base.view.ISelectPicOperation
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.layout_selectpic.view.*

/**
 * 使用方式
 * 默认分为3列
 * @see #openPictureGallery
 * @see #setVisibility
 * @see #updateOperation
 * */
class SelectPicView (context: Context, attributes: AttributeSet ? ) : LinearLayout(context, attributes) {
    // Null until updateOperation runs or resolveOperation finds a Context that implements the
    // interface, and each method reaches it through safe calls.
    var operation: ISelectPicOperation? = null
    var adapter: SelectPicItemAdapter? = null

    constructor(context: Context) : this(context, null){
    }

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_selectpic, this)
        // Three spans matches the three columns promised in the class comment.
        pic_list.layoutManager = GridLayoutManager(context, 3)
        adapter = SelectPicItemAdapter()
        pic_list.adapter = adapter
        adapter?.setClickListener(object : SelectPicItemAdapter.OnSelectPicClickListener {
            override fun onDelete(localMedia: LocalMedia) {
                val paths = operation?.selectedPaths
                // Removes whichever path the media currently exposes, compressPath when
                // isCompressed is set and path otherwise, so an entry stored in the other form
                // stays in the list.
                paths?.remove(if (localMedia.isCompressed) localMedia.compressPath else localMedia.path)
                val media = operation?.selectedMedia
                media?.remove(localMedia)
                // Redraws after both lists have been changed.
                adapter?.notifyDataSetChanged()
                val selectedPaths = operation?.selectedPaths
                // The grid hides only once the path list is empty; INVISIBLE keeps its space,
                // unlike the GONE used in updateOperation.
                if (selectedPaths!= null && selectedPaths.size == 0) {
                    setVisibility(View.INVISIBLE)
                    operation?.refreshPicList()
                }
            }
        })
    }

    // 未设置时，若所在的 Context 实现了 ISelectPicOperation 则使用它
    private fun resolveOperation(): ISelectPicOperation?{
        // Looks up the Context only while no operation is held, so an operation set later is kept
        // and not replaced by the Context.
        if (operation == null) {
            operation = if (context is ISelectPicOperation) context as ISelectPicOperation else null
        }
        return operation
    }

    fun updateOperation(operation: ISelectPicOperation?) {
        // A null argument falls back to the Context lookup instead of clearing the field.
        if (operation == null) {
            this.operation = resolveOperation()
        } else {
            this.operation = operation
        }
        this.operation?.selectedPaths?.let {
            // Inside let the paths are known to be non-null, so the !! cannot throw here; a size
            // above zero shows the grid and loads the media.
            if (this.operation?.selectedPaths?.size!! > 0) {
                setVisibility(View.VISIBLE)
                this.operation?.notifyPicChanged()
                adapter?.setNewData(this.operation?.selectedMedia)
                // Returning here skips the hide branch below.
                return
            }
        }
        // Reached when there is no operation, its paths are null, or the path list is empty.
        setVisibility(View.GONE)
        this.operation?.refreshPicList()
    }

    fun openPictureGallery(){
        PictureSelector.create(findActivity())
            .openGallery(PictureMimeType.ofImage())// 只选图片
            .maxSelectNum(resolveOperation()?.maxSelectCount!!)// 最大图片选择数量
            .minSelectNum(0)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(2)// 多选
            .previewImage(true)// 是否可预览图片
            .previewVideo(false)// 是否可预览视频
            .enablePreviewAudio(false) // 是否可播放音频
            .isCamera(true)// 是否显示拍照按钮
            .imageFormat(".jpg")// 拍照保存图片格式后缀
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .sizeMultiplier(0.5f)// 加载图片大小
            .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
            .enableCrop(false)// 是否裁剪
            .compress(true)// 是否压缩
            .selectionMedia(operation?.selectedMedia)// 是否传入已选图片
            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .isDragFrame(false)// 是否可拖动裁剪框(固定)
            .forResult(188)
    }
}
