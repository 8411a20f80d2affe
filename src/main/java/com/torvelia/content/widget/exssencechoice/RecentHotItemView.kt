/*
 * Shows a fixed block with a cover image, three hot items and a change button, and picks its title
 * from a type flag. init inflates the layout and registers this view for clicks on the change
 * button and on each of the three image/text pairs. bindData stores the type and listener, then
 * fills the cover and the three slots from the first three list entries, or hides itself. onClick
 * sends a change tap to the listener with the stored type, and a slot tap through BundleBuilder to
 * that slot's bean.
 */
package com.torvelia.content.widget.exssencechoice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.torvelia.Constants
import com.torvelia.base.indicator.BundleBuilder
import com.torvelia.base.loadImage
import com.torvelia.base.widget.RoundCornerImageView
import com.torvelia.content.R
import com.torvelia.data.model.bean.HotDiscussionBean
import com.torvelia.library.widget.image.ShapedImageView

class RecentHotItemView @JvmOverloads constructor(
        context: Context,
        attrSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrSet, defStyleAttr), View.OnClickListener {

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tv_change)) {
            // The change button only reports the type from the last bindData. Any reload is left
            // to the listener, and nothing happens if no listener was set.
            changeListener?.onChangeClicked(type)
        } else if (v == findViewById<ShapedImageView>(R.id.iv_img1) || v == findViewById<TextView>(R.id.tv_text1)) {
            BundleBuilder.create().goToTargetPager(getContext(), item1)
        } else if (v == findViewById<ShapedImageView>(R.id.iv_img2) || v == findViewById<TextView>(R.id.tv_text2)) {
            BundleBuilder.create().goToTargetPager(getContext(), item2)
        } else if (v == findViewById<ShapedImageView>(R.id.iv_img3) || v == findViewById<TextView>(R.id.tv_text3)) {
            BundleBuilder.create().goToTargetPager(getContext(), item3)
        }
    }

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_recenthot, this)
        findViewById<TextView>(R.id.tv_change).setOnClickListener(this)
        findViewById<ShapedImageView>(R.id.iv_img1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_text1).setOnClickListener(this)
        findViewById<ShapedImageView>(R.id.iv_img2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_text2).setOnClickListener(this)
        findViewById<ShapedImageView>(R.id.iv_img3).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_text3).setOnClickListener(this)
    }

    var item1: HotDiscussionBean? = null
    var item2: HotDiscussionBean? = null
    var item3: HotDiscussionBean? = null
    var type = 0
    var changeListener: OnChangeRecentHotClickListener? = null

    companion object


    fun bindData(type: Int, list: ArrayList<HotDiscussionBean>?, changeListener: OnChangeRecentHotClickListener?) {
        this.type = type
        this.changeListener = changeListener
        val titleTv = findViewById<TextView>(R.id.tv_wjry)
        // Type 1 selects the first title string; any other value, including the default 0, selects
        // the second.
        titleTv.text = if (type == 1) "热议文章" else "热议文集"
        // Fewer than three entries hides the block entirely, because all three slots below are
        // filled without checks. A list of 5 shows only its first 3.
        if (list == null || list.size < 3) {
            visibility = View.GONE
            return
        }
        item1 = list[0]
        item2 = list[1]
        item3 = list[2]
        // The cover reuses the first item's image, loaded with a different placeholder and image
        // type from the slot thumbnails.
        findViewById<RoundCornerImageView>(R.id.iv_cover).loadImage(item1?.img, placeholderResId = R.mipmap.img_defult_imagetag2, imageType = Constants.IMAGE_TYPE_375_AND_168)
        findViewById<ShapedImageView>(R.id.iv_img1).loadImage(item1?.img, placeholderResId = R.mipmap.img_defult_tool, imageType = Constants.IMAGE_TYPE_90_AND_90)
        findViewById<TextView>(R.id.tv_text1).text = item1?.title
        findViewById<ShapedImageView>(R.id.iv_img2).loadImage(item2?.img, placeholderResId = R.mipmap.img_defult_tool, imageType = Constants.IMAGE_TYPE_90_AND_90)
        findViewById<TextView>(R.id.tv_text2).text = item2?.title
        findViewById<ShapedImageView>(R.id.iv_img3).loadImage(item3?.img, placeholderResId = R.mipmap.img_defult_tool, imageType = Constants.IMAGE_TYPE_90_AND_90)
        findViewById<TextView>(R.id.tv_text3).text = item3?.title
        visibility = View.VISIBLE
    }

    interface OnChangeRecentHotClickListener {
        fun onChangeClicked(type: Int)
    }
}
