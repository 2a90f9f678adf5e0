/*
 * Stand-in for the Facebook SDK bundled with the game (see README). A plain sign-in stand-in with
 * no server: authorize signs the stand-in user in, and requests are answered from a small graph
 * held here. Without a valid token every request gets an "error" reply; an unknown path gets no data.
 */
package com.solsatra.android.ANMP.GloftMKHM.glsociallib.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Facebook {
	private static final long SESSION_MILLIS = 3600 * 1000L;
	private final String appId;
	private final Map<String, String> graph = new HashMap<String, String>();
	private final List<String> wall = new ArrayList<String>();
	private String accessToken;
	private long accessExpires;
	/** The last dialog opened, for a test to read. */
	public String dialogAction;
	public Bundle dialogParams;

	public Facebook(String appId) {
		this.appId = appId;
		graph.put("me", "{\"id\":\"100001\",\"name\":\"Stand-in User\"}");
		graph.put("me/friends", "{\"data\":[{\"id\":\"100002\",\"name\":\"Stand-in Friend\"}]}");
	}

	/**
	 * Unlike the SDK, which first shows a sign-in dialog or single sign-on, this signs in at once
	 * and calls onComplete before returning, so onCancel is never called.
	 */
	public void authorize(Activity activity, DialogListener listener) {
		accessToken = appId + "|" + System.nanoTime();
		accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
		listener.onComplete(values);
	}

	/**
	 * No web dialog is shown, unlike the SDK, and the outcome is reported before this returns.
	 */
	public void dialog(Context context, String action, Bundle params, DialogListener listener) {
		dialogAction = action;
		dialogParams = params;
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("An active access token must be used"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("request", String.valueOf(System.nanoTime()));
		listener.onComplete(values);
	}

	/** Answers on a new thread, as the SDK's asynchronous runner does. */
	public void request(final String graphPath, final Bundle params, final String httpMethod,
			final FacebookCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				String reply = answer(graphPath, params, httpMethod);
				if (reply == null)
					callback.onNoData();
				else
					callback.onResponse(reply);
			}
		}).start();
	}

	private synchronized String answer(String graphPath, Bundle params, String httpMethod) {
		if (!isSessionValid())
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used\"}}";
		if ("POST".equals(httpMethod) && "me/feed".equals(graphPath)) {
			wall.add(params.getString("message"));
			return "{\"id\":\"100001_" + wall.size() + "\"}";
		}
		return graph.get(graphPath);
	}

	public void logout(Context context) throws IOException {
		accessToken = null;
		accessExpires = 0;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long expires) {
		accessExpires = expires;
	}
}
