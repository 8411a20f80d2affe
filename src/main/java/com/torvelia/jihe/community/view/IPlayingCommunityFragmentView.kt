/*
 * View for the playing tab's community page; it adds nothing beyond JBaseView.
 */
package com.torvelia.jihe.community.view

import com.torvelia.base.view.JBaseView

interface IPlayingCommunityFragmentView : JBaseView
