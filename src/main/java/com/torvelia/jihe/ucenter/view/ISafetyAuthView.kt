/*
 * User view that shows SafetyAuthInfo and reports successful authentication.
 */
package com.torvelia.jihe.ucenter.view

import com.torvelia.data.model.bean.SafetyAuthInfo

interface ISafetyAuthView : IUserBaseView {

    fun showAuthInfo(authInfo: SafetyAuthInfo)

    fun onAuthSuccess()
}
