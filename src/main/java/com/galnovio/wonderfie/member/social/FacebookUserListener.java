package com.galnovio.wonderfie.member.social;

import com.facebook.model.GraphUser;

/**
 * 用户Graph Object数据监听器
 */
public interface FacebookUserListener {

    /**
     * Called when user data loaded.
     *
     * @param user the user
     */
    void onUserLoaded(GraphUser user);
}
