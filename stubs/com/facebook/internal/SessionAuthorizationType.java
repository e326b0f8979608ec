/* Stand-in for the Facebook SDK 3.x authorization kinds (read or publish). */
package com.facebook.internal;

public enum SessionAuthorizationType {
    READ, PUBLISH
}
