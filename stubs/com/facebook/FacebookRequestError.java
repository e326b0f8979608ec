/* Stand-in for the Facebook SDK 3.x error of a Graph request. */
package com.facebook;

/**
 * Keeps only a code, message and category, fewer fields than the SDK's request error.
 */
public final class FacebookRequestError {
    public static final int INVALID_ERROR_CODE = -1;

    public enum Category {
        AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION, PERMISSION, SERVER, THROTTLING, OTHER, BAD_REQUEST, CLIENT
    }

    private final int errorCode;
    private final String errorMessage;
    private final Category category;

    FacebookRequestError(int errorCode, String errorMessage, Category category) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.category = category;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Category getCategory() {
        return category;
    }
}
