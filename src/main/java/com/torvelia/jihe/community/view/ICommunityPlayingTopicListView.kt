/*
 * Playing-tab topic list view; it adds nothing to JBaseRefreshView.
 */
package com.torvelia.jihe.community.view

import com.torvelia.base.view.JBaseRefreshView

interface ICommunityPlayingTopicListView : JBaseRefreshView
