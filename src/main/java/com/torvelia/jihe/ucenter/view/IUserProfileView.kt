/*
 * Marker contract for the profile screen; it declares nothing beyond JBaseView.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.base.view.JBaseView

interface IUserProfileView : JBaseView
