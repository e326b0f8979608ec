/*
 * Runs on a worker thread, reading the person and the account name from the manager's Google login
 * and passing them to MemberApi along with the login type.
 */
package com.galnovio.wonderfie.member.social;

import com.google.android.gms.plus.model.people.Person;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberApi;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.network.ResponseHandler;

/**
 * Builds a member registration from googleLogin's current person and hands the result to
 * SocialLoginManager.deliverResult().
 */
final class GooglePlusProfileTask implements Runnable {
    final GooglePlusLoginListener parent;

    GooglePlusProfileTask(GooglePlusLoginListener googlePlusLoginListener) {
        this.parent = googlePlusLoginListener;
    }


    @Override
    public void run() {
        LoadResult result;
        Person currentPerson = this.parent.flow.googleLogin.getCurrentPerson();
        Logger.log(getClass(), "person:" + currentPerson);
        if (currentPerson != null) {
            // The user id is the login type, a hash and the person id; for example, type T with id
            // 42 gives "T#42".
            String userId = MemberManager.LOGIN_TYPE_GOOGLEPLUS + "#" + currentPerson.getId();
            String displayName = currentPerson.getDisplayName();
            // Gender code 0 maps to M, and any other code maps to F.
            String gender = currentPerson.getGender() == 0 ? "M" : "F";
            // A person without an image gets an empty URL rather than null.
            String imageUrl = currentPerson.getImage() != null ? currentPerson.getImage().getUrl() : "";
            result = MemberApi.registerWithProfile(userId, displayName, gender, this.parent.flow.googleLogin.getAccountName(), currentPerson.getBirthday(), imageUrl, MemberManager.LOGIN_TYPE_GOOGLEPLUS);
        } else {
            // A null person still produces an error result, so the manager gets an outcome either
            // way.
            result = ResponseHandler.errorResult("can not get the current person");
        }
        SocialLoginManager.deliverResult(this.parent.flow, result);
    }
}
