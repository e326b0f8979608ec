package com.galnovio.wonderfie.member.social;

/**
 * The share FacebookShareManager is running, handed to its share callback when the share ends;
 * the error text is set when it failed.
 */
final class FacebookShareResult {
    private String error;

    void setError(String error) {
        this.error = error;
    }
}
