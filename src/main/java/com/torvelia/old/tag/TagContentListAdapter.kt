/*
 * Lists tag content by passing each item's type and data to the shared article binder.
 */
package com.torvelia.old.tag

import com.torvelia.base.adapter.JBaseAdapter
import com.torvelia.base.adapter.JBaseViewHolder
import com.torvelia.data.model.bean.ContentListInfo
import com.torvelia.old.R
import com.torvelia.old.raiders.BindRaiderCommonItem

class TagContentListAdapter :
    JBaseAdapter<ContentListInfo>(R.layout.item_widget_tag_content) {

    override fun convertItem(helper: JBaseViewHolder, item: ContentListInfo) {
        // The !! throws if an item has null data.
        BindRaiderCommonItem.bindArticle(helper, item.dataType, item.data!!)
    }

}
