/*
 * Web view that loads a URL with a type code and receives an auth result whose UmAuthInfo may be
 * null.
 */
package com.torvelia.jihe.view

import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.bean.ucenter.UmAuthInfo

interface IDefaultWebView:JBaseView{
    fun loadUrlWithType(url: String, type: Int)

    fun onAuthResult(isAuth: Boolean, authInfo: UmAuthInfo?)
}
