package com.brivenor.mygarage.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.brivenor.mygarage.LoginActivity;
import com.brivenor.mygarage.MySpeedwayActivity;
import com.brivenor.mygarage.SignUpActivity;
import com.brivenor.mygarage.fb.DialogError;
import com.brivenor.mygarage.fb.Facebook;
import com.brivenor.mygarage.fb.FacebookError;

import org.json.JSONObject;

/**
 * Signs the user in with Facebook for the screen that starts it. On success the token and the
 * account's details are stored in the Constants.PREF preferences (access_token, access_expires,
 * fb_id, fb_username, fb_location, fb_Image, umFirstName, umEmail) and the sign-in and sign-up
 * screens are told through their onFBLoginSuccess(), which registers the account with the web
 * service; The Speedway goes on with its share through postOnWall(). A cancel or a failure is
 * shown to the user and ends the sign-in.
 */
public class FbLoginCommon
{
	Activity activity;
	Facebook facebook;
	SharedPreferences preferences;

	public FbLoginCommon(Activity activity)
	{
		this.activity = activity;
		preferences = activity.getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
		facebook = new Facebook(Constants.FBID, activity);
		facebook.authorize(activity, new String[] { "email", "user_location", "publish_stream" },
				new Facebook.DialogListener()
				{
					@Override
					public void onComplete(Bundle values)
					{
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("access_token", facebook.getAccessToken());
						editor.putLong("access_expires", facebook.getAccessExpires());
						editor.commit();
						new UserTask().execute();
					}

					@Override
					public void onFacebookError(FacebookError e)
					{
						failed(e.getMessage());
					}

					@Override
					public void onError(DialogError e)
					{
						failed(e.getMessage());
					}

					@Override
					public void onCancel()
					{
						Utility.showToast(FbLoginCommon.this.activity, "Facebook login cancelled");
					}
				});
	}

	private void failed(String message)
	{
		Log.d("System out", "facebook login failed " + message);
		Utility.showToast(activity, "Facebook login failed");
	}

	/**
	 * Reads the signed-in account ("me") in the background and stores its details.
	 */
	class UserTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				return facebook.request("me");
			}
			catch (Exception e)
			{
				return "{\"error\":{\"message\":\"" + e + "\"}}";
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			Log.d("System out", "facebook me " + result);
			try
			{
				JSONObject me = new JSONObject(result);
				if (me.has("error") || !me.has("id"))
				{
					failed(result);
					return;
				}
				JSONObject location = me.optJSONObject("location");
				JSONObject picture = me.optJSONObject("picture");
				JSONObject pictureData = picture == null ? null : picture.optJSONObject("data");
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("fb_id", me.getString("id"));
				editor.putString("fb_username", me.optString("username"));
				editor.putString("fb_location", location == null ? "" : location.optString("name"));
				editor.putString("fb_Image", pictureData == null ? "" : pictureData.optString("url"));
				editor.putString("umFirstName", me.optString("first_name"));
				editor.putString("umEmail", me.optString("email"));
				editor.commit();
			}
			catch (Exception e)
			{
				failed(e.toString());
				return;
			}
			if (activity instanceof LoginActivity)
			{
				((LoginActivity) activity).onFBLoginSuccess();
			}
			else if (activity instanceof SignUpActivity)
			{
				((SignUpActivity) activity).onFBLoginSuccess();
			}
			else if (activity instanceof MySpeedwayActivity)
			{
				((MySpeedwayActivity) activity).postOnWall();
			}
		}
	}
}
