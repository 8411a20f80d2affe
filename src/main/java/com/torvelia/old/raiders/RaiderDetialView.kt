/*
 * Callbacks a raider detail screen implements so a presenter can push the raider, collection and
 * praise results, request outcomes and messages to it.
 */
package com.torvelia.old.raiders

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.Raider

interface RaiderDetialView : JBaseView {

    fun hideProgress()

    fun showRaider(raider: Raider)

    fun showCollection(collection: CollectionEntity)

    fun showPraise(praise: Praise)

    fun showResult(code: Int?, msg: String?)

    fun showMessage(msg: String?)

}
