/*
 * Stand-in for the Google+ API. Its class is the app's probe for Google Play services. The
 * stand-in sign-in reads {@link #account}: the Google account the person picks (id, displayName,
 * gender, birthday, imageUrl, accountName); while it is null the sign-in is not done.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONObject;

public final class Plus {
    /** The account picked at the next sign-in; null leaves it undone. */
    public static JSONObject account;

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class PlusOptions {
        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.getAccount() == null ? null : new Person(client.getAccount());
        }
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            return client.getAccount() == null ? null : client.getAccount().optString("accountName");
        }
    }
}
