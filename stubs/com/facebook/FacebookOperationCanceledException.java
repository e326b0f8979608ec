/* Stand-in for the Facebook SDK 3.x exception that reports a cancelled login. */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
