/*
 * Post-list screen that can also set a child's like state and show an empty view.
 */
package com.torvelia.jihe.community.view

interface ICommunityPlayingGameFragmentView : IBasePostsItemView {

    fun setLikeState(childPos: Int, isliked: Boolean)

    fun showEmptyView()
}
