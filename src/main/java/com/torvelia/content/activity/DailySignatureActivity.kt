/*
 * Shows the daily signature detail as a refreshable list with a toolbar and with load-more turned
 * off. The base refresh activity drives loading through the presenter and adapter named in the
 * annotations. initData sets the query page size to 2, and any ClosePageEvent closes the page.
 */
package com.torvelia.content.activity

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.ClosePageEvent
import com.torvelia.content.R
import com.torvelia.content.adapter.DailySignatureAdapter
import com.torvelia.content.presenter.DailySignaturePresenter
import com.torvelia.content.view.IDailySignatureView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description: - 日签详情界面
 */
@Adapter(DailySignatureAdapter::class)
@Presenter(DailySignaturePresenter::class)
@Route(path = "/content/daily/signature/activity")
class DailySignatureActivity  : JBaseRefreshActivity<IDailySignatureView ,DailySignaturePresenter>(),
    IDailySignatureView {
    protected override fun getLayoutId(): Int {
       return R.layout.activity_daily_signature
    }

    protected override fun initData() {
        super.initData()
        // Runs after super.initData so the base setup is done first, then sets the page size to 2.
        getQueryIndicator().sizePerPage = 2
    }

    override fun isLoadMoreEnabled() = false

    override fun isRefreshEnabled() =  true

    override fun hasToolBar() = true

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("这里空空如也")
    }

    override fun onViewClick(v: View) {
    }

    /**
     * Finishes the activity on the main thread for any ClosePageEvent, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun closePage(close: ClosePageEvent) {
        finish()
    }

}
