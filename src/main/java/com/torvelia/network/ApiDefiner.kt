package com.torvelia.network

import com.google.gson.JsonObject
import com.torvelia.base.indicator.CommentQuery
import com.torvelia.base.indicator.ComposeQuery
import com.torvelia.base.indicator.GameLartQuery
import com.torvelia.base.indicator.ProfileDetailQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.ReplyQuery
import com.torvelia.base.indicator.RecommentFollowQuery
import com.torvelia.base.indicator.RecommentQuery
import com.torvelia.data.model.bean.Article
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.AssistStageInfo
import com.torvelia.data.model.bean.BrowserBean
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.DiscoverEntity
import com.torvelia.data.model.bean.GoodUserEntity
import com.torvelia.data.model.bean.GoodUserListEntity
import com.torvelia.data.model.bean.GameChannelEntity
import com.torvelia.data.model.bean.GameInfoEntity
import com.torvelia.data.model.bean.HomeInfoWrapper
import com.torvelia.data.model.bean.HomeTabVisibilityStatus
import com.torvelia.data.model.bean.JhAboutInfo
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.QQBean
import com.torvelia.data.model.bean.RecomContentEntity
import com.torvelia.data.model.bean.RedPointBean
import com.torvelia.data.model.bean.SafetyAuthInfo
import com.torvelia.data.model.bean.host.AdInfo
import com.torvelia.data.model.bean.ucenter.ComposeGameWrapper
import com.torvelia.data.model.bean.ucenter.LoginInfo
import com.torvelia.data.model.bean.ucenter.UserCenterHomeData
import com.torvelia.data.model.bean.ucenter.UserCenterModel
import com.torvelia.data.model.bean.ucenter.UserInfo
import com.torvelia.data.model.bean.comment.CommentBean
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.content.CommentHotBean
import com.torvelia.data.model.bean.ucenter.UserProfileDetailInfo
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.ToolListItem
import com.torvelia.data.model.bean.content.search.HotSearchBean
import com.torvelia.data.model.bean.content.search.SearchAllHeaderInfo
import com.torvelia.data.model.bean.content.search.SearchRelativeContent
import com.torvelia.data.model.bean.ucenter.TopicBean
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.bean.Wrapper
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 服务器接口
 */
interface ApiDefiner {

    @GET("api/ad/splash")
    fun getAdInfo(): Observable<RootWrapper<AdInfo, Any>>

    @GET("api/global/settings")
    fun getGlobalSettings(): Observable<RootWrapper<HomeTabVisibilityStatus, Any>>

    @GET("api/assist/list")
    fun getAssistList(): Observable<RootWrapper<Any, AssistInfo>>

    @GET("api/search/info")
    fun getSearchInfo(): Observable<RootWrapper<Any, Any>>

    @GET("api/global/config")
    fun getGlobalConfig(): Observable<RootWrapper<JhApkInfo, Any>>

    @GET("api/global/checkUpdate")
    fun checkAPkUpdate(@Query("version_code") versionCode: String): Observable<RootWrapper<JhApkInfo, Any>>

    @GET("api/global/about")
    fun getAboutInfo(): Observable<RootWrapper<JhAboutInfo, Any>>

    @FormUrlEncoded
    @POST("api/global/switch")
    fun saveSwitch(@Field("rhythm") rhythm: String, @Field("sound") sound: String): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/global/pushCallback")
    fun pushCallback(@Field("callback_tpd_id") id: String): Observable<Wrapper>

    @GET("api/assist/stages")
    fun getAssistStages(@Query("helper_id") helperId: String): Observable<RootWrapper<Any, AssistStageInfo>>

    @GET("api/assist/page")
    fun assistPageData(@Query("tags") tagJson: String): Observable<RootWrapper<HomeInfoWrapper, Any>>

    @POST("api/global/qqGroups")
    fun getQQGroups(@Body query: QueryIndicator): Observable<RootWrapper<Any, QQBean>>

    @FormUrlEncoded
    @POST("api/share/post")
    fun sharePosts(@Field("posts_id") postsId: String): Observable<RootWrapper<Any, Any>>

    /**
     * 上传文件，url 为完整地址
     */
    @Multipart
    @POST
    fun upload(@Url url: String, @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>, @Part file: MultipartBody.Part): Observable<RootWrapper<JsonObject, Any>>

    @POST("api/user/login")
    fun login(@Body info: LoginInfo): Observable<RootWrapper<UserInfo, Any>>

    @FormUrlEncoded
    @POST("api/user/sendCode")
    fun sendVerifyCode(@Field("phone") phone: String, @Field("type") type: String): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/user/bindPhone")
    fun bindPhone(@Field("phone") phone: String, @Field("captcha") captcha: String, @Field("verify_value") verifyValue: String): Observable<Wrapper>

    @POST("api/user/checkAuth")
    fun submitAuth(@Body info: SafetyAuthInfo): Observable<RootWrapper<JsonObject, Any>>

    @POST("api/user/updateAuth")
    fun updateAuth(@Body info: SafetyAuthInfo): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/user/bindThird")
    fun bindThirdAuth(@Field("third_auth_type") type: String, @Field("authkey") authKey: String, @Field("nickname") nickname: String): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/user/unbindThird")
    fun unbindThirdAuth(@Field("authkey") authKey: String, @Field("third_auth_type") type: String): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/user/update")
    fun updateUser(@FieldMap fields: Map<String, String>): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/user/updateHead")
    fun updateHead(@Field("head") head: String): Observable<RootWrapper<JsonObject, Any>>

    @Multipart
    @POST("api/user/uploadHead")
    fun uploadHead(@Part file: MultipartBody.Part): Observable<RootWrapper<JsonObject, Any>>

    @GET("api/user/center")
    fun getUserCenter(): Observable<RootWrapper<UserCenterModel, Any>>

    @POST("api/user/profile")
    fun getProfileDetail(@Body query: ProfileDetailQuery): Observable<RootWrapper<UserProfileDetailInfo, UserCenterHomeData>>

    @POST("api/user/compose")
    fun getComposeList(@Body query: ComposeQuery): Observable<RootWrapper<ComposeGameWrapper, Any>>

    @FormUrlEncoded
    @POST("api/user/follow")
    fun changeFollowStatus(@Field("user_id") userId: String, @Field("status") status: String): Observable<RootWrapper<Any, Any>>

    @FormUrlEncoded
    @POST("api/user/favoriteGame")
    fun favoriteGame(@Field("game_id") gameId: String): Observable<Wrapper>

    /**
     * 游戏频道分组：我的频道(已关注，按用户的顺序)、趋于主流、按首字母的其余游戏
     */
    @GET("api/game/channels")
    fun getGameChannels(): Observable<RootWrapper<Any, GameChannelEntity>>

    @FormUrlEncoded
    @POST("api/game/sort")
    fun sortGames(@Field("game_ids") gameIds: String): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/game/follow")
    fun followGames(@Field("game_ids") gameIds: String, @Field("type") type: String): Observable<Wrapper>

    /**
     * 在玩游戏首页：游戏信息(含各tab是否显示)与轮播图
     */
    @FormUrlEncoded
    @POST("api/game/info")
    fun getGameInfo(@Field("game_id") gameId: String): Observable<RootWrapper<GameInfoEntity, Any>>

    @FormUrlEncoded
    @POST("api/user/updateGeTuiCid")
    fun updateGeTuiCid(@Field("cid") clientId: String): Observable<Wrapper>

    @GET("api/user/redPoint")
    fun getRedPoint(): Observable<RootWrapper<RedPointBean, Any>>

    @POST("api/user/notices")
    fun getNoticeList(@Body query: QueryIndicator): Observable<RootWrapper<Any, NoticeInfo>>

    @FormUrlEncoded
    @POST("api/user/noticeRead")
    fun markNoticeRead(@Field("id") id: String): Observable<Wrapper>

    @POST("api/user/history")
    fun getHistoryRecords(@Body query: QueryIndicator): Observable<RootWrapper<Any, BrowserBean>>

    @FormUrlEncoded
    @POST("api/user/historyDelete")
    fun deleteHistoryRecords(@Field("log_ids") ids: String, @Field("type") type: Int): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/behavior/record")
    fun sendBehavior(@Field("behavior_type_id") typeId: String, @Field("behavior_action_id") actionId: String, @Field("relation_value") relationValue: String): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/collection/toggle")
    fun toggleCollection(@Field("type") fromType: Int, @Field("relation_id") relationId: String, @Field("status") status: Int): Observable<RootWrapper<CollectionEntity, Any>>

    @FormUrlEncoded
    @POST("api/praise/post")
    fun praisePost(@Field("relation_id") relationId: String, @Field("status") status: Int): Observable<RootWrapper<Praise, Any>>

    @FormUrlEncoded
    @POST("api/praise/reply")
    fun praiseReply(@Field("relation_id") relationId: String, @Field("invi_reply_id") inviReplyId: String, @Field("status") status: String): Observable<RootWrapper<Praise, Any>>

    @POST("api/comment/list")
    fun getCommentList(@Body query: CommentQuery): Observable<RootWrapper<CommentHotBean, CommentBean>>

    @POST("api/comment/replies")
    fun getReplyList(@Body query: ReplyQuery): Observable<RootWrapper<Any, ReplyBean>>

    @FormUrlEncoded
    @POST("api/comment/send")
    fun sendComment(@Field("relation_id") relationId: String, @Field("type") type: Int, @Field("content") content: String): Observable<RootWrapper<CommentBean, Any>>

    @FormUrlEncoded
    @POST("api/comment/reply")
    fun sendReply(@Field("relation_id") relationId: String, @Field("comment_id") commentId: String, @Field("invi_reply_id") inviReplyId: String,
                  @Field("reply_uid") replyUid: String, @Field("content") content: String): Observable<RootWrapper<ReplyBean, Any>>

    @FormUrlEncoded
    @POST("api/comment/praise")
    fun praiseComment(@Field("comment_id") commentId: String, @Field("status") status: Int): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/comment/replyPraise")
    fun praiseCommentReply(@Field("comment_reply_id") replyId: String, @Field("status") status: Int): Observable<RootWrapper<Praise, Any>>

    @FormUrlEncoded
    @POST("api/comment/delete")
    fun deleteComment(@Field("comment_id") commentId: String): Observable<Wrapper>

    @FormUrlEncoded
    @POST("api/comment/deleteReply")
    fun deleteReply(@Field("comment_reply_id") replyId: String): Observable<Wrapper>
    @POST("api/feed/recommend")
    fun getRecommendFeed(@Body query: RecommentQuery): Observable<RootWrapper<DiscoverEntity, Article>>

    @POST("api/feed/follow")
    fun getFollowFeed(@Body query: RecommentFollowQuery): Observable<RootWrapper<GoodUserListEntity, RecomContentEntity>>

    @POST("api/feed/news")
    fun getGameNews(@Body query: GameLartQuery): Observable<RootWrapper<Any, RecomContentEntity>>

    @FormUrlEncoded
    @POST("api/feed/dismiss")
    fun dismissFeed(@Field("data_id") dataId: String, @Field("type") type: Int): Observable<RootWrapper<Any, Any>>

    @POST("api/feed/users")
    fun getRecommendUsers(@Body query: RecommentFollowQuery): Observable<RootWrapper<Any, GoodUserEntity>>

    @POST("api/feed/goodUsers")
    fun getGoodUsers(@Body query: RecommentFollowQuery): Observable<RootWrapper<Any, GoodUserEntity>>

    @FormUrlEncoded
    @POST("api/feed/followUsers")
    fun followUsers(@Field("user_ids") userIds: String): Observable<Wrapper>

    @GET("api/search/hot")
    fun getHotSearch(@Query("h_id") hId: String, @Query("game_id") gameId: String): Observable<RootWrapper<Any, HotSearchBean>>

    @POST("api/search/all")
    fun searchAll(@Body query: SearchQueryIndicator): Observable<RootWrapper<SearchAllHeaderInfo, SearchRelativeContent>>

    @POST("api/search/games")
    fun searchGames(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, GameInfo>>

    @POST("api/search/tools")
    fun searchTools(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, ToolListItem>>

    @POST("api/search/users")
    fun searchUsers(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, UserInfo>>

    @POST("api/search/articles")
    fun searchArticles(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, Article>>

    @POST("api/search/courses")
    fun searchCourses(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, TopicBean>>

    @POST("api/search/posts")
    fun searchPosts(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, InvDataEntity>>
}
