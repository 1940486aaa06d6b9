package com.brivenor.mygarage;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brivenor.mygarage.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The drawer's Supercharge entry: AddPost's screen and posting. Once the post is made, its new
 * usId is marked supercharged (action=supercharge), so the wall shows it at the top with its
 * badge; then AddPost's reply handling opens The Speedway. The friend list replies that
 * post_async hands here (responseOfnewfriendlist, responseOffriendlist) are AddPost's own.
 */
public class SuperChargePost extends AddPost
{
	// The addPostPhoto reply, kept for AddPost's handling after the supercharge reply.
	String postResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The drawer starts this screen without extras; AddPost reads its mode and return
		// screen from them.
		getIntent().putExtra("name", "post");
		getIntent().putExtra("from", "supercharge");
		super.onCreate(savedInstanceState);
		header.setText("Supercharge Post");
	}

	@Override
	public void responseOfpost(String response)
	{
		Log.d("System out", "response of supercharge post " + response);
		try
		{
			JSONObject jobj = new JSONArray(response).getJSONObject(0);
			if (jobj.getString("status").equalsIgnoreCase("true"))
			{
				postResponse = response;
				String url = Constants.SERVER_URL + "action=supercharge&usId="
						+ jobj.getString("usId");
				Constants.load = 0;
				new post_async(this, "supercharged").execute(url);
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.responseOfpost(response);
	}

	public void responseOfsupercharge(String response)
	{
		Log.d("System out", "response of supercharge " + response);
		try
		{
			if (!new JSONArray(response).getJSONObject(0).getString("status")
					.equalsIgnoreCase("true"))
			{
				Toast.makeText(this, "Post not supercharged", Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "Post not supercharged", Toast.LENGTH_LONG).show();
		}
		// The post itself was made: AddPost closes this screen and opens The Speedway.
		super.responseOfpost(postResponse);
	}
}
