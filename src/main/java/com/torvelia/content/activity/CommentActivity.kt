/*
 * Shows a refreshable list of comment and reply notifications, and lets the user reply to, report
 * or open the thread of an entry. The adapter callbacks call prepareReply, which builds a SendData
 * from the tapped CommentEntity, binds it to the bottom input layout and keeps it in sendData. The
 * menu callback and showCommentBlock later pass that same stored SendData to the presenter.
 * initParams fills the query indicator with the user id and the red-dot flag after ARouter
 * injection. The input layout is hidden on start, on refresh and after a reply is sent, and
 * EventBus events for reply changes or login/logout reload the first page.
 */
package com.torvelia.content.activity

import android.content.Intent
import android.view.View
import cn.dreamtobe.kpswitch.IPanelHeightTarget
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.torvelia.base.activity.JBaseRefreshActivity
import com.torvelia.base.adapter.JAdapterEmptyOperator
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.base.event.bean.CommentOrReplyChangeEvent
import com.torvelia.base.event.bean.UserEvent
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.model.BaseComPraColEntity
import com.torvelia.base.view.IBottomCommentBlockOperation
import com.torvelia.base.widget.CommentBottomLayoutContain
import com.torvelia.content.R
import com.torvelia.content.adapter.CommentAdapter
import com.torvelia.content.presenter.CommentPresenter
import com.torvelia.content.view.ICommentView
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.ReportInfo
import com.torvelia.data.model.bean.comment.ICommentRelate
import com.torvelia.data.model.bean.comment.SendData
import com.torvelia.data.model.bean.message.CommentEntity
import com.torvelia.library.widget.player.MediaPlayerManager
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description: - 留言-评论界面
 */
@Adapter(CommentAdapter::class)
@Presenter(CommentPresenter::class)
@Route(path = "/content/comment/activity")
class CommentActivity:JBaseRefreshActivity<ICommentView ,CommentPresenter>(),
        IBottomCommentBlockOperation,ICommentView{

    //是否是红点跳转
    @Autowired(name = "is_red_dot")
    @JvmField
    var is_red_dot : Int = 0

    /**
     * Reply target built by the most recent prepareReply call. It is null until an entry has been
     * tapped, and showCommentBlock does nothing while it is null.
     */
    private var sendData: SendData? = null
    /**
     * Set from the tapped entry's art_user_id in onReportClick; getAuthorId turns null into an
     * empty string.
     */
    private var authorId:String? = ""

    fun setAuthorId(authorId: String?) {
        this.authorId = authorId
    }

    fun getSendData(): SendData? = sendData

    private fun  prepareReply( bean:CommentEntity){
        val data = SendData().apply {
            isReply = true
            this.id = bean.art_id
            this.nickname = bean.nickname
            this.commentId = bean.comment_id
            this.replyUid = bean.other_user_id
            // Types 0 and 1 map to 0, types 4 and 5 to 1, and types 6 and 7 to 2, with any other
            // type falling back to 0. For example, type 5 gives fromType 1, which is then the
            // first argument to bindBottomBlock below.
            fromType = when(bean.type){
                0,1-> 0
                4, 5 ->1
                6,7 ->2
                else -> 0
            }
            // other_reply_id is kept only for types 0, 1, 4, 5 and 7. Type 6 and unlisted types
            // get an empty string, so a type 7 entry carries a reply id but a type 6 entry does
            // not.
            this.replyId = if(bean.type == 1 || bean.type == 0 ||  bean.type == 4 || bean.type == 5 || bean.type == 7 ) {
                bean.other_reply_id
            }else{
                ""
            }
            is_at = 1
        }
        // The when above always assigns fromType, so the non-null assertion holds. The input
        // layout is bound to the tapped entry's art_id before initSendView hands it the new data.
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).bindBottomBlock(
            data.fromType!! , 5, BaseComPraColEntity(bean.art_id) ,this)
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).initSendView(data,this)
        // Stored last so that onMenuClick, onReportClick and showCommentBlock read the data just
        // built for this entry.
        sendData = data
    }

    override fun getRecyclerAdapter(): BaseQuickAdapter<out Any, out BaseViewHolder> {
      val recyclerAdapter = super.getRecyclerAdapter()
      (recyclerAdapter as CommentAdapter).setOnCommentLister(object : CommentAdapter.OnCommentLister{
          // Reports the entry instead of replying. Types 0 and 1 report other_reply_id with final
          // flag 1, and every other type reports comment_id with flag 0.
          override fun onReplyClick(item: CommentEntity) {
              if(item.type == 1 || item.type == 0){
                  val info = ReportInfo(
                      item.other_reply_id,item.other_content, item.head,
                      item.nickname, "", 1)
                  presenter.reportComment(info)
              }else{
                  val info = ReportInfo(
                      item.comment_id,item.other_content, item.head,
                      item.nickname, "", 0)
                  presenter.reportComment(info)
              }
          }

          // Builds sendData for the entry, shows the input layout hidden by initView, and then
          // asks the presenter to open the send panel with that data.
          override fun onMenuClick(view: View, position: Int, item: CommentEntity) {
              prepareReply(item)
              findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).visibility = View.VISIBLE
              presenter.showSendPanel(sendData)
          }

          // prepareReply runs first so sendData is non-null for the fromType assertion below. The
          // reply target is copied onto comment_info so the opened reply list page receives it.
          override fun onReportClick(item: CommentEntity) {
              prepareReply(item)
              item.comment_info.sendData = sendData
              item.comment_info.fromType = sendData?.fromType!!
              setAuthorId(item.art_user_id)
              when(item.type){
                  1,0 -> {
                      presenter.openReplyListPage(item.comment_info,item.art_id, item.art_type,item.type)
                  }
                  4,5 ->{
                      // Types 4 and 5 without modules_child_info use the plain call and return
                      // early, so the lines below can dereference modules_child_info.
                      if(item.modules_child_info == null){
                          presenter.openReplyListPage(item.comment_info,item.art_id, item.art_type,item.type)
                          return
                      }
                      var share_info = ""
                      // share_info becomes JSON through Gson, or an empty string when absent.
                      // relation_url becomes other_schema, or an empty string when relation_param
                      // or its url is null.
                      if(item.modules_child_info.share_info!=null){
                        share_info = Gson().toJson(item.modules_child_info.share_info)
                      }
                      var other_schema = ""
                      if(item.modules_child_info !=null && item.modules_child_info.relation_param !=null){
                          val relation_param = item.modules_child_info.relation_param
                          other_schema = relation_param.relation_url ?: ""
                      }
                      presenter.openReplyListPage(item.comment_info,item.art_id,
                          item.art_type,item.type
                          ,item.modules_child_info.modules_child_id
                          ,other_schema
                          , share_info)
                  }
                  else ->{
                      presenter.openReplyListPage(item.comment_info,item.art_id, item.art_type,item.type)
                  }
              }
          }
      })
      return recyclerAdapter
    }

    fun getCommentQueryIndicator() : CommentQueryIndicator{
        // Uses super.getQueryIndicator because the getQueryIndicator override below delegates back
        // here, so calling the override would recurse without end.
        return super.getQueryIndicator() as CommentQueryIndicator
    }

    override fun onCommentPageChanged(imageUrl: String, imageWidth: Int, imageHeight: Int) {
    }

    override fun onSendComment(sendData: SendData , commentBean: ICommentRelate) {
    }


    override fun initView() {
        super.initView()
        // Hidden until a row's menu is tapped. The keyboard listener is attached after
        // super.initView, once the layout's panel can be found.
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).visibility = View.GONE
        presenter.attachKeyboardListener(this,
            findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input)
                .getPanel())
    }

    /**
     * Also reached from onCommentOrReplyChange. Hides the input and reloads the list from its
     * first page so the new reply appears.
     */
    override fun onSendReply(sendData: SendData , replyBean: ICommentRelate) {
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).visibility = View.GONE
        presenter.loadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentOrReplyChange(event: CommentOrReplyChangeEvent){
        // Both event fields are asserted non-null, so an event missing either one throws here.
        val sendData = event.sendData!!
        val commentBean = event.commentBean!!
        onSendReply(sendData,commentBean)
    }
    protected override fun initParams() {
        // Injection must come before is_red_dot is read, otherwise its default 0 would be copied
        // into the indicator.
        ARouter.getInstance().inject(this)
        getCommentQueryIndicator().uid = UserInfoMgr.instance.uid
        getCommentQueryIndicator()._red_dot = is_red_dot
    }

    override fun setEmptyOperator(empty: JAdapterEmptyOperator) {
        empty.setEmptyLogo(R.drawable.img_nothing)
        empty.setEmptyDesc("暂无新通知")
    }

    protected override fun onViewClick(v: View) {
    }

    override fun getAuthorId(): String {
        return this.authorId ?: ""
    }

    override fun getQueryIndicator(): QueryIndicator {
        return getCommentQueryIndicator()
    }

    fun getHeaderLayoutId() =  -1

    override fun isRefreshEnabled() = true

    override fun showCommentLoading() {
    }

    override fun hideCommentLoading() {
    }

    protected override fun getLayoutId(): Int {
       return R.layout.activity_message_comment
    }

    /**
     * A refresh also closes any reply input opened for an entry of the previous list.
     */
    override fun onRefreshData() {
        super.onRefreshData()
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).visibility = View.GONE
    }
    fun isClearOnRefresh() = true


    override fun onCommentReply(replyBean: ICommentRelate) {
    }

    override fun onCommentReport(commentBean: ICommentRelate) {
    }

    override fun onCommentLike(replyBean: ICommentRelate) {
    }

    override fun onCollectResult(data: CollectionEntity) {
    }

    override fun onPraiseResult(data: Praise) {
    }

    override fun onCommentDelete(commentBean: ICommentRelate) {
    }

    override fun onCommentEdit(commentBean: ICommentRelate) {
    }

    override fun showCommentBlock() {
       // Reopens the send panel only when prepareReply has already produced a reply target.
       sendData?.let { presenter.showSendPanel(it) }
    }

    override fun hideCommentBlock() {
    }

    override fun showCommentEmpty() {

    }

    protected override fun onStop() {
        super.onStop()
        // Stops any playing media once the activity is no longer visible.
        if (MediaPlayerManager.getInstance().isPlaying()) {
            MediaPlayerManager.getInstance().stopPlayback()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserDataChanged(d: UserEvent) {
        // Only login and logout trigger a reload; other user events are ignored.
        if (d.login() || d.logout()) {
            // 登录或退出登录后重新加载
            presenter.loadFirstPage()
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes through the base handling first and is then forwarded to the input
        // layout.
        findViewById<CommentBottomLayoutContain>(R.id.ly_comment_input).onSendResult(requestCode,resultCode,data)
    }
}
