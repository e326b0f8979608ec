/*
 * Stand-in for the Facebook SDK 3.x Graph request. The Graph API is the stand-in itself: "me" is
 * the signed-in account of the session; a photo or status post needs publish_actions and is kept
 * in {@link #posts}. Callbacks run on the main thread, as the SDK's async requests do.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.model.JsonGraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests never use the network: execute answers from the session's account, checks
 * publish_actions locally and records each post in posts, whose reply id is the account id, an
 * underscore and the post count.
 */
public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    /** What the posts made through the stand-in carried ("message", "link", "photo"...). */
    public static final List<Bundle> posts = new ArrayList<Bundle>();

    private final Session session;
    private final Bundle post;
    private final Callback callback;
    private final GraphUserCallback userCallback;

    private Request(Session session, Bundle post, Callback callback, GraphUserCallback userCallback) {
        this.session = session;
        this.post = post;
        this.callback = callback;
        this.userCallback = userCallback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, null, null, callback);
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Bundle post = new Bundle();
        post.putParcelable("picture", image);
        return new Request(session, post, callback, null);
    }

    /**
     * Place and tags are ignored here, whereas the SDK sends them with the status.
     */
    public static Request newStatusUpdateRequest(Session session, Bundle status, Object place, List<GraphUser> tags, Callback callback) {
        return new Request(session, new Bundle(status), callback, null);
    }

    public static void executeBatchAsync(Request... requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    /**
     * Unlike the SDK, which runs the request in a background task and returns that task, this only
     * queues it on the main thread.
     */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        if (session == null || !session.isOpened()) {
            deliver(null, new FacebookRequestError(190, "An active access token must be used.",
                    FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION));
            return;
        }
        if (userCallback != null) {
            deliver(new JsonGraphUser(session.account), null);
            return;
        }
        if (!session.getPermissions().contains("publish_actions")) {
            deliver(null, new FacebookRequestError(200, "Requires extended permission: publish_actions",
                    FacebookRequestError.Category.PERMISSION));
            return;
        }
        posts.add(post);
        try {
            deliver(new JsonGraphUser(new JSONObject().put("id", session.account.optString("id") + "_" + posts.size())), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliver(GraphObject graphObject, FacebookRequestError error) {
        Response response = new Response(this, graphObject, error);
        if (userCallback != null) {
            userCallback.onCompleted(error == null ? (GraphUser) graphObject : null, response);
        } else if (callback != null) {
            callback.onCompleted(response);
        }
    }
}
