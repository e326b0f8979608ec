/* Stand-in for the Google+ person: gender 0 male, 1 female. */
package com.google.android.gms.plus.model.people;

import org.json.JSONObject;

/**
 * A class over the account JSON here, whereas in Play services Person is an interface.
 */
public final class Person {
    private final JSONObject json;

    public Person(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getDisplayName() {
        return json.optString("displayName");
    }

    public int getGender() {
        return json.optInt("gender");
    }

    public String getBirthday() {
        return json.optString("birthday");
    }

    public Image getImage() {
        return json.has("imageUrl") ? new Image(json.optString("imageUrl")) : null;
    }

    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
