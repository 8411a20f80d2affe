/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, from which Retrofit builds an
 * implementation at runtime. Arguments reach the server in three ways: @Query values go into the
 * URL, @Field and @FieldMap values go into a form body under @FormUrlEncoded, and whole query
 * objects marked @Body are serialized by whatever converter the Retrofit instance registers;
 * @Multipart methods send parts instead. Paths have no leading slash, so they resolve relative to
 * the base URL's path rather than replacing it. Every method returns an RxJava Observable, so the
 * request only runs once the Observable is subscribed. Responses decode either into Wrapper, where
 * no payload is read, or into RootWrapper, whose first type argument types the single "obj" value
 * and whose second types the "list" elements, as the comments on communityHome and postsDetail
 * describe.
 */
package com.torvelia.network

import com.google.gson.JsonObject
import com.torvelia.base.MyWriteQueryIndicator
import com.torvelia.base.indicator.FavQueryIndicator
import com.torvelia.data.model.bean.GameModel
import com.torvelia.data.model.bean.InvDataEntity
import com.torvelia.data.model.bean.MyPostIndicator
import com.torvelia.data.model.bean.community.CommunityHomeHead
import com.torvelia.data.model.bean.ucenter.GameBean
import com.torvelia.base.indicator.CommentQuery
import com.torvelia.base.indicator.ComposeQuery
import com.torvelia.base.indicator.BlockMoreQuery
import com.torvelia.base.indicator.GameLartQuery
import com.torvelia.base.indicator.ProfileDetailQuery
import com.torvelia.base.indicator.QueryIndicator
import com.torvelia.base.indicator.RecateQuery
import com.torvelia.base.indicator.ReplyQuery
import com.torvelia.base.indicator.RecommentFollowQuery
import com.torvelia.base.indicator.RecommentQuery
import com.torvelia.data.model.bean.Article
import com.torvelia.base.indicator.GamingGiliQuery
import com.torvelia.base.indicator.WikiListQuery
import com.torvelia.data.model.bean.content.wiki.WikiDataWrapper
import com.torvelia.data.model.bean.content.wiki.WikiEditWrapper
import com.torvelia.data.model.bean.elementunit.ElementUnitBean
import com.torvelia.data.model.bean.AssistInfo
import com.torvelia.data.model.bean.AssistStageInfo
import com.torvelia.data.model.bean.BrowserBean
import com.torvelia.data.model.bean.CollectionEntity
import com.torvelia.data.model.bean.CommunityGameQueryIndicator
import com.torvelia.data.model.bean.CommunityHomeQueryIndicator
import com.torvelia.data.model.bean.CommunityTopListQueryIndicator
import com.torvelia.data.model.bean.LiveRoomListQueryIndicator
import com.torvelia.data.model.bean.PostsDetailIndicator
import com.torvelia.data.model.bean.TopicDetailIndicator
import com.torvelia.data.model.bean.community.GameCommunityHeaderInfo
import com.torvelia.data.model.bean.community.LiveRoomData
import com.torvelia.data.model.bean.community.LiveRoomRelativeGameInfo
import com.torvelia.data.model.bean.community.TopicDetailHeader
import com.torvelia.data.model.bean.CommentQueryIndicator
import com.torvelia.data.model.bean.DiscoverEntity
import com.torvelia.data.model.bean.GoodUserEntity
import com.torvelia.data.model.bean.GoodUserListEntity
import com.torvelia.data.model.bean.GameChannelEntity
import com.torvelia.data.model.bean.BlockObjEntity
import com.torvelia.data.model.bean.GameIndexEntity
import com.torvelia.data.model.bean.GoodChooseEntity
import com.torvelia.data.model.bean.HotDiscussionBean
import com.torvelia.data.model.bean.GameInfoEntity
import com.torvelia.data.model.bean.HomeInfoWrapper
import com.torvelia.data.model.bean.AbsToolEntity
import com.torvelia.data.model.bean.AbsTagEntity
import com.torvelia.data.model.bean.HomeTabVisibilityStatus
import com.torvelia.data.model.bean.JhAboutInfo
import com.torvelia.data.model.bean.JhApkInfo
import com.torvelia.data.model.bean.NoticeInfo
import com.torvelia.data.model.bean.TagDetail
import com.torvelia.data.model.bean.TagDetailQuery
import com.torvelia.data.model.bean.Praise
import com.torvelia.data.model.bean.QQBean
import com.torvelia.data.model.bean.Raider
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
import com.torvelia.data.model.bean.message.CommentEntity
import com.torvelia.data.model.bean.comment.ReplyBean
import com.torvelia.data.model.bean.content.CommentHotBean
import com.torvelia.data.model.bean.ucenter.UserProfileDetailInfo
import com.torvelia.data.model.bean.GameInfo
import com.torvelia.data.model.bean.SearchQueryIndicator
import com.torvelia.data.model.bean.ToolEntity
import com.torvelia.data.model.bean.ucenter.DateEntity
import com.torvelia.data.model.bean.ToolListItem
import com.torvelia.data.model.bean.content.search.HotSearchBean
import com.torvelia.data.model.bean.content.search.TagBean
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

    /**
     * Takes no arguments; the obj part decodes as AdInfo, and the list part is left as Any because
     * nothing reads it.
     */
    @GET("api/ad/splash")
    fun getAdInfo(): Observable<RootWrapper<AdInfo, Any>>

    /**
     * Only the obj part is typed here, so callers read HomeTabVisibilityStatus from obj and ignore
     * the list.
     */
    @GET("api/global/settings")
    fun getGlobalSettings(): Observable<RootWrapper<HomeTabVisibilityStatus, Any>>

    /**
     * The typing is reversed from the calls above: obj is Any and the list elements decode as
     * AssistInfo, so results come from the list part.
     */
    @GET("api/assist/list")
    fun getAssistList(): Observable<RootWrapper<Any, AssistInfo>>

    /**
     * Both type arguments are Any, so no bean is bound and callers must pick values out of the
     * untyped response themselves.
     */
    @GET("api/search/info")
    fun getSearchInfo(): Observable<RootWrapper<Any, Any>>

    /**
     * This call and checkAPkUpdate both decode obj as JhApkInfo, so one handler can serve either
     * response.
     */
    @GET("api/global/config")
    fun getGlobalConfig(): Observable<RootWrapper<JhApkInfo, Any>>

    /**
     * The version code is sent as a URL query string, so a numeric code must be turned into a
     * String by the caller before the call.
     */
    @GET("api/global/checkUpdate")
    fun checkAPkUpdate(@Query("version_code") versionCode: String): Observable<RootWrapper<JhApkInfo, Any>>

    @GET("api/global/about")
    fun getAboutInfo(): Observable<RootWrapper<JhAboutInfo, Any>>

    /**
     * Both values are sent as form pairs in the body, percent-encoded by Retrofit, and both are
     * non-null, so the two switches are always sent together.
     */
    @FormUrlEncoded
    @POST("api/global/switch")
    fun saveSwitch(@Field("rhythm") rhythm: String, @Field("sound") sound: String): Observable<Wrapper>

    /**
     * Only a Wrapper comes back, so the caller can see whether the call succeeded but gets no
     * payload.
     */
    @FormUrlEncoded
    @POST("api/global/pushCallback")
    fun pushCallback(@Field("callback_tpd_id") id: String): Observable<Wrapper>

    /**
     * helper_id travels in the URL query, and the stages come back as AssistStageInfo list
     * elements.
     */
    @GET("api/assist/stages")
    fun getAssistStages(@Query("helper_id") helperId: String): Observable<RootWrapper<Any, AssistStageInfo>>

    /**
     * The tag string is placed in the URL query as it is given; Retrofit percent-encodes it, so
     * braces and quotes in a JSON string are escaped rather than rejected.
     */
    @GET("api/assist/page")
    fun assistPageData(@Query("tags") tagJson: String): Observable<RootWrapper<HomeInfoWrapper, Any>>

    /**
     * The QueryIndicator is sent as the request body through the converter, so its fields are
     * serialized into the body, not the URL; groups return as QQBean list elements.
     */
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

    /**
     * LoginInfo is serialized as the JSON body, and the logged-in user comes back in obj as
     * UserInfo.
     */
    @POST("api/user/login")
    fun login(@Body info: LoginInfo): Observable<RootWrapper<UserInfo, Any>>

    /**
     * phone and type are both required form fields; the reply carries no payload, so success is
     * the only result.
     */
    @FormUrlEncoded
    @POST("api/user/sendCode")
    fun sendVerifyCode(@Field("phone") phone: String, @Field("type") type: String): Observable<Wrapper>

    /**
     * The three values go out as separate form fields in one request.
     */
    @FormUrlEncoded
    @POST("api/user/bindPhone")
    fun bindPhone(@Field("phone") phone: String, @Field("captcha") captcha: String, @Field("verify_value") verifyValue: String): Observable<Wrapper>

    /**
     * This call and updateAuth take the same SafetyAuthInfo body; this one returns obj as a raw
     * JsonObject that the caller reads field by field, while updateAuth returns only a Wrapper.
     */
    @POST("api/user/checkAuth")
    fun submitAuth(@Body info: SafetyAuthInfo): Observable<RootWrapper<JsonObject, Any>>

    @POST("api/user/updateAuth")
    fun updateAuth(@Body info: SafetyAuthInfo): Observable<Wrapper>

    /**
     * Argument order differs from unbindThirdAuth (type first here, key first there); every
     * parameter is a String, so the compiler will not catch swapped arguments.
     */
    @FormUrlEncoded
    @POST("api/user/bindThird")
    fun bindThirdAuth(@Field("third_auth_type") type: String, @Field("authkey") authKey: String, @Field("nickname") nickname: String): Observable<Wrapper>

    /**
     * authKey comes first here, the reverse of bindThirdAuth.
     */
    @FormUrlEncoded
    @POST("api/user/unbindThird")
    fun unbindThirdAuth(@Field("authkey") authKey: String, @Field("third_auth_type") type: String): Observable<Wrapper>

    /**
     * Each map entry becomes one form field, so which profile values change depends entirely on
     * the keys the caller supplies; Retrofit rejects null keys or values, which the non-null Map
     * type already excludes.
     */
    @FormUrlEncoded
    @POST("api/user/update")
    fun updateUser(@FieldMap fields: Map<String, String>): Observable<Wrapper>

    /**
     * Sends a head value as a form field, whereas uploadHead below sends file bytes as a multipart
     * part; both return obj as a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("api/user/updateHead")
    fun updateHead(@Field("head") head: String): Observable<RootWrapper<JsonObject, Any>>

    @Multipart
    @POST("api/user/uploadHead")
    fun uploadHead(@Part file: MultipartBody.Part): Observable<RootWrapper<JsonObject, Any>>

    /**
     * No arguments; the current user's center data decodes as obj of type UserCenterModel.
     */
    @GET("api/user/center")
    fun getUserCenter(): Observable<RootWrapper<UserCenterModel, Any>>

    /**
     * ProfileDetailQuery goes in the body; obj holds the profile and the list holds
     * UserCenterHomeData entries.
     */
    @POST("api/user/profile")
    fun getProfileDetail(@Body query: ProfileDetailQuery): Observable<RootWrapper<UserProfileDetailInfo, UserCenterHomeData>>

    /**
     * obj carries ComposeGameWrapper and the list carries Article entries, so one response fills
     * both a header and a list.
     */
    @POST("api/user/compose")
    fun getComposeList(@Body query: ComposeQuery): Observable<RootWrapper<ComposeGameWrapper, Article>>

    /**
     * status is a String form field, so the caller picks the follow or unfollow value as text.
     */
    @FormUrlEncoded
    @POST("api/user/follow")
    fun changeFollowStatus(@Field("user_id") userId: String, @Field("status") status: String): Observable<RootWrapper<Any, Any>>

    /**
     * Only the game id is sent; the reply has no payload.
     */
    @FormUrlEncoded
    @POST("api/user/favoriteGame")
    fun favoriteGame(@Field("game_id") gameId: String): Observable<Wrapper>

    /**
     * 游戏频道分组：我的频道(已关注，按用户的顺序)、趋于主流、按首字母的其余游戏
     */
    @GET("api/game/channels")
    fun getGameChannels(): Observable<RootWrapper<Any, GameChannelEntity>>

    /**
     * All ids travel in one game_ids field, so the caller must join them into a single string
     * first, in the order it wants stored.
     */
    @FormUrlEncoded
    @POST("api/game/sort")
    fun sortGames(@Field("game_ids") gameIds: String): Observable<Wrapper>

    /**
     * Like sortGames, the ids share one field, and type is sent alongside them.
     */
    @FormUrlEncoded
    @POST("api/game/follow")
    fun followGames(@Field("game_ids") gameIds: String, @Field("type") type: String): Observable<Wrapper>

    /**
     * 在玩游戏首页：游戏信息(含各tab是否显示)与轮播图
     */
    @FormUrlEncoded
    @POST("api/game/info")
    fun getGameInfo(@Field("game_id") gameId: String): Observable<RootWrapper<GameInfoEntity, Any>>

    /**
     * The client id goes in the cid form field; no payload comes back.
     */
    @FormUrlEncoded
    @POST("api/user/updateGeTuiCid")
    fun updateGeTuiCid(@Field("cid") clientId: String): Observable<Wrapper>

    /**
     * No arguments; the red-point state decodes as obj.
     */
    @GET("api/user/redPoint")
    fun getRedPoint(): Observable<RootWrapper<RedPointBean, Any>>

    /**
     * The query object is the body; notices return as NoticeInfo list elements.
     */
    @POST("api/user/notices")
    fun getNoticeList(@Body query: QueryIndicator): Observable<RootWrapper<Any, NoticeInfo>>

    /**
     * Only the notice id is sent; the untyped reply is not decoded into a bean.
     */
    @FormUrlEncoded
    @POST("api/user/noticeRead")
    fun markNoticeRead(@Field("id") id: String): Observable<RootWrapper<Any, Any>>

    /**
     * History entries return as BrowserBean list elements, the same element type getBrowse uses.
     */
    @POST("api/user/history")
    fun getHistoryRecords(@Body query: QueryIndicator): Observable<RootWrapper<Any, BrowserBean>>

    /**
     * type is an Int, but form fields are written as text, so 1 and "1" send identical bodies; all
     * ids share the single log_ids field.
     */
    @FormUrlEncoded
    @POST("api/user/historyDelete")
    fun deleteHistoryRecords(@Field("log_ids") ids: String, @Field("type") type: Int): Observable<Wrapper>

    /**
     * All three values are Strings, so numeric ids must be converted by the caller.
     */
    @FormUrlEncoded
    @POST("api/behavior/record")
    fun sendBehavior(@Field("behavior_type_id") typeId: String, @Field("behavior_action_id") actionId: String, @Field("relation_value") relationValue: String): Observable<Wrapper>

    /**
     * This call and addCollection send the same type, relation_id and status fields and decode the
     * same CollectionEntity obj, at different paths.
     */
    @FormUrlEncoded
    @POST("api/collection/toggle")
    fun toggleCollection(@Field("type") fromType: Int, @Field("relation_id") relationId: String, @Field("status") status: Int): Observable<RootWrapper<CollectionEntity, Any>>

    /**
     * status is an Int here but a String in praiseReply; both are written to the form as text, so
     * the server sees the same value either way.
     */
    @FormUrlEncoded
    @POST("api/praise/post")
    fun praisePost(@Field("relation_id") relationId: String, @Field("status") status: Int): Observable<RootWrapper<Praise, Any>>

    /**
     * The reply id and the post id are sent together, so both must be known before praising a
     * reply.
     */
    @FormUrlEncoded
    @POST("api/praise/reply")
    fun praiseReply(@Field("relation_id") relationId: String, @Field("invi_reply_id") inviReplyId: String, @Field("status") status: String): Observable<RootWrapper<Praise, Any>>

    /**
     * obj carries the hot-comment data and the list carries CommentBean entries, so one response
     * fills both sections.
     */
    @POST("api/comment/list")
    fun getCommentList(@Body query: CommentQuery): Observable<RootWrapper<CommentHotBean, CommentBean>>

    /**
     * Replies return as ReplyBean list elements; obj is unused.
     */
    @POST("api/comment/replies")
    fun getReplyList(@Body query: ReplyQuery): Observable<RootWrapper<Any, ReplyBean>>

    /**
     * The new comment comes back in obj as a CommentBean, so the caller can insert it without
     * reloading.
     */
    @FormUrlEncoded
    @POST("api/comment/send")
    fun sendComment(@Field("relation_id") relationId: String, @Field("type") type: Int, @Field("content") content: String): Observable<RootWrapper<CommentBean, Any>>

    /**
     * Five required String fields; the created reply returns in obj as a ReplyBean.
     */
    @FormUrlEncoded
    @POST("api/comment/reply")
    fun sendReply(@Field("relation_id") relationId: String, @Field("comment_id") commentId: String, @Field("invi_reply_id") inviReplyId: String,
                  @Field("reply_uid") replyUid: String, @Field("content") content: String): Observable<RootWrapper<ReplyBean, Any>>

    /**
     * Unlike praiseCommentReply, this returns only a Wrapper, so no updated praise count comes
     * back.
     */
    @FormUrlEncoded
    @POST("api/comment/praise")
    fun praiseComment(@Field("comment_id") commentId: String, @Field("status") status: Int): Observable<Wrapper>

    /**
     * The updated praise state returns in obj as Praise.
     */
    @FormUrlEncoded
    @POST("api/comment/replyPraise")
    fun praiseCommentReply(@Field("comment_reply_id") replyId: String, @Field("status") status: Int): Observable<RootWrapper<Praise, Any>>

    /**
     * Only the comment id is sent; the reply has no payload.
     */
    @FormUrlEncoded
    @POST("api/comment/delete")
    fun deleteComment(@Field("comment_id") commentId: String): Observable<Wrapper>

    /**
     * Takes the reply's own id, not the parent comment's.
     */
    @FormUrlEncoded
    @POST("api/comment/deleteReply")
    fun deleteReply(@Field("comment_reply_id") replyId: String): Observable<Wrapper>
    /**
     * RecommentQuery is the body; obj is DiscoverEntity and the list holds Article entries.
     */
    @POST("api/feed/recommend")
    fun getRecommendFeed(@Body query: RecommentQuery): Observable<RootWrapper<DiscoverEntity, Article>>

    /**
     * This call, getRecommendUsers and getGoodUsers all take a RecommentFollowQuery; only this one
     * returns content in the list, with recommended users in obj.
     */
    @POST("api/feed/follow")
    fun getFollowFeed(@Body query: RecommentFollowQuery): Observable<RootWrapper<GoodUserListEntity, RecomContentEntity>>

    /**
     * News items share the RecomContentEntity element type with getFollowFeed.
     */
    @POST("api/feed/news")
    fun getGameNews(@Body query: GameLartQuery): Observable<RootWrapper<Any, RecomContentEntity>>

    /**
     * data_id and an Int type are sent as form text; the reply is untyped.
     */
    @FormUrlEncoded
    @POST("api/feed/dismiss")
    fun dismissFeed(@Field("data_id") dataId: String, @Field("type") type: Int): Observable<RootWrapper<Any, Any>>

    /**
     * Users return as GoodUserEntity list elements, the same type getGoodUsers uses.
     */
    @POST("api/feed/users")
    fun getRecommendUsers(@Body query: RecommentFollowQuery): Observable<RootWrapper<Any, GoodUserEntity>>

    /**
     * Same query type and element type as getRecommendUsers, at a different path.
     */
    @POST("api/feed/goodUsers")
    fun getGoodUsers(@Body query: RecommentFollowQuery): Observable<RootWrapper<Any, GoodUserEntity>>

    /**
     * All user ids share one field, so the caller joins them before the call.
     */
    @FormUrlEncoded
    @POST("api/feed/followUsers")
    fun followUsers(@Field("user_ids") userIds: String): Observable<Wrapper>

    /**
     * 退出登录，作废登录凭证
     */
    @FormUrlEncoded
    @POST("api/user/logout")
    fun logout(@Field("token") token: String): Observable<Wrapper>
    /**
     * Kotlin picks between this and the other getFansList by argument type:
     * UsersListQueryIndicator calls api/user/fans, while FansQueryIndicator calls
     * api/message/fans.
     */
    @POST("api/user/fans")
    fun getFansList(@Body query: com.torvelia.data.model.bean.UsersListQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.ucenter.UsersListBean>>

    /**
     * Same query and element types as getFansList and getBlackList; only the path differs.
     */
    @POST("api/user/follows")
    fun getFollowList(@Body query: com.torvelia.data.model.bean.UsersListQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.ucenter.UsersListBean>>

    /**
     * Blacklisted users decode into the same UsersListBean elements as fans and follows.
     */
    @POST("api/user/blacklist")
    fun getBlackList(@Body query: com.torvelia.data.model.bean.UsersListQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.ucenter.UsersListBean>>

    /**
     * Takes a RelativeUserQueryIndicator rather than UsersListQueryIndicator, though the list
     * element type is the same.
     */
    @POST("api/user/relative")
    fun getRelativeUsers(@Body query: com.torvelia.data.model.bean.RelativeUserQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.ucenter.UsersListBean>>
    /**
     * This call and getFavoritePosts hit the same path; the FavQueryIndicator contents decide what
     * the server returns, and the chosen method decides whether list elements decode as Article or
     * InvDataEntity.
     */
    @POST("api/collection/list")
    fun getFavoriteArticles(@Body query: FavQueryIndicator): Observable<RootWrapper<Any, Article>>

    /**
     * Same path as getFavoriteArticles, with list elements decoded as InvDataEntity.
     */
    @POST("api/collection/list")
    fun getFavoritePosts(@Body query: FavQueryIndicator): Observable<RootWrapper<Any, InvDataEntity>>

    /**
     * The Int type is written as form text; games return as GameBean list elements.
     */
    @FormUrlEncoded
    @POST("api/collection/games")
    fun getFavoriteGames(@Field("type") type: Int): Observable<RootWrapper<Any, GameBean>>

    /**
     * obj decodes as CommunityHomeHead, the same header type communityHome uses.
     */
    @POST("api/user/posts")
    fun getMyPosts(@Body query: MyPostIndicator): Observable<RootWrapper<CommunityHomeHead, InvDataEntity>>

    /**
     * obj is a GameModel and the list holds Article entries.
     */
    @POST("api/user/creations")
    fun getMyCreations(@Body query: MyWriteQueryIndicator): Observable<RootWrapper<GameModel, Article>>

    /**
     * content and imgs are each a single string, so several image values must be combined into
     * imgs by the caller.
     */
    @FormUrlEncoded
    @POST("api/feedback/submit")
    fun submitFeedback(@Field("content") content: String, @Field("imgs") imgs: String): Observable<RootWrapper<Any, Any>>

    /**
     * Only the code is sent; the reply is untyped.
     */
    @FormUrlEncoded
    @POST("api/user/exchangeCode")
    fun submitInviteCode(@Field("code") code: String): Observable<RootWrapper<Any, Any>>
    /**
     * 游戏工具首页：工具列表
     */
    @FormUrlEncoded
    @POST("api/game/index")
    fun getGameIndex(@Field("game_id") gameId: String): Observable<RootWrapper<GameIndexEntity, Any>>

    /**
     * 游戏精选：各模块及其内容
     */
    @FormUrlEncoded
    @POST("api/essence/blocks")
    fun getEssenceBlocks(@Field("game_id") gameId: String): Observable<RootWrapper<Any, GoodChooseEntity>>

    /**
     * 精选近期热议换一换：type 1 热门文章，3 热门文集
     */
    @FormUrlEncoded
    @POST("api/essence/change")
    fun changeEssenceList(@Field("game_id") gameId: String, @Field("type") type: String): Observable<RootWrapper<Any, HotDiscussionBean>>

    /**
     * 精选模块的更多内容(m_id 为模块)，或最近更新(m_type 103)
     */
    @POST("api/essence/more")
    fun getBlockMore(@Body query: BlockMoreQuery): Observable<RootWrapper<Any, HotDiscussionBean>>
    /**
     * Both ids are non-null, so course_id is always sent along with art_id; obj decodes as Raider,
     * the same type artDetail returns.
     */
    @FormUrlEncoded
    @POST("api/article/detail")
    fun getArticleDetail(@Field("art_id") artId: String, @Field("course_id") courseId: String): Observable<RootWrapper<com.torvelia.data.model.bean.Raider, Any>>

    /**
     * The shield value is sent as text; the reply is untyped.
     */
    @FormUrlEncoded
    @POST("api/article/shield")
    fun shieldArticle(@Field("art_id") artId: String, @Field("shield") shield: String): Observable<RootWrapper<Any, Any>>

    @FormUrlEncoded
    @POST("api/report/content")
    fun report(@Field("report_for") reportFor: String, @Field("type") type: String, @Field("notes") notes: String?, @Field("relation_id") relationId: String?): Observable<RootWrapper<Any, Any>>

    /**
     * Parameter order here (id, notes, type) differs from reportArticle and reportPost (id, type,
     * notes); type is an Int, so a misplaced argument fails to compile.
     */
    @FormUrlEncoded
    @POST("api/report/answer")
    fun reportAnswer(@Field("relation_id") relationId: String?, @Field("notes") notes: String?, @Field("type") type: Int): Observable<RootWrapper<Any, Any>>

    /**
     * Same shape and null handling as reportAnswer, at the question path.
     */
    @FormUrlEncoded
    @POST("api/report/question")
    fun reportQuestion(@Field("relation_id") relationId: String?, @Field("notes") notes: String?, @Field("type") type: Int): Observable<RootWrapper<Any, Any>>

    /**
     * Null relation_id or notes are left out of the form body.
     */
    @FormUrlEncoded
    @POST("api/report/article")
    fun reportArticle(@Field("relation_id") relationId: String?, @Field("type") type: Int, @Field("notes") notes: String?): Observable<RootWrapper<Any, Any>>

    /**
     * Same field set as reportArticle; only the path differs.
     */
    @FormUrlEncoded
    @POST("api/report/post")
    fun reportPost(@Field("relation_id") relationId: String?, @Field("type") type: Int, @Field("notes") notes: String?): Observable<RootWrapper<Any, Any>>
    /**
     * All four fields are required, so the caller needs a title and image path even to record a
     * visit.
     */
    @FormUrlEncoded
    @POST("api/user/historyAdd")
    fun addHistoryRecord(@Field("art_id") artId: String, @Field("title") title: String, @Field("type") type: Int, @Field("img_path") imgPath: String): Observable<Wrapper>

    /**
     * The query type is written with its full package name; entries decode as
     * AnthologyListItemBean.
     */
    @POST("api/course/ofArticle")
    fun getAnthologyList(@Body query: com.torvelia.data.model.bean.AnthologyListQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.content.AnthologyListItemBean>>

    /**
     * Entries decode as AnthologyItemBean, the same element type getAnthology uses.
     */
    @POST("api/course/articles")
    fun getCourseArticles(@Body query: com.torvelia.data.model.bean.ArticleListQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.content.special.AnthologyItemBean>>
    /**
     * 游戏社区：obj 为游戏信息与直播间，list 为帖子(置顶在前；order_type 0 最热 1 最新)
     */
    @POST("api/community/gameHome")
    fun communityGameHome(@Body query: CommunityGameQueryIndicator): Observable<RootWrapper<GameCommunityHeaderInfo, InvDataEntity>>

    /**
     * Topics return as the nested CommunityHomeHead.CommunityTopic type.
     */
    @POST("api/community/topics")
    fun communityTopicList(@Body query: CommunityTopListQueryIndicator): Observable<RootWrapper<Any, CommunityHomeHead.CommunityTopic>>

    /**
     * 发帖可选的热门标签：该游戏帖子的话题("#name#")，讨论最多的在前
     */
    @GET("api/community/hotTags")
    fun getHotTags(@Query("game_id") gameId: String): Observable<RootWrapper<Any, TagBean>>

    /**
     * 社区首页：obj 为关注的游戏与热门话题，list 为帖子
     */
    @POST("api/community/home")
    fun communityHome(@Body query: CommunityHomeQueryIndicator): Observable<RootWrapper<CommunityHomeHead, InvDataEntity>>

    /**
     * obj is the related game and the list holds LiveRoomData entries.
     */
    @POST("api/community/liveRooms")
    fun getLiveRoomList(@Body query: LiveRoomListQueryIndicator): Observable<RootWrapper<LiveRoomRelativeGameInfo, LiveRoomData>>

    /**
     * obj is the topic header; posts return as InvDataEntity, like the other community lists.
     */
    @POST("api/community/topicDetail")
    fun topicDetail(@Body query: TopicDetailIndicator): Observable<RootWrapper<TopicDetailHeader, InvDataEntity>>

    /**
     * 帖子详情：obj 为帖子，list 为帖子的评论
     */
    @POST("api/community/postsDetail")
    fun postsDetail(@Body query: PostsDetailIndicator): Observable<RootWrapper<InvDataEntity, CommentBean>>

    /**
     * Both the user id and the post id are sent with the request.
     */
    @FormUrlEncoded
    @POST("api/community/deletePosts")
    fun deletePosts(@Field("user_id") userId: String, @Field("invi_id") postsId: String): Observable<RootWrapper<Any, Any>>

    /**
     * is_follow is a String, so the caller supplies the follow or unfollow value as text.
     */
    @FormUrlEncoded
    @POST("api/community/followGame")
    fun updateGameFollow(@Field("game_id") gameId: String, @Field("is_follow") isFollow: String): Observable<Wrapper>

    /**
     * 发帖：content 为内容块的 JSON，topics 为以 # 包裹的话题
     */
    @FormUrlEncoded
    @POST("api/community/postTopic")
    fun postTopic(@Field("game_id") gameId: String, @Field("title") title: String, @Field("content") content: String,
                  @Field("topics") topics: String): Observable<RootWrapper<InvDataEntity, Any>>
    /**
     * 评论我的消息：他人对我的文章的评论、对我的评论的回复
     */
    @POST("api/message/comments")
    fun getCommentMsgList(@Body query: CommentQueryIndicator): Observable<RootWrapper<Any, CommentEntity>>

    /**
     * 游戏的分类(obj)及所选分类(id，空为全部)的内容(list)
     */
    @POST("api/essence/classification")
    fun getClassification(@Body query: RecateQuery): Observable<RootWrapper<BlockObjEntity, HotDiscussionBean>>
    /**
     * Both ids go into the URL query and are required Strings.
     */
    @GET("api/search/hot")
    fun getHotSearch(@Query("h_id") hId: String, @Query("game_id") gameId: String): Observable<RootWrapper<Any, HotSearchBean>>

    /**
     * This call and the next six all send a SearchQueryIndicator; the path picks the kind of
     * result, and only this one also fills obj with a header.
     */
    @POST("api/search/all")
    fun searchAll(@Body query: SearchQueryIndicator): Observable<RootWrapper<SearchAllHeaderInfo, SearchRelativeContent>>

    /**
     * Results decode as GameInfo list elements.
     */
    @POST("api/search/games")
    fun searchGames(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, GameInfo>>

    /**
     * Overloads the form-encoded searchTools below; passing a SearchQueryIndicator selects this
     * JSON-body version at api/search/tools.
     */
    @POST("api/search/tools")
    fun searchTools(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, ToolListItem>>

    /**
     * Users decode into the same UserInfo type that login returns.
     */
    @POST("api/search/users")
    fun searchUsers(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, UserInfo>>

    /**
     * Overloads the keyword version of searchArticles; the argument type picks the endpoint, and
     * both return Article elements.
     */
    @POST("api/search/articles")
    fun searchArticles(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, Article>>

    /**
     * Courses decode as TopicBean, the same type the course endpoints return.
     */
    @POST("api/search/courses")
    fun searchCourses(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, TopicBean>>

    /**
     * Posts decode as InvDataEntity, like the community lists.
     */
    @POST("api/search/posts")
    fun searchPosts(@Body query: SearchQueryIndicator): Observable<RootWrapper<Any, InvDataEntity>>
    /**
     * 浏览记录（旧版）：首页起每页的 obj 带今日与更早的条数
     */
    @POST("api/user/browse")
    fun getBrowse(@Body query: QueryIndicator): Observable<RootWrapper<Any, BrowserBean>>

    /**
     * 删除浏览记录（旧版）：type 0 所选，1 今日全部，2 更早全部，3 全部，4 今日全部与所选，5 更早全部与所选
     */
    @FormUrlEncoded
    @POST("api/user/browseDelete")
    fun delBrowse(@Field("log_ids") logIds: String, @Field("type") type: Int): Observable<RootWrapper<Any, Any>>

    /**
     * 标签详情（旧版）：obj 为标签信息，list 为标签下的攻略，按 sortType 排序
     */
    @POST("api/old/tagDetail")
    fun getTagDetail(@Body query: TagDetailQuery): Observable<RootWrapper<TagDetail, Article>>

    /**
     * Kotlin fills simple with 0 when it is omitted, so Retrofit always sends simple in the query.
     */
    @GET("api/tool/detail")
    fun getToolDetail(@Query("tool_id") toolId: String, @Query("simple") simple: Int = 0): Observable<RootWrapper<ToolEntity, Any>>

    /**
     * Paging comes from the QueryIndicator body; entries decode as DateEntity.
     */
    @POST("api/daysign/list")
    fun getDaySignList(@Body query: QueryIndicator): Observable<RootWrapper<Any, DateEntity>>

    @GET("api/element/unit")
    fun getElementUnit(@Query("pl_id") plId: Int?, @Query("keyword") keyword: String?): Observable<RootWrapper<ElementUnitBean, Any>>

    /**
     * This call and getStrategyHome take the same query and decode the same WikiDataWrapper obj;
     * only the path differs.
     */
    @POST("api/wiki/home")
    fun getWikiHome(@Body query: GamingGiliQuery): Observable<RootWrapper<WikiDataWrapper, Any>>

    /**
     * Same request and response types as getWikiHome.
     */
    @POST("api/wiki/strategy")
    fun getStrategyHome(@Body query: GamingGiliQuery): Observable<RootWrapper<WikiDataWrapper, Any>>

    /**
     * Mixes inputs: is_wiki goes into the URL query while WikiListQuery is serialized as the body.
     */
    @POST("api/wiki/articles")
    fun getWikiModuleArticles(@Query("is_wiki") isWiki: Int, @Body query: WikiListQuery): Observable<RootWrapper<Any, Article>>

    /**
     * is_wiki, m_id and type are all sent as form fields; obj decodes as WikiEditWrapper.
     */
    @FormUrlEncoded
    @POST("api/wiki/modules")
    fun getWikiModules(@Field("is_wiki") isWiki: Int, @Field("m_id") mid: String, @Field("type") type: String): Observable<RootWrapper<WikiEditWrapper, Any>>

    /**
     * sort carries the whole order as one string; no payload comes back.
     */
    @FormUrlEncoded
    @POST("api/wiki/modules/save")
    fun saveWikiModules(@Field("is_wiki") isWiki: Int, @Field("m_id") mid: String, @Field("sort") sort: String): Observable<Wrapper>
    /**
     * 我的文集
     */
    @POST("api/course/mine")
    fun getMyCourses(@Body query: com.torvelia.data.model.bean.SpecialQueryIndicator): Observable<RootWrapper<Any, TopicBean>>

    /**
     * 删除文集：type 1 为全部，否则删除 course_ids(英文逗号分隔)
     */
    @FormUrlEncoded
    @POST("api/course/delete")
    fun deleteCourses(@Field("type") type: Int, @Field("course_ids") courseIds: String): Observable<RootWrapper<Any, Any>>

    /**
     * 创建文集(course_id 为空)或编辑文集
     */
    @FormUrlEncoded
    @POST("api/course/save")
    fun saveCourse(@Field("game_id") gameId: String, @Field("course_name") name: String, @Field("course_intro") intro: String,
                   @Field("course_icon") icon: String, @Field("course_id") courseId: String): Observable<RootWrapper<TopicBean, Any>>

    /**
     * 我的文集，is_include_art 标出是否已收录 art_id
     */
    @POST("api/course/includeList")
    fun getIncludeCourses(@Body query: com.torvelia.data.model.bean.SpecialQueryIndicator): Observable<RootWrapper<Any, TopicBean>>

    /**
     * 收录(include 1)或移除(include 0)文章；is_posts 1 为帖子
     */
    @FormUrlEncoded
    @POST("api/course/include")
    fun includeToCourse(@Field("course_id") courseId: String, @Field("art_id") artId: String, @Field("include") include: Int,
                        @Field("is_posts") isPosts: Int): Observable<RootWrapper<TopicBean, Any>>
    /**
     * 私信记录：obj 为对方（nickname），list 为两人的私信，旧的在前
     */
    @POST("api/message/chatList")
    fun getChatList(@Body query: com.torvelia.data.model.bean.ChatListQuery): Observable<RootWrapper<com.google.gson.JsonObject, com.torvelia.data.model.bean.content.ChatItem>>

    /**
     * 发私信：type 0 为文字，1 为图片（content 为图片地址）
     */
    @FormUrlEncoded
    @POST("api/message/sendChat")
    fun sendChat(@Field("receive_uid") receiveUid: String, @Field("content") content: String, @Field("type") type: String,
                 @Field("width") width: String, @Field("height") height: String): Observable<RootWrapper<com.torvelia.data.model.bean.content.ChatItem, Any>>

    /**
     * 消息首页：type 1 为会话列表
     */
    @POST("api/message/home")
    fun getMessageHome(@Body query: com.torvelia.data.model.bean.MessageQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.message.MessageEntity>>

    /**
     * Only the message id is sent; no payload comes back.
     */
    @FormUrlEncoded
    @POST("api/message/deleteMessage")
    fun deleteMessage(@Field("msg_id") msgId: String): Observable<Wrapper>

    /**
     * Takes the other party's user id rather than a message id.
     */
    @FormUrlEncoded
    @POST("api/message/deleteChat")
    fun deleteChat(@Field("receive_uid") receiveUid: String): Observable<Wrapper>
    /**
     * 专题：obj 为专题信息，list 为其下文集与文章
     */
    @FormUrlEncoded
    @POST("api/special/detail")
    fun getSpecialDetail(@Field("sub_id") subId: String): Observable<RootWrapper<com.torvelia.data.model.bean.content.special.SpecialInfoBean, com.torvelia.data.model.bean.content.special.SpecialItemBean>>

    /**
     * No arguments; footer lines return as FooterLineBean list elements.
     */
    @GET("api/special/footer")
    fun getSpecialFooters(): Observable<RootWrapper<Any, com.torvelia.data.model.bean.content.videodetail.FooterLineBean>>

    /**
     * 标签详情：obj 为标签(第一页)，list 为相关用户行与带此标签的文章；sortType 1 最热，其余最新
     */
    @POST("api/tag/detail")
    fun getGameTagDetail(@Body query: com.torvelia.data.model.bean.TagDetailQuery): Observable<RootWrapper<com.torvelia.data.model.bean.TagDetail, com.torvelia.data.model.bean.content.search.SearchItemBean>>

    /**
     * 文集：obj 为文集信息，list 为其文章(sort 0 正序 1 倒序)
     */
    @POST("api/course/detail")
    fun getAnthology(@Body query: com.torvelia.data.model.bean.AnthologyQueryIndicator): Observable<RootWrapper<com.torvelia.data.model.bean.content.special.AnthologyInfoBean, com.torvelia.data.model.bean.content.special.AnthologyItemBean>>

    /**
     * 我的文集：list 为文章与帖子
     */
    @POST("api/course/myDetail")
    fun getMyAnthology(@Body query: com.torvelia.data.model.bean.AnthologyQueryIndicator): Observable<RootWrapper<com.torvelia.data.model.bean.content.special.AnthologyInfoBean, com.torvelia.data.model.bean.content.special.MyArticleCollectedDetail>>

    /**
     * 作者把文章(type 0)或帖子(type 1)移出文集
     */
    @FormUrlEncoded
    @POST("api/course/remove")
    fun removeFromCourse(@Field("course_id") courseId: String, @Field("data_id") dataId: String, @Field("type") type: Int): Observable<RootWrapper<Any, Any>>

    /**
     * 攻略(图文/视频)详情：正文、作者、游戏、标签、相关攻略与当前用户的解决/点赞/收藏状态
     */
    @GET("api/raider/detail")
    fun artDetail(@Query("art_id") artId: String, @Query("version") version: String): Observable<RootWrapper<Raider, Any>>

    /**
     * 是否解决：type 2 已解决，1 未解决，0 取消
     */
    @FormUrlEncoded
    @POST("api/raider/solve")
    fun solveProblem(@Field("art_id") artId: String, @Field("type") type: Int): Observable<RootWrapper<com.torvelia.data.model.bean.Resolve, Any>>

    /**
     * 收藏攻略：status 1 收藏，0 取消
     */
    @FormUrlEncoded
    @POST("api/raider/collect")
    fun addCollection(@Field("type") type: Int, @Field("relation_id") relationId: String, @Field("status") status: Int): Observable<RootWrapper<CollectionEntity, Any>>

    /**
     * 点赞攻略：status 1 点赞，0 取消
     */
    @FormUrlEncoded
    @POST("api/raider/praise")
    fun pointPraise(@Field("type") type: Int, @Field("relation_id") relationId: String, @Field("status") status: Int): Observable<RootWrapper<Praise, Any>>
    /**
     * 定制工具（旧版）：mid 为模块 id，type 1 按用户的选择，0 为默认；obj 为我的工具与其他工具
     */
    @GET("api/old/customTools")
    fun getCustomToolList(@Query("mid") mid: String, @Query("type") type: Int): Observable<RootWrapper<AbsToolEntity, Any>>

    /**
     * 保存定制工具（旧版）：sort 为所选工具(toolId, sort)的 JSON 数组
     */
    @FormUrlEncoded
    @POST("api/old/customToolSave")
    fun customSave(@Field("mid") mid: String, @Field("sort") sortJson: String): Observable<Wrapper>

    /**
     * 定制标签（旧版）：mid 为模块 id，type 1 按用户的选择，0 为默认；obj 为我的标签与其他标签
     */
    @GET("api/old/customTags")
    fun customTagList(@Query("mid") mid: String, @Query("type") type: Int): Observable<RootWrapper<AbsTagEntity, Any>>

    /**
     * 保存定制标签（旧版）：sort 为所选标签(tagId, sort)的 JSON 数组
     */
    @FormUrlEncoded
    @POST("api/old/customTagSave")
    fun customTagSave(@Field("mid") mid: String, @Field("sort") sortJson: String): Observable<Wrapper>
    /**
     * 标签内容（旧版）：obj 为标签名与子标签，list 为标签下的内容，按页
     */
    @GET("api/old/tagContent")
    fun getTagContent(@Query("tag_id") tagId: String, @Query("page") page: Int, @Query("size") size: Int): Observable<RootWrapper<com.torvelia.data.model.bean.TagContentTagInfo, com.torvelia.data.model.bean.ContentListInfo>>

    /**
     * 搜索攻略（旧版）：标题或简介含关键字的文章，可限定标签或分类，按页
     */
    @FormUrlEncoded
    @POST("api/old/searchArticles")
    fun searchArticles(@Field("keyword") keyword: String, @Field("tag_id") tagId: String? = null, @Field("category") category: String? = null, @Field("page") page: Int = 1): Observable<RootWrapper<Any, Article>>

    /**
     * 搜索工具（旧版）：名称含关键字的工具，按页
     */
    @FormUrlEncoded
    @POST("api/old/searchTools")
    fun searchTools(@Field("keyword") keyword: String, @Field("page") page: Int = 1): Observable<RootWrapper<Any, com.torvelia.data.model.bean.ToolsBean>>
    /**
     * 认可我的消息：他人对我的文章、帖子、评论的点赞，新的在前
     */
    @POST("api/message/approvals")
    fun getApprovalList(@Body query: com.torvelia.data.model.bean.ApprovalQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.message.ApprovalEntity>>

    /**
     * 新粉丝消息：关注我的人，新的在前
     */
    @POST("api/message/fans")
    fun getFansList(@Body query: com.torvelia.data.model.bean.FansQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.message.FansEntity>>

    /**
     * 系统通知
     */
    @POST("api/message/systemNotify")
    fun getSystemNotify(@Body query: com.torvelia.data.model.bean.NotifyQueryIndicator): Observable<RootWrapper<Any, NoticeInfo>>

    /**
     * Only the notice id is sent; no payload comes back.
     */
    @FormUrlEncoded
    @POST("api/message/deletePushNotice")
    fun deletePushNotice(@Field("notice_id") noticeId: String): Observable<Wrapper>
    /**
     * 相关内容：与搜索词相关的专题(type 1)、课程(type 2)
     */
    @POST("api/content/relative")
    fun getRelativeContent(@Body query: com.torvelia.data.model.bean.RelativeContentQueryIndicator): Observable<RootWrapper<Any, com.torvelia.data.model.bean.content.special.RelativeContentBean>>
}
