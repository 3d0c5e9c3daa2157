// Stand-in for the Facebook SDK (a sign-in service): answers requests locally, no network.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {
	/** Every POST given while signed in, oldest first. */
	public static final List<Bundle> posts = new ArrayList<Bundle>();
	private final Facebook fb;

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/** Answers with the new id, the path and the params sent (byte arrays by length). */
	public void request(String graphPath, Bundle params, String httpMethod,
			RequestListener listener, Object state) {
		String response;
		try {
			// Unlike the Facebook SDK, which sends the request to the server, this stub builds the
			// reply locally from the session and params, and it keeps every POST in posts.
			JSONObject o = new JSONObject();
			if (!fb.isSessionValid()) {
				o.put("error", new JSONObject().put("type", "OAuthException")
						.put("message", "no valid session"));
			} else {
				if ("POST".equals(httpMethod)) {
					posts.add(params);
				}
				o.put("id", String.valueOf(posts.size()));
				o.put("path", graphPath);
				for (String key : params.keySet()) {
					Object v = params.get(key);
					o.put(key, v instanceof byte[] ? ((byte[]) v).length : v);
				}
			}
			response = o.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		answer(response, listener, state);
	}

	public void logout(Context context, RequestListener listener) {
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		answer("{\"success\":true}", listener, null);
	}

	private static void answer(final String response, final RequestListener listener,
			final Object state) {
		new Thread() {
			public void run() {
				listener.onComplete(response, state);
			}
		}.start();
	}
}
