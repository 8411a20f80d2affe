/*
 * Binds rows through data binding. getItemView attaches a ViewDataBinding to views inflated from
 * this adapter's layout and stores it under R.id.tag_binding. convertItemContent later reads it
 * back, sets the item, runs pending bindings at once and then calls the onBind hook.
 */
package com.torvelia.base.adapter

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.view.View
import android.view.ViewGroup
import com.torvelia.base.R

abstract class JBindingAdapter<T : Any>(private val layoutId: Int) : JBaseDividerAdapter<T>
(layoutResId = layoutId) {


    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val view = super.getItemView(layoutResId, parent)

        // Only views from layoutId get a binding. convertItemContent casts the tag without a
        // check, so every row it binds must come from this layout.
        if (layoutResId == layoutId) {
            val binding = DataBindingUtil.bind<ViewDataBinding>(view)
            view.setTag(R.id.tag_binding, binding)
        }
        return view
    }

    override fun convertItemContent(helper: JBaseViewHolder, item: T) {
        val binding: ViewDataBinding = helper.itemView.getTag(R.id.tag_binding) as ViewDataBinding
        // The value returned by getLayoutResId is used as the binding variable id that receives
        // the item.
        binding.setVariable(getLayoutResId(), item)
        binding.executePendingBindings()

        onBind(binding, item, helper.adapterPosition)
    }

    abstract fun getLayoutResId(): Int

    open fun onBind(binding: ViewDataBinding, item: T, position: Int) {}
}
