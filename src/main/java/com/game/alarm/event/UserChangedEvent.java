/*
 * Carries the new current user's info in a final field; null means no user is logged in.
 */
package com.game.alarm.event;

import com.game.alarm.beans.UserBean;

/**
 * 当前用户改变（登录、刷新、退出时为 null）
 */
public class UserChangedEvent
{
    public final UserBean.UserInfo userInfo;

    public UserChangedEvent(UserBean.UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }
}
