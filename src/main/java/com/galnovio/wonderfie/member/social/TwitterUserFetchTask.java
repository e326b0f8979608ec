/*
 * Runs on a worker thread, fetching the user through the helper held by the listener.
 */
package com.galnovio.wonderfie.member.social;

import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.ResponseHandler;

import twitter4j.User;

/**
 * Registers the fetched Twitter user and hands the result to SocialLoginManager.deliverResult().
 */
final class TwitterUserFetchTask implements Runnable {

    final TwitterLoginListener parent;

    TwitterUserFetchTask(TwitterLoginListener twitterLoginListener) {
        this.parent = twitterLoginListener;
    }


    @Override
    public void run() {
        LoadResult result;
        User user = this.parent.account.fetchUser();
        if (user != null) {
            // The id is the login type, a hash and the numeric Twitter id; for example, type T
            // with id 12345 gives "T#12345". Gender and the next two arguments are empty strings.
            result = MemberApi.registerWithProfile(MemberManager.LOGIN_TYPE_TWITTER + "#" + user.getId(), user.getName(), "", "", "", user.getProfileImageURL(), MemberManager.LOGIN_TYPE_TWITTER);
        } else {
            // A null user still produces an error result, so the manager receives an outcome.
            result = ResponseHandler.errorResult("can not get the current person");
        }
        SocialLoginManager.deliverResult(this.parent.flow, result);
    }
}
