/*
 * Screen that creates a new course, or edits one passed in as JSON, collecting a game, title,
 * description and cover image. Edit mode is chosen in initParams by parsing the routed string into
 * topicBean. initView then either prefills the fields from it or falls back to the current
 * assist's game. Cover selection goes through a storage permission request, a photo dialog and
 * presenter calls, and showContentError receives the picked local path. On the toolbar action, a
 * pending local image is uploaded first and showTitleError continues with submitTopic or
 * saveTopic; onPublishSuccess posts a MyTopicEvent and closes.
 */
package com.torvelia.jihe.ucenter.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.torvelia.base.activity.JEventBackActivity
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.EventProxy
import com.torvelia.base.event.bean.MyTopicEvent
import com.torvelia.base.getColor as getResColor
import com.torvelia.base.loadImage
import com.torvelia.base.showToast
import com.torvelia.base.util.SoftHideKeyBoardUtil
import com.torvelia.base.window.dialog.DialogUtils
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.jihe.ucenter.presenter.CreateTopicPresenter
import com.torvelia.jihe.ucenter.view.ICreateTopicView
import jihe.jwhd.com.ucenter.R
import kotlinx.android.synthetic.main.activity_create_topic.*
import kotlin.jvm.JvmField

/**
 * 创建/更新课程
 */
@Route(path = "/ucenter/create/topic/activity")
@Presenter(value = CreateTopicPresenter::class)
class CreateTopicActivity : JExtendableActivity<ICreateTopicView, CreateTopicPresenter>(), ICreateTopicView {
    /**
     * Non-null means edit mode; it is set once in initParams and read by initView,
     * updateMenuState, onMenuItem, showTitleError and onPublishSuccess to choose between editing
     * and creating.
     */
    private var topicBean : TopicBean? = null

    @JvmField
    @Autowired(name = "topic_bean")
    var topicBeanStr: String = ""
    /**
     * Remote cover URL, prefilled from the existing course when editing and replaced by the upload
     * result in showTitleError.
     */
    private var mImageUrl = ""
    /**
     * Path of a newly picked image that is not yet uploaded; when non-empty, the toolbar action
     * uploads it before submitting.
     */
    private var localImagePath = ""
    /**
     * Selected game id; while empty, the action text keeps the lighter color and onMenuItem
     * returns without submitting.
     */
    private var gameId = ""
    /**
     * Set only in edit mode and passed to submitTopic; saveTopic never receives it.
     */
    private var courseId = ""


    override fun getLayoutId() = R.layout.activity_create_topic

    override fun initParams() {
        super.initParams()
        // Injection must run before the isEmpty check, otherwise topicBeanStr is still its default
        // empty string and edit mode is never entered.
        ARouter.getInstance().inject(this)
        if (!TextUtils.isEmpty(topicBeanStr))
            topicBean = Gson().fromJson(topicBeanStr, TopicBean::class.java)
    }

    override fun initView() {
        SoftHideKeyBoardUtil.attach(this)
        // Reads topicBean, so initParams must already have parsed it.
        updateMenuState()
        if (topicBean != null) {
            setTitle("编辑")
            tv_add_cover.visibility = View.GONE
            iv_cover_icon.visibility = View.VISIBLE
            iv_cover_icon.loadImage(topicBean?.course_icon, placeholderResId = R.mipmap.bigimg_defult_artical)
            tv_change_cover.visibility = View.VISIBLE
            tv_game_name.text = topicBean?.game_name
            et_title.setText(topicBean?.course_name)
            val name = topicBean?.course_name
            if (!TextUtils.isEmpty(name)) {
                // Puts the cursor after the prefilled title, e.g. a 6-character name places it at
                // index 6.
                et_title.setSelection(name!!.length)
            }
            edit_topic_desc.setText(topicBean?.course_intro)
            // These copies let onMenuItem compare the current values against the originals and
            // skip an unchanged submit.
            mImageUrl = topicBean?.course_icon!!
            gameId = topicBean?.game_id!!
            courseId = topicBean?.course_id!!
        } else {
            // Create mode defaults to the current assist's game; if there is none, gameId stays
            // empty until one is picked in showAssistList.
            JAssistMgr.loadAssist()
            val info = JAssistMgr.getCurrentAssist()
            if (info != null) {
                gameId = info.game_id
                tv_game_name.text = info.game_name
            }
        }

        // Lets the multi-line description scroll inside its own view.
        edit_topic_desc.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun bindListeners() {
        super.bindListeners()
        tv_add_cover.setOnClickListener(this)
        tv_change_cover.setOnClickListener(this)
        tv_game_name.setOnClickListener(this)
        // Both watchers recolor the toolbar action on every change to the title or description.
        et_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSubmitButton()
            }
        })
        edit_topic_desc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                refreshSubmitButton()
            }
        })
    }

    /**
     * Only recolors the action, which stays clickable while onMenuItem repeats the checks; e.g. a
     * set gameId and title "a" give the darker color even with an empty description.
     */
    fun refreshSubmitButton() {
        val title = et_title.text.toString()
        val desc = edit_topic_desc.text.toString()

        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(title)) {
            getToolBar().setRightTextColor(getResColor(R.color.color_7bc2f4))
        } else {
            getToolBar().setRightTextColor(getResColor(R.color.color_0e8feb))
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Both cover buttons share one flow: the storage permission, then a dialog whose
            // position 0 or 1 selects camera or gallery through the presenter.
            R.id.tv_add_cover, R.id.tv_change_cover -> {
                //申请权限
                EventProxy.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", object : JEventBackActivity.PCallback {
                    override fun onGranted() {
                        DialogUtils.showSelectPhotoDialog(this@CreateTopicActivity, object : DialogUtils.OnSelectClickListener {
                            override fun onSelect(position: Int) {
                                when (position) {
                                    0//拍照
                                    -> getPresenter().openCamera(this@CreateTopicActivity)
                                    1//从相册中选择
                                    -> getPresenter().pickAvatar(this@CreateTopicActivity) //调用相册
                                }
                            }

                        })
                    }

                    override fun onDenied() {

                    }
                })
            }

            R.id.tv_game_name -> {
                getPresenter().loadGlobalData(this)
            }
        }
    }

    /**
     * Edit mode starts with the darker color because the fields are prefilled, while create mode
     * starts lighter until refreshSubmitButton runs.
     */
    private fun updateMenuState() {
        if (topicBean!=null){
            getToolBar().setRightText("完成")
            getToolBar().setRightTextColor(getResColor(R.color.color_0e8feb))
        }else{
            getToolBar().setRightText("创建")
            getToolBar().setRightTextColor(getResColor(R.color.color_7bc2f4))
        }

    }

    override fun onMenuItem(item: MenuItem) {
        super.onMenuItem(item)
        if (topicBean == null && TextUtils.isEmpty(localImagePath)) {
        }
        // Returns without feedback when the game name or id is empty, or when the title is empty.
        if (TextUtils.isEmpty(tv_game_name.text.toString()) || TextUtils.isEmpty(gameId)) {
            return;
        }
        val title = et_title.text.toString()
        if (TextUtils.isEmpty(title)) {
            return;
        }
        var desc = edit_topic_desc.text.toString()
        if (TextUtils.isEmpty(desc))
            desc = ""

        // A newly picked image must be uploaded first, and the submit then continues in
        // showTitleError with the returned URL.
        if (!TextUtils.isEmpty(localImagePath)) {
            getPresenter().uploadImage(localImagePath, this@CreateTopicActivity)
        } else {
            if (topicBean != null) {
                // When editing and nothing changed, the screen finishes without a request; e.g.
                // changing only the title fails the comparison and calls submitTopic.
                if (gameId == topicBean?.game_id &&
                        title == topicBean?.course_name &&
                        desc == topicBean?.course_intro &&
                        mImageUrl == topicBean?.course_icon &&
                        courseId == topicBean?.course_id) {
                    showToast("编辑成功")
                    finish()
                    return
                }
            }
            if (topicBean != null) {
                getPresenter().submitTopic(this@CreateTopicActivity, gameId, title, desc, mImageUrl,courseId)
            } else {
                getPresenter().saveTopic(this@CreateTopicActivity, gameId, title, desc, mImageUrl)
            }
        }
    }

    override fun showContentError(path: String) {
        //选择图片成功
        localImagePath = path
        iv_cover_icon.loadImage(path, placeholderResId = R.mipmap.bigimg_defult_artical)
        tv_change_cover.visibility = View.VISIBLE
        iv_cover_icon.visibility = View.VISIBLE
        tv_add_cover.visibility = View.GONE
        refreshSubmitButton()
    }

    /**
     * Stores the uploaded URL and repeats the final submit step of onMenuItem with the current
     * field values; the unchanged-edit shortcut is not applied here.
     */
    override fun showTitleError(imgUrl: String) {
        mImageUrl = imgUrl
        //图片上传成功
        val title = et_title.text.toString()
        val desc = edit_topic_desc.text.toString()

        if (topicBean != null) {
            getPresenter().submitTopic(this@CreateTopicActivity, gameId, title, desc, mImageUrl, courseId)
        } else {
            getPresenter().saveTopic(this@CreateTopicActivity, gameId, title, desc, mImageUrl)
        }
    }

    /**
     * The event type matches the mode, TYPE_EDIT when editing and TYPE_ADD when creating, and the
     * screen closes in both cases.
     */
    override fun onPublishSuccess() {
        if (topicBean != null) {
            showToast("编辑成功")
            EventProxy.post(MyTopicEvent(MyTopicEvent.TYPE_EDIT))
        } else {
            showToast("创建成功")
            EventProxy.post(MyTopicEvent(MyTopicEvent.TYPE_ADD))
        }
        finish()
    }


    override fun showAssistList(list: ArrayList<AssistInfo>) {
        // An empty list shows no dialog and leaves the current game unchanged.
        if (list.size == 0)
            return
        DialogUtils.showSelectGameDialog(this@CreateTopicActivity, object : DialogUtils.OnSelectClickListener {
            override fun onSelect(position: Int) {
                // The position indexes the same list the dialog was built from, so the id and name
                // stay paired.
                gameId = list[position].game_id
                tv_game_name.text = list[position].game_name
                refreshSubmitButton()
            }
        }, list, gameId)
    }

    override fun hasToolBar() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are routed; any other result code does nothing. Each request code
        // hands the returned Intent to a different presenter step.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    4222 -> {
                        //相机
                        getPresenter().handleCameraResult(data)
                    }
                    3111 -> {
                        //选择本地图片
                        getPresenter().submitGalleryData(data)
                    }
                    69 -> {
                        //裁剪
                        getPresenter().cropComplete(data)
                    }
                }
            }
        }
    }
}
