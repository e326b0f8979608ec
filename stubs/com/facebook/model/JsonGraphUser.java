/* Stand-in for the Facebook SDK 3.x Graph object factory: a Graph user read from its JSON. */
package com.facebook.model;

import org.json.JSONObject;

public final class JsonGraphUser implements GraphUser {
    private final JSONObject json;

    public JsonGraphUser(JSONObject json) {
        this.json = json;
    }

    @Override
    public JSONObject getInnerJSONObject() {
        return json;
    }

    @Override
    public Object getProperty(String name) {
        return json.opt(name);
    }

    @Override
    public String getId() {
        return json.optString("id", null);
    }

    @Override
    public String getName() {
        return json.optString("name", null);
    }
}
