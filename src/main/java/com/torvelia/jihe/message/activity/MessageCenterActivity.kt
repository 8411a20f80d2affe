/*
 * A standalone screen that hosts the message container fragment, looked up by its route path.
 * Because it extends AppCompatActivity directly, it sets up its own toolbar, title and back
 * handling.
 */
package com.torvelia.jihe.message.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvelia.base.navigateByPath
import com.torvelia.base.toolbar.BaseToolBarImpl
import com.torvelia.jihe.message.R

/**
 * 我的消息：与首页消息页相同的消息中心
 */
@Route(path = "/message/msg/activity")
class MessageCenterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        // its bar, with the manifest's label and the back arrow, as the screens on JBaseActivity get theirs
        BaseToolBarImpl(false, findViewById(R.id.fl_message_center)).run {
            setTitle(this@MessageCenterActivity.title)
            setBackVisible(true)
            getToolbar().setNavigationOnClickListener { onBackPressed() }
        }
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the one already added, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.fl_message_center, navigateByPath("/message/fragment/message_container") as Fragment)
                    .commit()
        }
    }
}
