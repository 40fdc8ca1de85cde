package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3's Request (Graph API). Answers on the main thread: "me" gives the
 * signed-in user's id, name and picture, its url under "data" as the Graph API nests it; a POST (feed
 * post, photo upload) gives a new post id; without an open session, an error.
 */
public class Request {
	private static int posts;

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	/**
	 * Parameters are dropped; the SDK sends them with the request.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/**
	 * The image is ignored; only the path and POST are kept.
	 */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, "me/photos", null, HttpMethod.POST, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(answer());
			}
		});
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError(-1, "Session", "no open session"));
		}
		Map<String, Object> json;
		if (httpMethod == HttpMethod.POST) {
			json = Collections.<String, Object>singletonMap("id", session.user.get("id") + "_" + ++posts);
		} else if (!graphPath.equals("me")) {
			return new Response(null, new FacebookRequestError(-1, "Path", "unknown path " + graphPath));
		} else {
			json = new HashMap<String, Object>(session.user);
			json.put("picture", Collections.singletonMap("data", Collections.singletonMap("url", session.user.get("picture"))));
		}
		final JSONObject inner = new JSONObject(json);
		return new Response(new GraphObject() {
			public JSONObject getInnerJSONObject() {
				return inner;
			}
		}, null);
	}

	public interface Callback {
		void onCompleted(Response response);
	}
}
