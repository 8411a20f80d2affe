/*
 * Shows the image entries of a comment's content list in one of three layouts (single picture, two
 * pictures, or a grid of up to nine) and opens a full-screen preview when any picture is tapped.
 * The constructor inflates the layout and makes this view the click listener for all twelve image
 * slots. bindData collects the image URLs into imgList, hides every slot, then reveals and loads
 * only the slots that the URL count calls for. onClick turns the tapped slot into an index into
 * that same imgList, so bindData must run before a tap can open the right picture.
 */
package com.torvelia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torvelia.Constants
import com.torvelia.base.R
import com.torvelia.base.activity.PictureExtPreviewActivity
import com.torvelia.base.loadImage
import com.torvelia.base.util.ViewUtil
import com.torvelia.data.model.bean.content.CommentJsonContent
import kotlinx.android.synthetic.main.layout_nine_view.view.*

class NineView : LinearLayout, View.OnClickListener {
    var postId: String = ""

    // The two shorter constructors pass null attributes and style 0 to the full constructor, so
    // inflation and listener setup run the same way whichever one the framework calls.
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrSet: AttributeSet?) : this(context, attrSet, 0)
    // The layout is inflated with this view as its root, and the synthetic id accessors are only
    // usable after that, so the listener calls have to come after the inflate call.
    constructor(context: Context, attrSet: AttributeSet?, defStyleAttr: Int) : super(context, attrSet, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nine_view, this)
        one_image.setOnClickListener(this)
        twoImage1.setOnClickListener(this)
        twoImage2.setOnClickListener(this)
        img1.setOnClickListener(this)
        img2.setOnClickListener(this)
        img3.setOnClickListener(this)
        img4.setOnClickListener(this)
        img5.setOnClickListener(this)
        img6.setOnClickListener(this)
        img7.setOnClickListener(this)
        img8.setOnClickListener(this)
        img9.setOnClickListener(this)
    }

    private var isPoint = 0
    fun setPoint(isPoint: Int) {
        this.isPoint = isPoint
    }

    var pointCount = 0
    var commentCount = 0

    // URLs of the image entries from the latest bindData call, in input order; onClick hands this
    // whole list to the preview screen, so replacing it from outside changes what the preview
    // shows.
    var imgList = ArrayList<String>()
    var detailFlag = false  //是否是详情
    // content must not be null, because the !! throws a NullPointerException before anything is
    // bound; an empty list hides the whole view.
    fun bindData(content: List<CommentJsonContent>?) {
        if (content!!.size <=0) {
            this.visibility = View.GONE
        } else {
            // Clearing first keeps URLs from an earlier bind out of the list when the same view is
            // bound again.
            imgList.clear()
            for (mContent in content) {
                // Only entries with type 1 are treated as images; all other entries are skipped
                // and do not use up a slot.
                if (mContent.type==1) {
                    imgList.add(mContent.image.url)
                }
            }

            // A non-empty content list that has no type-1 entries also hides the whole view.
            if (imgList.size <= 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                // Every slot is reset to GONE before the count is looked at, so a view that held
                // more pictures before does not keep stale slots showing; each branch below then
                // only switches on what it needs.
                one_image.visibility = View.GONE
                twoImage1.visibility = View.GONE
                twoImage2.visibility = View.GONE

                img1.visibility = View.GONE
                img2.visibility = View.GONE
                img3.visibility = View.GONE
                img4.visibility = View.GONE
                img5.visibility = View.GONE
                img6.visibility = View.GONE
                img7.visibility = View.GONE
                img8.visibility = View.GONE
                img9.visibility = View.GONE

                // The branch is chosen by URL count; for example, 3 URLs show img1 to img3 and
                // leave img4 to img9 GONE.
                when (imgList.size) {
                    1 -> {
                        one_image.visibility = View.VISIBLE
                        // The single and two-picture layouts pass an image type constant to
                        // loadImage, while the grid slots use the call without it.
                        one_image.loadImage(imgList[0], 0 , R.mipmap.img_defult_imagetag1, 0,false, Constants.IMAGE_TYPE_335_AND_222)
                    }
                    2 -> {
                        twoImage1.visibility = View.VISIBLE
                        twoImage2.visibility = View.VISIBLE
                        twoImage1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0,false, Constants.IMAGE_TYPE_165_AND_109)
                        twoImage2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0,false, Constants.IMAGE_TYPE_165_AND_109)
                    }
                    3 -> {
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.VISIBLE
                        img3.visibility = View.VISIBLE
                        img1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0, false)
                        img2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0, false)
                        img3.loadImage(imgList[2],0,R.mipmap.img_defult_imagetag1,0, false)
                    }
                    // With 4 URLs, img4 shows the fourth picture and img5 and img6 are set
                    // INVISIBLE, which unlike GONE still takes up its space in the layout; img7 to
                    // img9 stay GONE.
                    4 -> {
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.VISIBLE
                        img3.visibility = View.VISIBLE
                        img4.visibility = View.VISIBLE
                        img5.visibility = View.INVISIBLE
                        img6.visibility = View.INVISIBLE

                        img1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0, false)
                        img2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0, false)
                        img3.loadImage(imgList[2],0,R.mipmap.img_defult_imagetag1,0, false)
                        img4.loadImage(imgList[3],0,R.mipmap.img_defult_imagetag1,0, false)
                    }
                    // With 5 URLs only img6 is kept INVISIBLE, beside the five loaded slots.
                    5 -> {
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.VISIBLE
                        img3.visibility = View.VISIBLE
                        img4.visibility = View.VISIBLE
                        img5.visibility = View.VISIBLE
                        img6.visibility = View.INVISIBLE

                        img1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0, false)
                        img2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0, false)
                        img3.loadImage(imgList[2],0,R.mipmap.img_defult_imagetag1,0, false)
                        img4.loadImage(imgList[3],0,R.mipmap.img_defult_imagetag1,0, false)
                        img5.loadImage(imgList[4],0,R.mipmap.img_defult_imagetag1,0, false)

                    }
                    6 -> {
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.VISIBLE
                        img3.visibility = View.VISIBLE
                        img4.visibility = View.VISIBLE
                        img5.visibility = View.VISIBLE
                        img6.visibility = View.VISIBLE

                        img1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0, false)
                        img2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0, false)
                        img3.loadImage(imgList[2],0,R.mipmap.img_defult_imagetag1,0, false)
                        img4.loadImage(imgList[3],0,R.mipmap.img_defult_imagetag1,0, false)
                        img5.loadImage(imgList[4],0,R.mipmap.img_defult_imagetag1,0, false)
                        img6.loadImage(imgList[5],0,R.mipmap.img_defult_imagetag1,0, false)
                    }
                    // With 7 URLs, img8 and img9 are kept INVISIBLE beside the seven loaded slots.
                    7 -> {
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.VISIBLE
                        img3.visibility = View.VISIBLE
                        img4.visibility = View.VISIBLE
                        img5.visibility = View.VISIBLE
                        img6.visibility = View.VISIBLE
                        img7.visibility = View.VISIBLE
                        img8.visibility = View.INVISIBLE
                        img9.visibility = View.INVISIBLE

                        img1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0, false)
                        img2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0, false)
                        img3.loadImage(imgList[2],0,R.mipmap.img_defult_imagetag1,0, false)
                        img4.loadImage(imgList[3],0,R.mipmap.img_defult_imagetag1,0, false)
                        img5.loadImage(imgList[4],0,R.mipmap.img_defult_imagetag1,0, false)
                        img6.loadImage(imgList[5],0,R.mipmap.img_defult_imagetag1,0, false)
                        img7.loadImage(imgList[6],0,R.mipmap.img_defult_imagetag1,0, false)
                    }
                    // With 8 URLs only img9 is kept INVISIBLE.
                    8 -> {
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.VISIBLE
                        img3.visibility = View.VISIBLE
                        img4.visibility = View.VISIBLE
                        img5.visibility = View.VISIBLE
                        img6.visibility = View.VISIBLE
                        img7.visibility = View.VISIBLE
                        img8.visibility = View.VISIBLE
                        img9.visibility = View.INVISIBLE

                        img1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0, false)
                        img2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0, false)
                        img3.loadImage(imgList[2],0,R.mipmap.img_defult_imagetag1,0, false)
                        img4.loadImage(imgList[3],0,R.mipmap.img_defult_imagetag1,0, false)
                        img5.loadImage(imgList[4],0,R.mipmap.img_defult_imagetag1,0, false)
                        img6.loadImage(imgList[5],0,R.mipmap.img_defult_imagetag1,0, false)
                        img7.loadImage(imgList[6],0,R.mipmap.img_defult_imagetag1,0, false)
                        img8.loadImage(imgList[7],0,R.mipmap.img_defult_imagetag1,0, false)
                    }
                    else -> {
                        // Nine or more URLs land here, and only the first nine are loaded; for
                        // example, 12 URLs fill img1 to img9 with indexes 0 to 8, while imgList
                        // still holds all 12 for the preview.
                        img1.visibility = View.VISIBLE
                        img2.visibility = View.VISIBLE
                        img3.visibility = View.VISIBLE
                        img4.visibility = View.VISIBLE
                        img5.visibility = View.VISIBLE
                        img6.visibility = View.VISIBLE
                        img7.visibility = View.VISIBLE
                        img8.visibility = View.VISIBLE
                        img9.visibility = View.VISIBLE
                        img1.loadImage(imgList[0],0,R.mipmap.img_defult_imagetag1,0, false)
                        img2.loadImage(imgList[1],0,R.mipmap.img_defult_imagetag1,0, false)
                        img3.loadImage(imgList[2],0,R.mipmap.img_defult_imagetag1,0, false)
                        img4.loadImage(imgList[3],0,R.mipmap.img_defult_imagetag1,0, false)
                        img5.loadImage(imgList[4],0,R.mipmap.img_defult_imagetag1,0, false)
                        img6.loadImage(imgList[5],0,R.mipmap.img_defult_imagetag1,0, false)
                        img7.loadImage(imgList[6],0,R.mipmap.img_defult_imagetag1,0, false)
                        img8.loadImage(imgList[7],0,R.mipmap.img_defult_imagetag1,0, false)
                        img9.loadImage(imgList[8],0,R.mipmap.img_defult_imagetag1,0, false)
                    }

                }
            }
        }

    }

    // The tapped view is mapped to the position of its picture in imgList. one_image, twoImage1
    // and img1 all give 0, and twoImage2 and img2 both give 1, because bindData shows only one
    // layout at a time. A view that matches no slot falls back to 0.
    override fun onClick(v: View?) {
        var index: Int

        index = when (v) {
            one_image, twoImage1, img1 -> {
                0
            }
            twoImage2, img2 -> {
                1
            }
            img3 -> {
                2
            }
            img4 -> {
                3
            }
            img5 -> {
                4
            }
            img6 -> {
                5
            }
            img7 -> {
                6
            }
            img8 -> {
                7
            }
            img9 -> {
                8
            }
            else -> {
                0
            }
        }

        // A slot is only visible after bindData has loaded a URL into it, so the index from a
        // tapped slot lies within imgList. The preview gets the full list, including any pictures
        // past the ninth that the grid does not show.
        PictureExtPreviewActivity.start(ViewUtil.findActivity(this), index, imgList)
    }
}
