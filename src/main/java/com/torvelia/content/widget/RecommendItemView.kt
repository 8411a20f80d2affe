/*
 * Displays one recommended article as a row, inflating item_list_recommend into this LinearLayout
 * from every constructor. bindArticle fills title, author and relative release time, chooses
 * single-image, three-image, video or no-image presentation from headImgPath, type, img_path and
 * art_imgs, and loads each picture with the same placeholder. It then measures the title and sets
 * the top margins of tv_pre_hour and iv_close to suit the chosen case. setImage is called after
 * each load with the same view and URL.
 */
package com.torvelia.content.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.torvelia.base.loadImage
import com.torvelia.content.R
import com.torvelia.data.model.bean.Article
import com.torvelia.library.util.DateUtil
import kotlinx.android.synthetic.main.item_list_recommend.view.*

class RecommendItemView:LinearLayout {

    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(R.layout.item_list_recommend,this)
    }
    constructor(context: Context,attrSet: AttributeSet?):super(context, attrSet){
        LayoutInflater.from(context).inflate(R.layout.item_list_recommend,this)
    }
    constructor(context: Context,attrSet: AttributeSet?,defStyleAttr:Int):super(context, attrSet, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.item_list_recommend,this)
    }

    // Image choice runs in order: a non-empty headImgPath wins for any type; otherwise non-video
    // articles try img_path, then three or more art_imgs entries, then one or two; when none
    // apply, no image is shown.
    fun bindArticle(article: Article){
        tv_title.text = article.title
        // Start with every image view hidden so a view bound again keeps no images from an earlier
        // article.
        iv_one_img.visibility = GONE
        iv_video_icon.visibility = GONE
        group_three_img.visibility = GONE
        tv_author_name.text = article.nickname
        tv_pre_hour.text = DateUtil.formatTimeAgo(article.release_time)
        if(!article.headImgPath.isNullOrEmpty()){
            iv_one_img.visibility = View.VISIBLE
            iv_one_img.loadImage(article.headImgPath,placeholderResId = R.mipmap.img_defult_imagetag1)
            setImage(iv_one_img, article.headImgPath)
        }else if(article.type!=2){
            if (!article.img_path.isNullOrEmpty()){
                iv_one_img.visibility = View.VISIBLE
                iv_one_img.loadImage(article.img_path,placeholderResId = R.mipmap.img_defult_imagetag1)
                setImage(iv_one_img, article.img_path)
            }else if((article.art_imgs?.size() ?: 0) >= 3 ){//三张图
                group_three_img.visibility = View.VISIBLE
                iv_three_img1.loadImage(article.art_imgs?.get(0)?.asString,placeholderResId = R.mipmap.img_defult_imagetag1)
                iv_three_img2.loadImage(article.art_imgs?.get(1)?.asString,placeholderResId = R.mipmap.img_defult_imagetag1)
                iv_three_img3.loadImage(article.art_imgs?.get(2)?.asString,placeholderResId = R.mipmap.img_defult_imagetag1)
                setImage(iv_three_img1, article.art_imgs?.get(0)?.asString!!)
                setImage(iv_three_img2, article.art_imgs?.get(1)?.asString!!)
                setImage(iv_three_img3, article.art_imgs?.get(2)?.asString!!)
            }else if((article.art_imgs?.size() ?: 0)>0){
                iv_one_img.visibility = View.VISIBLE
                iv_one_img.loadImage(article.art_imgs?.get(0)?.asString,placeholderResId = R.mipmap.img_defult_imagetag1)
                setImage(iv_one_img, article.art_imgs?.get(0)?.asString!!)
            }
        }else{
            // type 2: video
            iv_one_img.visibility = View.VISIBLE
            // Video articles show the image view and the icon without checking img_path first.
            iv_video_icon.visibility = View.VISIBLE
            iv_one_img.loadImage(article.img_path,placeholderResId = R.mipmap.img_defult_imagetag1)
            setImage(iv_one_img, article.img_path)
        }
        // Only the single-image and video cases take this branch; the three-image and no-image
        // cases fall through to the 8dp and 6dp margins.
        if(iv_one_img.visibility == View.VISIBLE){
            // Compares the title's one-line pixel width with the screen width minus 159dp; e.g. on
            // a 1080px screen at density 3, 159dp is 477px, so a title wider than 603px gets the
            // smaller 15dp/12dp margins and a shorter one gets 34dp/31dp.
            if(tv_title.paint.measureText((article.title)) > ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(159f)){
                // The casts need tv_pre_hour and iv_close to sit in a ConstraintLayout; assigning
                // layoutParams back applies the changed margin.
                val params = tv_pre_hour.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = ConvertUtils.dp2px(15f)
                tv_pre_hour.layoutParams = params
                val paramsClose = iv_close.layoutParams as ConstraintLayout.LayoutParams
                paramsClose.topMargin = ConvertUtils.dp2px(12f)
                iv_close.layoutParams = paramsClose
            }else{
                val params = tv_pre_hour.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = ConvertUtils.dp2px(34f)
                tv_pre_hour.layoutParams = params
                val paramsClose = iv_close.layoutParams as ConstraintLayout.LayoutParams
                paramsClose.topMargin = ConvertUtils.dp2px(31f)
                iv_close.layoutParams = paramsClose
            }
        }else{
            val params = tv_pre_hour.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ConvertUtils.dp2px(8f)
            tv_pre_hour.layoutParams = params
            val paramsClose = iv_close.layoutParams as ConstraintLayout.LayoutParams
            paramsClose.topMargin = ConvertUtils.dp2px(6f)
            iv_close.layoutParams = paramsClose
        }
    }

    // Currently does nothing.
    private fun setImage(one: View, url:String?) {
    }
}
