/*
 * Runs a one-to-one chat screen with the user named by the route's receive_user_id. Text from the
 * input box and images picked from the gallery go to the presenter, and the view callbacks append
 * the resulting items to the list adapter. The send button stays disabled while the trimmed input
 * is empty or a send is in flight, and hideChatLoading re-enables it. Incoming ChatEvent items
 * from the partner to the current user are appended live, and a soft-keyboard listener lifts the
 * input bar by the keyboard height.
 */
package com.torvelia.jihe.message.activity

import android.Manifest
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.ChatEvent
import com.torvelia.base.util.SoftKeyBroadManager
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.ChatListQuery
import com.torvelia.data.model.bean.content.ChatItem
import com.torvelia.jihe.message.R
import com.torvelia.jihe.message.adapter.ChatAdapter
import com.torvelia.jihe.message.presenter.ChatPresenter
import com.torvelia.jihe.message.view.IChatView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Adapter(ChatAdapter::class)
@Presenter(ChatPresenter::class)
@Route(path = "/message/chat/activity")
class ChatActivity : JBaseRefreshActivity<IChatView, ChatPresenter>(), IChatView, SoftKeyBroadManager.SoftKeyboardStateListener {


    /**
     * The partner's user id, set by the route injection; it is used both as the query's
     * receive_uid and as the target of every send.
     */
    @Autowired(name = "receive_user_id")
    @JvmField
    var receiveUserId = ""

    @Autowired(name = "nickname")
    @JvmField
    var nickName = ""

    /**
     * Created in initView; onDestroy removes this activity from its listeners.
     */
    lateinit var keyboardManager: SoftKeyBroadManager

    /**
     * Injection runs before the query is filled, so receive_uid carries the routed id rather than
     * the empty default.
     */
    override fun onBeforeInit() {
        super.onBeforeInit()
        ARouter.getInstance().inject(this)
        getQueryIndicator().receive_uid = receiveUserId
        getQueryIndicator().uid = UserInfoMgr.instance.uid
    }

    override fun initView() {
        super.initView()
        keyboardManager = SoftKeyBroadManager(getContentView())
        keyboardManager.addSoftKeyboardStateListener(this)

        // The routed nickname titles the screen at once; showChatMessage can replace it later with
        // a name the presenter supplies.
        if (!TextUtils.isEmpty(nickName)) {
            setTitle(nickName)
        }

        findViewById<View>(R.id.iv_picture).setOnClickListener(this)
        findViewById<View>(R.id.tv_send).setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Re-reads the field and trims it on every edit, so input made only of spaces keeps
            // send disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = findViewById<AppCompatEditText>(R.id.et_input)
                val content = input.text.toString().trim()
                findViewById<TextView>(R.id.tv_send).isEnabled = !TextUtils.isEmpty(content)

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun onViewClick(v: View) {
        if (v == findViewById<View>(R.id.iv_picture)) {

            // Storage permission is requested first, and the gallery is opened from onNext, which
            // receives the permission result.
            val rxPermission = RxPermissions(this)
            rxPermission
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Observer<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: Boolean) {
                            // Single-image pick with compression; the chosen file comes back
                            // through onActivityResult under CHOOSE_REQUEST.
                            PictureSelector.create(this@ChatActivity)
                                    .openGallery(PictureMimeType.ofImage())// 只选择图片
                                    .maxSelectNum(1)// 最大图片选择数量
                                    .minSelectNum(0)// 最小选择数量
                                    .imageSpanCount(4)// 每行显示个数
                                    .selectionMode(PictureConfig.SINGLE)// 单选
                                    .previewImage(false)// 是否可预览图片
                                    .isCamera(true)// 是否显示拍照按钮
                                    .imageFormat(".jpg")// 拍照保存图片格式后缀
                                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                                    .enableCrop(false)// 是否裁剪
                                    .compress(true)// 是否压缩
                                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                                    .synOrAsy(true)// 同步true或异步false 压缩
                                    .forResult(PictureConfig.CHOOSE_REQUEST)// 结果回调onActivityResult code
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
        } else if (v == findViewById<View>(R.id.tv_send)) {
            val input = findViewById<AppCompatEditText>(R.id.et_input)
            val content = input.text.toString().trim()
            // Text goes out with 0 in the slot where image sends pass 1 plus width and height.
            // Send is disabled at once so the same text cannot be sent twice, and hideChatLoading
            // re-enables it.
            presenter.sendChat(this, receiveUserId, content, 0)
            findViewById<TextView>(R.id.tv_send).isEnabled = false
        }
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun hasToolBar() = true

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshing(): Boolean {
        return true
    }

    override fun isLoading(): Boolean {
        return false
    }

    override fun getQueryIndicator(): ChatListQuery {
        return super.getQueryIndicator() as ChatListQuery
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {

    }

    override fun isEmptyShowing(): Boolean {
        return false
    }


    /**
     * Only RESULT_OK with CHOOSE_REQUEST is handled. The compressed path of the first selected
     * item is uploaded, and a null or empty selection does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK ->
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        if (null != selectList && selectList.size > 0) {
                            val imagePath = selectList[0].compressPath
                            presenter.uploadImage(this, imagePath)
                        }
                    }
                    else -> {
                    }
                }
        }
    }

    /**
     * Sends the given image URL to the partner as a chat message, passing 1 where text sends pass
     * 0, together with the width and height.
     */
    override fun loadChatHistory(imageUrl: String, width: Int, height: Int) {
        presenter.sendChat(this, receiveUserId, imageUrl, 1, width, height)
    }

    /**
     * Clearing the input fires onTextChanged again, which also leaves send disabled. The scroll
     * target is the last index: with 5 items after the add, it scrolls to position 4.
     */
    override fun appendChatItem(chatItem: ChatItem) {
        findViewById<AppCompatEditText>(R.id.et_input).setText("")
        findViewById<TextView>(R.id.tv_send).isEnabled = false
        val chatAdapter = getRecyclerAdapter() as ChatAdapter
        chatAdapter.addData(chatItem)
        getRecyclerView().scrollToPosition(chatAdapter.dataSize - 1)
    }

    override fun hideChatLoading() {
        findViewById<TextView>(R.id.tv_send).isEnabled = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventChatDataChange(e: ChatEvent) {
        // Only messages sent by the current partner to the logged-in user are shown. A null uid
        // fails the first equals, so the item is skipped.
        if (e.chatItem != null) {
            if (e.chatItem?.uid.equals(receiveUserId) && e.chatItem?.receive_uid.equals(UserInfoMgr.instance.uid)) {
                val chatAdapter = getRecyclerAdapter() as ChatAdapter
                chatAdapter.addData(e.chatItem!!)
                getRecyclerView().scrollToPosition(chatAdapter.dataSize - 1)
            }
        }
    }

    override fun showChatMessage(nickname: String) {
        if (!TextUtils.isEmpty(nickname)) {
            setTitle(nickname)
        }
    }

    /**
     * The listener is removed before super.onDestroy so the keyboard manager keeps no callback
     * into the finished activity.
     */
    override fun onDestroy() {
        keyboardManager.removeSoftKeyboardStateListener(this)
        super.onDestroy()
    }

    override fun onSoftKeyboardClosed() {
        //closed
        val lp = findViewById<ConstraintLayout>(R.id.send_layout).layoutParams as ConstraintLayout.LayoutParams
        lp.bottomMargin = 0
        findViewById<ConstraintLayout>(R.id.send_layout).layoutParams = lp
    }

    /**
     * A bottom margin equal to the keyboard height keeps the send bar above the keyboard, and
     * onSoftKeyboardClosed resets it to 0. Reassigning layoutParams is what applies the changed
     * margin.
     */
    override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
        //open
        val lp = findViewById<ConstraintLayout>(R.id.send_layout).layoutParams as ConstraintLayout.LayoutParams
        lp.bottomMargin = keyboardHeightInPx
        findViewById<ConstraintLayout>(R.id.send_layout).layoutParams = lp
    }


}
