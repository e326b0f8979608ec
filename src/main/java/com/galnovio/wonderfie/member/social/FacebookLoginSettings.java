/*
 * Holds the defaults that FacebookHelper.requestAuthorization copies into every open request. With
 * the null authorization type, sessions open for read rather than publish.
 */
package com.galnovio.wonderfie.member.social;

import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.internal.SessionAuthorizationType;

import java.util.Collections;
import java.util.List;

final class FacebookLoginSettings {
    SessionDefaultAudience defaultAudience = SessionDefaultAudience.FRIENDS;

    List<String> permissions = Collections.emptyList();

    SessionAuthorizationType authorizationType = null;

    SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
}
