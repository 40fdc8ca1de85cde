package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK 3's GraphObject: the JSON a Graph request answered. */
public interface GraphObject {
	JSONObject getInnerJSONObject();
}
