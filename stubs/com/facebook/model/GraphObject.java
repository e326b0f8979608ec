/* Stand-in for the Facebook SDK 3.x Graph object: a JSON object from the Graph API. */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();

    Object getProperty(String name);
}
