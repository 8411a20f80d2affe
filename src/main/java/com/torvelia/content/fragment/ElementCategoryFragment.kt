/*
 * Shows one category tab of the element page. It reads the tab's card data as a JSON string from
 * the arguments and lists its data items in a vertical RecyclerView through
 * ElementCategoryAdapter.
 */
package com.torvelia.content.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.torvelia.base.fragment.JBaseFragment
import com.torvelia.base.presenter.JEmptyPresenter
import com.torvelia.base.view.JBaseView
import com.torvelia.content.R
import com.torvelia.content.adapter.ElementCategoryAdapter
import com.torvelia.data.model.bean.elementunit.CardDataBean

/**
 * 元素页的一个分类标签：列出该分类的卡片
 */
@Route(path = "/content/fragment/elementcategory")
class ElementCategoryFragment : JBaseFragment<JBaseView, JEmptyPresenter>(), JBaseView {

    companion object {
        /**
         * Argument key under which whoever creates this fragment must put the tab's JSON.
         */
        @JvmStatic
        fun tabDataKey(): String = "tab_data"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_elementcategory
    }

    override fun initView() {
        // A missing argument gives a null string, and Gson returns null for null input, so tab can
        // be null here.
        val tab = Gson().fromJson(arguments?.getString(tabDataKey()), CardDataBean::class.java)
        val adapter = ElementCategoryAdapter()
        val list = getContentView().findViewById<RecyclerView>(R.id.rv_element_category)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // A null tab or null data gives an empty list. The items are copied into an ArrayList<Any>
        // for the adapter.
        adapter.setNewData(ArrayList<Any>(tab?.data ?: arrayListOf()))
    }

    override fun onViewClick(v: View) {
    }
}
