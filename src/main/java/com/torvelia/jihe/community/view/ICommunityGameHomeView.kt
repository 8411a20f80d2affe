/*
 * Contract for the game community home screen that shows game information.
 */
package com.torvelia.jihe.community.view

import com.torvelia.base.view.JBaseView

interface ICommunityGameHomeView : JBaseView {

    fun showGameInfo()
}
