/*
 * A user row for follow, fan and block lists. Fields are private with getters, and followStatus
 * alone has a setter, so it is the only value callers can change after loading.
 */
package com.torvelia.data.model.bean.ucenter;

import java.io.Serializable;

/**
 * 用户列表条目（关注、粉丝、黑名单）
 */
public class UsersListBean implements Serializable {
    private String userId = "";
    private String nick = "";  //昵称
    private String avatarPath = "";  //头像
    private String intro = "";  //简介
    private String type_name = "";  //认证名称
    private boolean isDisplayUserCertifyIdentity = false;
    private String followStatus = "0";  //0-未关注 1-已关注 2-已拉黑
    private String isOwn = "0";  //是否本人 1-是

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public String getIntro() {
        return intro;
    }

    public String getType_name() {
        return type_name;
    }

    public boolean isDisplayUserCertifyIdentity() {
        return isDisplayUserCertifyIdentity;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    /**
     * No check is made on the value passed in.
     */
    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    /**
     * Returns text, not a boolean, so compare it with "1".
     */
    public String isOwn() {
        return isOwn;
    }
}
