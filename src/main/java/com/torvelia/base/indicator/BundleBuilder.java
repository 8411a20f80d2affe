/*
 * Collects launch extras in one Bundle through chained put calls and turns them into navigation,
 * either by starting an Activity with an Intent or by building an ARouter Postcard from a level1
 * code. parseLev1Postcard picks the route from the level1 string. The finishAndSend overloads then
 * copy the matching id under the key that route expects. They take it from the RelationParams
 * under RELATION_PARAMS when present and from TARGET_ID otherwise. goToTargetPager fills the
 * bundle from an IBaseLink before navigating, and the static decode methods read the same keys
 * back out of the started Activity's Intent extras.
 */
package com.torvelia.base.indicator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.torvelia.base.event.EventProxy;
import com.torvelia.base.event.MessageEvent;
import com.torvelia.base.event.bean.MessageOpenedEvent;
import com.torvelia.base.event.bean.NewFansMessageEvent;
import com.torvelia.data.model.bean.IBaseLink;
import com.torvelia.data.model.bean.RelationParams;
import com.torvelia.data.model.bean.ShareInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.annotation.Nullable;

/**
 * bundle构建builder
 */

public class BundleBuilder {
    public static final String SUB_ID = "sub_id";
    public static final String TITLE = "title";
    public static final String COURSE_ID = "course_id";
    public static final String LOAD_CONTENT = "loadContent";

    public static final String LOAD_URL = "loadUrl";
    public static final String LEVEL1 = "level1";
    public static final String LEVEL2 = "level2";
    public static final String LEVEL3 = "level3";
    public static final String LINK_URL = "link_url";

    /**
     * Codes for level1, compared as strings in parseLev1Postcard; each picks one route, and a code
     * not listed here gives no postcard.
     */
    public static final String LEV_WEB = "0"; // 网页
    public static final String LEV_STRATEGY_TEXT = "2"; // 文章
    public static final String LEV_STRATEGY_VIDEO = "3";// 视频
    public static final String LEV_TOOL_DETAIL = "4";// 工具详情
    public static final String LEV_USER_PROFILE = "8";// 他人主页
    public static final String LEV_TAG_CONTENT = "9";// 标签相关内容
    public static final String LEV_TAG_DETAIL = "11";// 标签详情内容
    public static final String LEV_SPECIAL = "12";// 专题
    public static final String LEV_ANTHOLOGY = "13";// 课程
    public static final String LEV_MESSAGE = "14";//消息中心
    public static final String LEV_POSTDETAIL = "15";
    public static final String LEV_TOOLCOMMENT_DETAIL = "16";//工具评论列表
    public static final String LEV_CHAT = "17";//私信聊天
    /**
     * Codes for level2, read only when level1 is LEV_MESSAGE: the fans code opens its own page,
     * and the others pick a message tab, "2" to 3, "1" to 1, "-1" to 2, anything else to 0.
     */
    public static final String LEV2_COMMENT_LIST = "1"; // 评论列表
    public static final String LEV2_APPROLE_LIST = "2"; // 提到我的列表
    public static final String LEV2_FANS_LIST = "3";// 粉丝消息列表
    public static final String LEV2_NOTIFICATION_LIST = "-1";

    /**
     * Bundle keys written by the put methods and read back by the matching decode methods.
     */
    public static final String LEV1 = "lev1";
    public static final String LEV2 = "lev2";
    public static final String LEV3 = "lev3";
    public static final String TARGET_ID = "targetId"; // id类型的入参
    public static final String RELATION_PARAMS = "relation_params"; // 复杂结构体类型的入参

    public static final String OBJ = "object";

    /**
     * The one Bundle that every put call writes into and every finish variant reads; it is created
     * in create() and never replaced.
     */
    private Bundle bundle;

    /**
     * Private so that create() is the only way in, which guarantees bundle is set before any put.
     */
    private BundleBuilder() {
    }

    public static BundleBuilder create() {
        BundleBuilder builder = new BundleBuilder();
        builder.bundle = new Bundle();
        return builder;
    }

    /**
     * Static readers of the current Activity's launching Intent; each returns null when the Intent
     * has no extras, so callers must handle null as well as a missing key.
     */
    public static String decodeLev1(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : bundle.getString(LEV1);
    }

    public static String decodeLev2(Intent intent) {
        Bundle bundle = intent.getExtras();
        return bundle == null ? null : bundle.getString(LEV2);
    }

    public static String decodeLev2(Activity activity) {
        return decodeLev2(activity.getIntent());
    }

    public static String decodeLev3(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : bundle.getString(LEV3);
    }

    /**
     * Returns an empty string rather than null when there are no extras, but still null when
     * extras exist without TARGET_ID; the Intent overload below returns null in both cases.
     */
    public static String decodeTargetId(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            return "";
        } else {
            return bundle.getString(TARGET_ID);
        }
    }

    public static String decodeTargetId(Intent intent) {
        Bundle bundle = intent.getExtras();
        return bundle == null ? null : bundle.getString(TARGET_ID);
    }

    public static String decodeTitle(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : bundle.getString(TITLE);
    }

    public static String decodeString(Activity activity, String key) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : bundle.getString(key);
    }

    /**
     * The cast is unchecked, so a stored value of another Serializable type only fails with
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T decodeObject(Activity activity, String key) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : (T) bundle.getSerializable(key);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T decodeObject(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : (T) bundle.getSerializable(OBJ);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T decodeObject(Intent intent) {
        Bundle bundle = intent.getExtras();
        return bundle == null ? null : (T) bundle.getSerializable(OBJ);
    }

    /**
     * defaultValue comes back both when there are no extras and when the key is absent.
     */
    public static boolean decodeBoolean(Activity activity, String key, boolean defaultValue) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle != null ? bundle.getBoolean(key, defaultValue) : defaultValue;
    }

    public static <T extends Parcelable> T decodeParcelable(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : bundle.getParcelable(OBJ);
    }

    public static RelationParams decodeParam(Activity activity) {
        Bundle bundle = activity.getIntent().getExtras();
        return bundle == null ? null : (RelationParams) bundle.getParcelable(RELATION_PARAMS);
    }

    /**
     * Returns the RELATION_PARAMS entry without a cast, for callers that test its type themselves.
     */
    public static Serializable getTargetParams(Activity activity) {
        Bundle params = activity.getIntent().getExtras();
        return params == null ? null : params.getSerializable(RELATION_PARAMS);
    }


    /**
     * Put methods write straight into the shared bundle and return this for chaining; a second put
     * under the same key replaces the first.
     */
    public <T extends Serializable> BundleBuilder putObject(String key, T object) {
        bundle.putSerializable(key, object);
        return this;
    }

    public <T extends Serializable> BundleBuilder putObject(T object) {
        return putObject(OBJ, object);
    }

    public BundleBuilder putString(String key, String account) {
        bundle.putString(key, account);
        return this;
    }

    /**
     * TARGET_ID carries a single id; for most routes the finishAndSend overloads use it only when
     * no RelationParams is stored, while tool detail and tag routes always read it.
     */
    public BundleBuilder putTargetId(String toolId) {
        bundle.putString(TARGET_ID, toolId);
        return this;
    }

    /**
     * Stored as Serializable; the finishAndSend overloads read it back with bundle.get and a cast
     * to RelationParams.
     */
    public BundleBuilder putTargetParams(RelationParams relationParams) {
        bundle.putSerializable(RELATION_PARAMS, relationParams);
        return this;
    }


    public BundleBuilder putParcelable(Parcelable parcelable) {
        bundle.putParcelable(OBJ, parcelable);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean bool) {
        bundle.putBoolean(key, bool);
        return this;
    }

    public BundleBuilder putLev1(String lev1) {
        bundle.putString(LEV1, lev1);
        return this;
    }

    public BundleBuilder putLev2(String lev2) {
        bundle.putString(LEV2, lev2);
        return this;
    }

    public BundleBuilder putLev3(String lev3) {
        bundle.putString(LEV3, lev3);
        return this;
    }

    public BundleBuilder putTitle(String title) {
        bundle.putString(TITLE, title);
        return this;
    }

    /**
     * Returns the builder's own Bundle, not a copy, so puts made afterwards still change what the
     * caller holds.
     */
    public Bundle finish() {
        return bundle;
    }

    /**
     * Sends to an explicit class; the bundle's entries are merged into the given intent's extras
     * last, so they replace any extras the intent already had under the same keys.
     */
    public void finishAndSend(Context context, Intent intent, Class clz) {
        intent.setClass(context, clz);
        // Starting an Activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags the caller had set on the intent.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtras(finish());    // 把bundle里的内容放到intent里
        context.startActivity(intent);
    }

    public void finishAndSend(Context context, Class clz) {
        finishAndSend(context, new Intent(), clz);
    }


    /**
     * Fragment is checked first so the result returns to that fragment's onActivityResult; an
     * argument that is neither a Fragment nor an Activity starts nothing.
     */
    public void finishAndSendWithResult(int requestCode, Object cxt, Class clz) {
        if (cxt instanceof Fragment) {
            Fragment fragment = (Fragment) cxt;
            Intent intent = new Intent(fragment.getContext(), clz);
            intent.putExtras(finish());    // 把bundle里的内容放到intent里
            fragment.startActivityForResult(intent, requestCode);
        } else if (cxt instanceof Activity) {
            Activity activity = (Activity) cxt;
            Intent intent = new Intent(activity, clz);
            intent.putExtras(finish());    // 把bundle里的内容放到intent里
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转
     */
    public void finishAndSend(Context context, String lev1) {
        Postcard postcard = parseLev1Postcard(lev1, bundle.getString(LEV2));
        if (postcard != null) {
            // bundle.get returns null when RELATION_PARAMS was never put, which selects the
            // TARGET_ID fallbacks below.
            RelationParams params = (RelationParams) bundle.get(RELATION_PARAMS);
            if (LEV_WEB.equals(lev1)) { // 链接
                String url = bundle.getString(TARGET_ID);
                // For web links TARGET_ID wins; the relation URL from params is used only when
                // TARGET_ID is absent.
                if (url == null && params != null) {
                    url = params.getRelation_url();
                }
                postcard.withString("url", url);
            }
            if (LEV_STRATEGY_TEXT.equals(lev1) || LEV_STRATEGY_VIDEO.equals(lev1)) { // 攻略
                if (params != null) {
                    postcard.withString("artId", params.getArt_id());
                    postcard.withString("commentId", params.getComment_id());
                } else
                    postcard.withString("artId", bundle.getString(TARGET_ID));
            }
            if (LEV_TOOL_DETAIL.equals(lev1)) { // 工具
                postcard.withString("toolId", bundle.getString(TARGET_ID));
            }
            if (LEV_TAG_CONTENT.equals(lev1) || LEV_TAG_DETAIL.equals(lev1)) { // 标签内容、标签详情
                postcard.withString("tagId", bundle.getString(TARGET_ID));
            }
            if (LEV_SPECIAL.equals(lev1)) { // 专题
                if (params != null) {
                    postcard.withString(SUB_ID, params.getSub_id());
                } else {
                    postcard.withString(SUB_ID, bundle.getString(TARGET_ID));
                }
            }
            if (LEV_ANTHOLOGY.equals(lev1)) { // 课程精选集
                if (params != null) {
                    postcard.withString(COURSE_ID, params.getCourse_id());
                } else {
                    postcard.withString(COURSE_ID, bundle.getString(TARGET_ID));
                }
            }
            if (LEV_MESSAGE.equals(lev1)) { // 消息通知
            }
            if (LEV_POSTDETAIL.equals(lev1)) {//帖子
                if (params != null) {
                    postcard.withString("posts_id_detail", params.getInvi_id());
                } else {
                    postcard.withString("posts_id_detail", bundle.getString(TARGET_ID));
                }

            }
            if (LEV_TOOLCOMMENT_DETAIL.equals(lev1)) {
                if (params != null) {
                    // Tool comment pages get both the tool id and the relation URL from params;
                    // without params only the id is sent.
                    postcard.withString("modules_child_id", params.getTool_id());
                    postcard.withString("url", params.getRelation_url());
                } else {
                    postcard.withString("modules_child_id", bundle.getString(TARGET_ID));
                }
            }
            if (LEV_CHAT.equals(lev1)) {//私信
                if (params != null) {
                    postcard.withString("receive_user_id", params.getReceive_user_id());
                } else {
                    postcard.withString("receive_user_id", bundle.getString(TARGET_ID));
                }
            }
            // Reached only for known codes; the user profile and message routes leave here without
            // any id extra added by this method.
            postcard.navigation();
        }
    }

    /**
     * 跳转
     */
    public void finishAndSend(Context context, String lev1, ShareInfo shareInfo) {
        Postcard postcard = parseLev1Postcard(lev1, bundle.getString(LEV2));
        if (postcard != null) {
            RelationParams params = (RelationParams) bundle.get(RELATION_PARAMS);
            if (LEV_WEB.equals(lev1)) { // 链接
                String url = bundle.getString(TARGET_ID);
                if (url == null && params != null) {
                    url = params.getRelation_url();
                }
                postcard.withString("url", url);
            }
            if (LEV_STRATEGY_TEXT.equals(lev1) || LEV_STRATEGY_VIDEO.equals(lev1)) { // 攻略
                if (params != null) {
                    postcard.withString("artId", params.getArt_id());
                    postcard.withString("commentId", params.getComment_id());
                } else
                    postcard.withString("artId", bundle.getString(TARGET_ID));
            }
            if (LEV_TOOL_DETAIL.equals(lev1)) { // 工具
                postcard.withString("toolId", bundle.getString(TARGET_ID));
            }
            if (LEV_TAG_CONTENT.equals(lev1) || LEV_TAG_DETAIL.equals(lev1)) { // 标签内容、标签详情
                postcard.withString("tagId", bundle.getString(TARGET_ID));
            }
            if (LEV_SPECIAL.equals(lev1)) { // 专题
                if (params != null) {
                    postcard.withString(SUB_ID, params.getSub_id());
                } else {
                    postcard.withString(SUB_ID, bundle.getString(TARGET_ID));
                }
            }
            if (LEV_ANTHOLOGY.equals(lev1)) { // 课程精选集
                if (params != null) {
                    postcard.withString(COURSE_ID, params.getCourse_id());
                } else {
                    postcard.withString(COURSE_ID, bundle.getString(TARGET_ID));
                }
            }
            if (LEV_MESSAGE.equals(lev1)) { // 消息通知
                // The fans list resets the locally stored new-fans count to 0 and posts
                // NewFansMessageEvent; any other level2 goes through messageNotificationOpened so
                // the chosen message tab is announced.
                if (LEV2_FANS_LIST.equals(bundle.getString(LEV2))) {// 粉丝
                    SPUtils.getInstance().put("local_new_fans_count", 0);
                    EventProxy.INSTANCE.post(new NewFansMessageEvent());
                } else {// 聊天消息
                    messageNotificationOpened(lev1, bundle.getString(LEV2));
                }
            }
            if (LEV_POSTDETAIL.equals(lev1)) {//帖子
                if (params != null) {
                    postcard.withString("posts_id_detail", params.getInvi_id());
                } else {
                    postcard.withString("posts_id_detail", bundle.getString(TARGET_ID));
                }

            }
            if (LEV_TOOLCOMMENT_DETAIL.equals(lev1)) {
                if (params != null) {
                    postcard.withString("modules_child_id", params.getTool_id());
                    postcard.withString("url", params.getRelation_url());
                } else {
                    postcard.withString("modules_child_id", bundle.getString(TARGET_ID));
                }
            }
            if (LEV_CHAT.equals(lev1)) {//私信
                // lev2 is null here, so only has_new_message and MessageEvent are updated and no
                // MessageOpenedEvent is posted.
                messageNotificationOpened(lev1, null);
                if (params != null) {
                    postcard.withString("receive_user_id", params.getReceive_user_id());
                } else {
                    postcard.withString("receive_user_id", bundle.getString(TARGET_ID));
                }

            }
            // ShareInfo travels as one JSON string under share_info, so the target page must parse
            // it back into a matching type.
            if (shareInfo != null) {
                postcard.withString("share_info", new Gson().toJson(shareInfo));
            }
            postcard.navigation();
        }
    }

    /**
     * 消息中心
     */
    private void messageNotificationOpened(String lev1, @Nullable String lev2) {
        SPUtils.getInstance().put("has_new_message", true);
        EventProxy.INSTANCE.post(new MessageEvent());
        if (lev2 != null) {
            MessageOpenedEvent messageOpenedEvent = new MessageOpenedEvent();
            messageOpenedEvent.setMessageTabPosition(getMessageTabPosition(lev2));
            EventProxy.INSTANCE.post(messageOpenedEvent);
        }
    }

    /**
     * Same level2-to-tab mapping as inside parseLev1Postcard, e.g. "-1" gives 2 and "1" gives 1,
     * unknown codes give 0; lev2 must be non-null, since switching on a null String throws
     * NullPointerException.
     */
    private int getMessageTabPosition(String lev2) {
        int position = 0;
        switch (lev2) {
            case LEV2_APPROLE_LIST:
                position = 3;
                break;
            case LEV2_COMMENT_LIST:
                position = 1;
                break;
            case LEV2_NOTIFICATION_LIST:
                position = 2;
                break;
            default:
                position = 0;
        }
        return position;
    }

    @SuppressWarnings("WeakerAccess")
    public static Postcard parseLev1Postcard(String lev1, String lev2) {
        Postcard postcard = null;
        switch (lev1.trim()) {
            case LEV_WEB:
                postcard = ARouter.getInstance().build("/host/activity/default_web");
                break;
            case LEV_STRATEGY_TEXT:
                postcard = ARouter.getInstance().build("/content/activity/strategy");
                break;
            case LEV_STRATEGY_VIDEO:
                postcard = ARouter.getInstance().build("/content/activity/video");
                break;
            case LEV_TOOL_DETAIL:
                postcard = ARouter.getInstance().build("/old/activity/tooldetail");
                break;
            case LEV_USER_PROFILE:
                postcard = ARouter.getInstance().build("/ucenter/activity/profile");
                break;
            case LEV_TAG_CONTENT:
                postcard = ARouter.getInstance().build("/old/activity/tagcontent");
                break;
            case LEV_TAG_DETAIL:
                postcard = ARouter.getInstance().build("/content/activity/tagdetail");
                break;
            case LEV_SPECIAL:
                postcard = ARouter.getInstance().build("/content/activity/special");
                break;
            case LEV_ANTHOLOGY:
                postcard = ARouter.getInstance().build("/content/activity/anthology");
                break;
            case LEV_MESSAGE:
                // lev2 must be non-null unless it is the fans code, since switching on a null
                // String throws; the message container gets the tab index and
                // is_notification_opened = true, e.g. lev2 "2" opens tab 3.
                if (LEV2_FANS_LIST.equals(lev2)) {//粉丝消息列表
                    postcard = ARouter.getInstance().build("/ucenter/fragment/home");
                } else {//消息列表默认
                    int messageTabPosition = 0;
                    switch (lev2) {
                        case LEV2_APPROLE_LIST:
                            messageTabPosition = 3;
                            break;
                        case LEV2_COMMENT_LIST:
                            messageTabPosition = 1;
                            break;
                        case LEV2_NOTIFICATION_LIST:
                            messageTabPosition = 2;
                            break;
                        default:
                            messageTabPosition = 0;
                            break;
                    }
                    postcard = ARouter.getInstance().build("/message/fragment/message_container")
                            .withInt("message_home_tab_position", messageTabPosition)
                            .withBoolean("is_notification_opened", true);
                }
                break;
            case LEV_POSTDETAIL:
                postcard = ARouter.getInstance().build("/community/postsdetail/activity");
                break;
            case LEV_TOOLCOMMENT_DETAIL:
                postcard = ARouter.getInstance().build("/content/toolcommentactivity");
                break;
            case LEV_CHAT:
                postcard = ARouter.getInstance().build("/message/chat/activity");
                break;
        }
        return postcard;
    }

    /**
     * Navigates from plain values: artId is the one id passed to every route that needs one, under
     * that route's key. Unlike parseLev1Postcard, this switch does not trim, so lev1 " 2" opens
     * the strategy page without an artId.
     */
    public static void navigateMetadata(String lev1, String lev2, String artId, String url) {
        Postcard postcard = parseLev1Postcard(lev1, lev2);
        if (postcard != null) {
            switch (lev1) {
                case LEV_WEB:
                    postcard.withString("url", url);
                    break;
                case LEV_STRATEGY_TEXT:
                case LEV_STRATEGY_VIDEO:
                    postcard.withString("artId", artId);
                    break;
                case LEV_TOOL_DETAIL:
                    postcard.withString("toolId", artId);
                    break;
                case LEV_TAG_CONTENT:
                case LEV_TAG_DETAIL:
                    postcard.withString("tagId", artId);
                    break;
                case LEV_SPECIAL:
                    postcard.withString(SUB_ID, artId);
                    break;
                case LEV_ANTHOLOGY:
                    postcard.withString(COURSE_ID, artId);
                    break;
                case LEV_MESSAGE:
                    break;
                case LEV_POSTDETAIL:
                    postcard.withString("posts_id_detail", artId);
                    break;
                case LEV_TOOLCOMMENT_DETAIL:
                    postcard.withString("modules_child_id", artId);
                    postcard.withString("url", url);
                    break;
                case LEV_CHAT:
                    postcard.withString("receive_user_id", artId);
                    break;
            }
            postcard.navigation();
        }
    }

    /**
     * Builds a Postcard from a URI's query, e.g. "?level1=2&id=55" gives the strategy route with
     * artId "55". Keys match by substring, so any key containing "id" or "url" counts, and the
     * last match in iteration order wins. An empty string or a query without a known level1
     * returns null, and a null uri throws.
     */
    public static Postcard parseUri(String uri) {
        Postcard postcard = null;
        if (!uri.isEmpty()) {
            Uri schemeUrl = Uri.parse(uri);
            String queryLevel1 = "";
            String queryLevel2 = "";
            String artId = "";
            String url = "";
            for (String query : schemeUrl.getQueryParameterNames()) {
                if (query.contains("level1"))
                    queryLevel1 = schemeUrl.getQueryParameter(query);
                if (query.contains("level2"))
                    queryLevel2 = schemeUrl.getQueryParameter(query);
                if (query.contains("id"))
                    artId = schemeUrl.getQueryParameter(query);
                if (query.contains("url"))
                    url = schemeUrl.getQueryParameter(query);
            }

            postcard = parseLev1Postcard(queryLevel1, queryLevel2);
            // The id is attached only for strategy, tool detail and tag content routes; other
            // routes get none from here.
            if (postcard != null && !artId.isEmpty()) {
                if (queryLevel1.equals(LEV_STRATEGY_TEXT) || queryLevel1.equals(LEV_STRATEGY_VIDEO))
                    postcard.withString("artId", artId);
                if (queryLevel1.equals(LEV_TOOL_DETAIL))
                    postcard.withString("toolId", artId);
                if (queryLevel1.equals(LEV_TAG_CONTENT))
                    postcard.withString("tagId", artId);
            }

            // url is attached to whatever route was found, not only web pages.
            if (postcard != null && !url.isEmpty()) {
                postcard.withString("url", url);
            }

        }
        return postcard;
    }

    /**
     * Fills the bundle from the link, then navigates with its share info; any exception, including
     * one from the reflection step, is printed and swallowed, so the call then simply does not
     * navigate.
     */
    public void goToTargetPager(Context mContext, IBaseLink data) {
        try {
            packetAppJumpParams(data);
            packetWebJumpParams(data);
            finishAndSend(mContext, data.getLevel1(), data.getShare_info());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 只组装跳转参数，不跳转
     */
    public void goToTargetPager(int type, Context mContext, IBaseLink data) {
        try {
            packetAppJumpParams(data);
            packetWebJumpParams(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * APP跳转参数配置
     */
    private void packetAppJumpParams(IBaseLink data) throws Exception {
        // Level codes and title go in first, so they are present even when the link carries no
        // relation params.
        packetLevel(data);

        RelationParams relationParam = data.getRelation_param();
        if (relationParam != null) {
            // getDeclaredFields lists only fields declared on the runtime class, not inherited
            // ones. CREATOR and serialVersionUID hold Parcelable and Serializable bookkeeping, not
            // link data, so they are left out of the count, as are the key-name constants (static).
            // A primitive field is boxed and never null, so it counts whenever its text is non-empty.
            Field[] fields = relationParam.getClass().getDeclaredFields();
            int temp = 0;
            String filedValue = null;
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                field.setAccessible(true);
                Object object = field.get(relationParam);
                if (object != null && !TextUtils.isEmpty(object.toString()) && !"CREATOR".equals(field.getName()) && !"serialVersionUID".equals(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    filedValue = object.toString();
                    temp++;
                }
            }

            // Exactly one non-empty field is sent as a plain TARGET_ID: only art_id "88" set gives
            // TARGET_ID "88" and no RELATION_PARAMS, so finishAndSend falls back to TARGET_ID. Two
            // or more fields, or none at all, store the whole RelationParams instead.
            if (temp == 1 && !TextUtils.isEmpty(filedValue)) {
                //只有一个参数 直接传值 多个参数 传入RelationParams
                putTargetId(filedValue);
            } else {
                putTargetParams(relationParam);
            }
        }

    }

    /**
     * H5 跳转参数配置
     */
    private void packetWebJumpParams(IBaseLink data) {
        // is_link 0 sends inline content under LOAD_CONTENT, 1 sends a URL under LOAD_URL, and any
        // other value sends neither.
        if (data.getIs_link() == 0) {
            putString(LOAD_CONTENT, data.getLink_content());
        } else if (data.getIs_link() == 1) {
            putString(LOAD_URL, data.getLinkUrl());
        }
        // Runs after packetLevel, so TITLE finally holds getTitle() even when that is empty or
        // null.
        putTitle(data.getTitle());
    }

    private void packetLevel(IBaseLink data) {
        putLev1(data.getLevel1());
        putLev2(data.getLevel2());
        putLev3(data.getLevel3());
        if (!TextUtils.isEmpty(data.getTitle())) {
            putTitle(data.getTitle());
        }
    }
}
