/*
 * Stand-in for the Facebook SDK's GraphObject (not the SDK): an object read by a stand-in Request.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

    JSONObject getInnerJSONObject();
}
