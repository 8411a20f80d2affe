/*
 * Sends safety verification requests through UserModel and routes the replies to the view.
 * submitAuth and updateAuth each build a UserModel that shows loading and uses the given context.
 * A 4105 reply copies verify_value from the returned JSON into the SafetyAuthInfo passed back as
 * info before showAuthInfo. A 4106 reply updates the stored token before onAuthSuccess.
 */
package com.torvelia.jihe.ucenter.presenter

import android.content.Context
import com.google.gson.JsonObject
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.SafetyAuthInfo
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.view.ISafetyAuthView

class SafetyAuthPresenter : UserBasePresenter<ISafetyAuthView>() {

    fun mapAuthType(requestCode: Int): String {
        return when (requestCode) {
            // Any code other than 16, 17 or 18 yields "1", the same as 17.
            16 -> "3"
            17 -> "1"
            18 -> "2"
            else -> "1"
        }
    }

    fun submitAuth(context: Context, info: SafetyAuthInfo) {
        val model = UserModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.submitAuth(info)
    }

    override fun sendObjectData(action: Int, d: Any, info: Any?) {
        when (action) {
            4105 -> {
                //验证提交验证信息
                d as JsonObject
                val authInfo = info as SafetyAuthInfo

                // If the reply has no verify_value key, the field is set to null.
                authInfo.verify_value = d.get("verify_value")?.asString

                ifViewAttached { it.showAuthInfo(authInfo) }
            }
        }
    }

    override fun sendEmptyData(action: Int) {
        super.sendEmptyData(action)
        when (action) {
            // The token update and onAuthSuccess both run only while a view is attached.
            4106 -> ifViewAttached {
                UserInfoMgr.instance.getUserInfoEditor().updateToken("")
                it.onAuthSuccess()
            }
        }
    }

    fun updateAuth(context: Context, info: SafetyAuthInfo) {
        val model = UserModel(this)
        model.setShowLoading(true)
        model.attachContext(context)
        model.updateAuth(info)
    }

    /**
     * Returns true once two of three classes appear: digits, ASCII letters, or the listed symbols
     * including space. Other characters count for none. For "a1" the count reaches 2 at the second
     * character; "abc" and an empty string return false.
     */
    fun isStrongPassword(pas: String): Boolean {
        var number = 0
        var digitized = false
        var word = false
        var symbol = false
        for (i in 0 until pas.length) {
            val temp = pas[i]
            if (temp >= '0' && temp <= '9') {
                digitized = true
            } else {
                if (temp >= 'A' && temp <= 'Z' || temp >= 'a' && temp <= 'z') {
                    word = true
                } else {
                    if (" !\"#\$%&'()*+,-./:;<=>?@[]^_`{|}~".contains(temp)) {
                        symbol = true
                    }
                }
            }
            // count the character classes seen so far
            number = 0
            if (digitized) number++
            if (word) number++
            if (symbol) number++
            if (number >= 2) break
        }
        return number >= 2
    }
}
