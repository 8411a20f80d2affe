/*
 * Drives a paged list of creations and a user header. onQuery sends the MyWriteQueryIndicator to
 * MyCreationModel.loadCreations, and loadUserData asks a new UserModel for profile data. Results
 * come back through sendRootData, keyed by an int. Key 4129 carries a UserCenterModel for the
 * header. Key -16777216 carries a GameModel and a page of items; on the first page it also fills
 * the game list and sets the empty state, and then the items go on to sendListData.
 */
package com.torvelia.jihe.ucenter.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.MyWriteQueryIndicator
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.presenter.JBaseRefreshPresenter
import com.torvelia.data.model.bean.GameModel
import com.torvelia.data.model.bean.ucenter.GameBean
import com.torvelia.data.model.bean.ucenter.UserCenterModel
import com.torvelia.data.model.user.UserModel
import com.torvelia.jihe.ucenter.model.MyCreationModel
import com.torvelia.jihe.ucenter.view.IMyCreationView
import com.torvelia.network.bean.RootWrapper

class MyCreationPresenter : JBaseRefreshPresenter<IMyCreationView>() {

    /**
     * One indicator lasts for the presenter's lifetime, so the isFirstPage check in sendRootData
     * reads the same paging state that onQuery used.
     */
    private val writeQueryIndicator = MyWriteQueryIndicator()

    override fun getQueryIndicator(): QueryIndicator {
        return writeQueryIndicator
    }

    override fun onQuery(query: QueryIndicator) {
        if (query is MyWriteQueryIndicator) {
            creationModel.loadCreations(query)
        }
    }

    /**
     * The getter calls getModel on each access instead of storing the result.
     */
    private val creationModel: MyCreationModel
        get() = getModel(MyCreationModel::class.java)

    fun loadUserData() {
        // Built directly with this presenter, unlike creationModel, which comes from getModel.
        val userModel = UserModel(this)
        userModel.requestUserData()
    }

    override fun sendRootData(key: Int, d: RootWrapper<*, *>) {
        // Base handling runs first, before the per-key view updates below.
        super.sendRootData(key, d)
        when (key) {
            4129 -> {
                // The cast throws if the payload under this key is not a UserCenterModel.
                val model = d.data.obj as UserCenterModel
                ifViewAttached(object : MvpBasePresenter.ViewAction<IMyCreationView> {
                    override fun run(v: IMyCreationView) {
                        v.showUserInfo(model)
                    }
                })
            }

            -16777216 -> {
                val model = d.data.obj as GameModel
                val list = d.data.list as ArrayList<Any>?
                // The game list and empty state are only touched on the first page; later pages go
                // straight to sendListData.
                if (getQueryIndicator().isFirstPage) {
                    val bean = GameBean("全部游戏", "0")
                    // The all-games bean goes in at index 0 only when there are at least two
                    // games. A list of 3 becomes 4 with the bean first, while a list of 1 is left
                    // as it is. A null list reaches showGameList unchanged.
                    if (model.game_list != null && model.game_list.size > 1) {
                        model.game_list.add(0, bean)
                    }
                    ifViewAttached(object : MvpBasePresenter.ViewAction<IMyCreationView> {
                        override fun run(v: IMyCreationView) {
                            v.showGameList(model.game_list)
                        }
                    })
                    if (list != null && list.size > 0) {
                        ifViewAttached(object : MvpBasePresenter.ViewAction<IMyCreationView> {
                            override fun run(v: IMyCreationView) {
                                v.hideCreationEmpty()
                            }
                        })
                    } else {
                        ifViewAttached(object : MvpBasePresenter.ViewAction<IMyCreationView> {
                            override fun run(v: IMyCreationView) {
                                v.showCreationEmpty()
                            }
                        })
                    }
                }
                // A null list becomes an empty ArrayList, so sendListData always gets a non-null
                // page.
                sendListData(key, list ?: ArrayList())
            }

            else -> {
            }

        }
    }

    override fun sendListData(key: Int, d: List<Any>) {
        super.sendListData(key, d)
    }
}
