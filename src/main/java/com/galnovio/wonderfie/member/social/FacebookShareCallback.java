package com.galnovio.wonderfie.member.social;

/**
 * Receives the outcome of a Facebook share from FacebookShareManager.
 */
interface FacebookShareCallback {
    void deliver(FacebookShareResult result);
}
