/*
 * Posts one status to Twitter on a background thread and reports the outcome through a success or
 * a failure callback, each showing a toast via the dialog. It reads the mode, share text and image
 * path from the ShareDialog behind its share handler. It then builds a twitter4j client from the
 * configured consumer key and secret plus the stored access token, and sends a single
 * StatusUpdate.
 */
package com.galnovio.wonderfie.member.share;

import android.text.TextUtils;

import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.member.social.TwitterHelper;
import com.galnovio.wonderfie.util.MessageCallback;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

final class TwitterPostTask implements Runnable {
    final TwitterShareHandler parent;

    TwitterPostTask(TwitterShareHandler twitterShareHandler) {
        this.parent = twitterShareHandler;
    }

    @Override
    public final void run() {
        String text = "";
        // Only mode 0 posts the share text; any other mode sends an empty string as the status
        // text.
        if (this.parent.controller.mode == 0) {
            text = this.parent.controller.getShareText();
        }
        String imagePath = this.parent.controller.imageSource;
        MessageCallback successCallback = new TwitterSuccessHandler(this);
        MessageCallback failureCallback = new TwitterFailureHandler(this);
        String consumerKey = MemberConfig.TWITTER_APP_KEY;
        String consumerSecret = MemberConfig.TWITTER_APP_SECRET;
        // loadToken's result is dereferenced with no null check, so a token must already be stored
        // before this runs.
        AccessToken token = TwitterHelper.loadToken();
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setOAuthConsumerKey(consumerKey);
        configurationBuilder.setOAuthConsumerSecret(consumerSecret);
        configurationBuilder.setOAuthAccessToken(token.getToken());
        configurationBuilder.setOAuthAccessTokenSecret(token.getTokenSecret());
        Twitter twitter = new TwitterFactory(configurationBuilder.build()).getInstance();
        try {
            StatusUpdate statusUpdate = new StatusUpdate(text);
            // A null or empty path posts without media; otherwise the file at that path is
            // attached.
            if (!TextUtils.isEmpty(imagePath)) {
                statusUpdate.media(new File(imagePath));
            }
            // A null returned status counts as failure, the same as a thrown TwitterException;
            // either callback runs on this worker thread with a null message.
            if (twitter.updateStatus(statusUpdate) != null) {
                successCallback.deliver(null);
            } else {
                failureCallback.deliver(null);
            }
        } catch (TwitterException twitterException) {
            failureCallback.deliver(null);
            twitterException.printStackTrace();
        }
    }
}
