// Stand-in for the old Facebook SDK's Facebook class (kept in this package by the app). No Facebook
// service is reached: authorize() and dialog() end in onFacebookError, request("me") answers an OAuth
// error, unless a test has called signInForTest(), which gives it one signed-in account.
package com.brivenor.mygarage.fb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static JSONObject account;
	private static String accountToken;
	private static int posts;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId, Context context) {
	}

	/** TESTS ONLY: the account that authorize() signs in; null signs nobody in again. */
	public static synchronized void signInForTest(String id, String name, String email, String token) {
		if (id == null) {
			account = null;
			accountToken = null;
			return;
		}
		try {
			account = new JSONObject();
			account.put("id", id);
			account.put("name", name);
			int space = name.indexOf(' ');
			account.put("first_name", space < 0 ? name : name.substring(0, space));
			account.put("last_name", space < 0 ? "" : name.substring(space + 1));
			account.put("email", email);
			accountToken = token;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		String token;
		synchronized (Facebook.class) {
			token = accountToken;
		}
		if (token == null) {
			listener.onFacebookError(new FacebookError("Facebook sign-in is not available"));
			return;
		}
		setAccessToken(token);
		setAccessExpires(System.currentTimeMillis() + 3600 * 1000L);
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", "3600");
		listener.onComplete(values);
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

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** Answers "me" with the signed-in account while this session holds its token. */
	public String request(String graphPath) throws MalformedURLException, IOException {
		synchronized (Facebook.class) {
			if (account != null && isSessionValid() && accessToken.equals(accountToken)) {
				if ("me".equals(graphPath)) {
					return account.toString();
				}
				return "{\"error\":{\"message\":\"Unknown path " + graphPath + "\",\"type\":\"GraphMethodException\"}}";
			}
		}
		return "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\"}}";
	}

	/** A feed dialog completes with a post_id while this session holds the signed-in account's token. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		String postId = null;
		synchronized (Facebook.class) {
			if (account != null && isSessionValid() && accessToken.equals(accountToken)) {
				postId = account.optString("id") + "_" + (++posts);
			}
		}
		if (postId == null) {
			listener.onFacebookError(new FacebookError("Facebook is not available"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", postId);
		listener.onComplete(values);
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}
}
