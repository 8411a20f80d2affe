package com.torvelia.content.adapter

import android.support.v4.view.PagerAdapter
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.torvelia.base.loader.graphics.ImageLoader
import com.torvelia.content.R
import com.torvelia.data.model.bean.elementunit.SwiperDataBean

/**
 * Feeds a ViewPager with cards built from swiper beans and keeps each live CardView by position
 * for CardAdapter callers. addSwiperData adds one null slot per bean, so mViews and swiperBeans
 * stay aligned by index. instantiateItem fills the slot and destroyItem clears it again.
 */
class CardPageAdapter : PagerAdapter(), CardAdapter {

    private var mViews: ArrayList<CardView?>? = arrayListOf()

    private var swiperBeans: ArrayList<SwiperDataBean>? = arrayListOf()

    private var baseElevation: Float? = 0F

    /**
     * Only appends, so earlier beans and their slots keep their positions.
     */
    fun addSwiperData(swiperList:ArrayList<SwiperDataBean>){
        swiperList.forEach {
            mViews?.add(null)
        }
        swiperBeans?.addAll(swiperList)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }


    override fun getCount(): Int {
        return swiperBeans!!.size
    }


    override fun getBaseElevation(): Float {
        return baseElevation!!
    }


    override fun getCardView(position: Int): CardView? {
        return mViews?.get(position)
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.adapter_cardview, container, false)
        container.addView(view)

        bindCard(swiperBeans?.get(position), view)

        val cardView = view.findViewById(R.id.card_view) as CardView

        // The first card inflated sets the base elevation. The maximum is eight times that, so a
        // base of 2 gives 16.
        if (baseElevation == 0F) {
            baseElevation = cardView.cardElevation
        }
        cardView.maxCardElevation = baseElevation!! * 8
        // Fills the slot that addSwiperData reserved, so getCardView returns this card until
        // destroyItem clears it.
        mViews!!.set(position, cardView)
        return view
    }


    override fun destroyItem(container: ViewGroup, position: Int, any:Any) {
        container.removeView(any as View)
        mViews!!.set(position, null)
    }

    fun bindCard(bean: SwiperDataBean?, view: View) {
        val iv_card: ImageView = view.findViewById(R.id.iv_card)
        val tv_name: TextView = view.findViewById(R.id.tv_card_name)
        tv_name.text = bean?.title
        // Only the first entry of the bean's data list is loaded as the card image.
        ImageLoader.load(iv_card, bean?.data?.get(0))
    }

}
