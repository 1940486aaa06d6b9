/*
 * Shows the comments on one post, picked by the usId intent extra, and lets the user add or delete
 * them. onCreate reads the extras, sets up the image loader and calls getComments; the reply,
 * passed to responseofGet, rebuilds CommentList and attaches a NewestAdapter to the list.
 * postComments sends the typed text as a one-element JSON array through post_async, and
 * ResponseofPostComment reloads the list on success. The adapter turns each stored row into a
 * name, rendered comment, age label and profile picture, and its long-press dialog deletes a
 * comment. CommentList is one list shared by the activity and the adapter, while Constants.bac and
 * Constants.load are static flags.
 */
package com.brivenor.mygarage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends Activity implements View.OnClickListener {

	TextView back, title, done;
	Button btn_addcomment;
	ListView list;

	/**
	 * Held by NewestAdapter by reference, so clearing or removing entries here changes what the
	 * list draws once the adapter is notified.
	 */
	ArrayList<HashMap<String, String>> CommentList = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map;
	private SharedPreferences preferance;
	private SharedPreferences.Editor editor;
	NewestAdapter adapter;
	EditText addcommentedittext;
	String comm;
	String usId,scUmId;
	com.brivenor.mygarage.util.ImageLoader loader;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	String from;
	Boolean bac = true;
	String search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		init();

		// usId picks the post whose comments are fetched and posted to; scUmId is the post owner's
		// id, used in the long-press check; from must be present, since onClick calls
		// equalsIgnoreCase on it.
		usId = getIntent().getStringExtra("usId");
		scUmId = getIntent().getStringExtra("scUmId");
		Log.d("System out", "scum id of post" +scUmId);
		
		from = getIntent().getStringExtra("from");
		
		Log.d("System out", "from which activity" +from);
		preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		editor = preferance.edit();
		// The add flag in the shared preferences file is reset to false each time this screen
		// opens.
		editor.putBoolean("add", false);
		editor.commit();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().init(config);

		// Loading starts at once; responseofGet fills the list from the reply.
		getComments();
	}

	public void ResponseofDeleteComment(String output)
	{
		Log.d("System out", "respose of delete comment" + output);
		
	}
	
	@Override
	public void onClick(View v) {
		if (v == back) {
			// Every value of from ends in finish, so the branches differ only in the name they
			// test.
			if (from.equalsIgnoreCase("profile"))
			{
				finish();
			}
			else if(from.equalsIgnoreCase("hashtag"))
			{
				finish();
			}
			else if(from.equalsIgnoreCase("profilenew"))
			{
				finish();
			}
			else
			{
			finish();
			}
		} else if (v == btn_addcomment) {
			postComments();
		}
	}

	void init() {
		back = (TextView) findViewById(R.id.back);
		done = (TextView) findViewById(R.id.right_tv);

		
		list = (ListView) findViewById(R.id.commentlist);
		addcommentedittext = (EditText) findViewById(R.id.addcommentedittext);
		btn_addcomment = (Button) findViewById(R.id.btn_addcomment);

		title = (TextView) findViewById(R.id.header_text);
		title.setText("Comments");

		btn_addcomment.setOnClickListener(this);
		back.setOnClickListener(this);
		done.setVisibility(View.INVISIBLE);
	}

	public void getComments() {

		String url = Constants.SERVER_URL + "action=getcomments&usId=" + usId;
		Constants.load = 0;
		new post_async(this, "getComment").execute(url);
	}

	public void postComments() {

		// Only a truly empty field is refused; text made only of spaces is sent.
		if (addcommentedittext.getText().toString().equalsIgnoreCase("")) {
			Toast.makeText(CommentActivity.this, "Enter comment", 1000).show();
		} else {
			// Set to false before sending and back to true in ResponseofPostComment when nothing
			// was added, so it stays false only after a comment went through.
			Constants.bac = false;

			comm = addcommentedittext.getText().toString();
			// Newlines become <br> and apostrophes &#39; because the adapter renders scComment
			// through Html.fromHtml, which would fold plain line breaks into spaces.
			if (comm.contains("\n")) {
				comm = comm.replace("\n", "<br>");
				
			}
			
			if (comm.contains("'")) {
				comm = comm.replace("'", "&#39;");
				
			}

			// escape characters that would end the JSON string early
			comm = comm.replace("\\", "\\\\").replace("\"", "\\\"");

			// Backslashes are doubled before quotes are escaped, so the backslash added for a
			// quote is not doubled again: a"b\ becomes a\"b\\. umId and usId are inserted as they
			// are.
			String json = "[{" + "\"scUmId\":\""
					+ preferance.getString("umId", "") + "\"," + "\"scUsId\":\""
					+ usId + "\"," + "\"scComment\":\"" + comm + "\"" + "}]";

			String URL = Constants.SERVER_URL + "action=postcomments";
			Constants.load = 0;
			new post_async(this, "PostComment").execute(URL, json);
		}
	}

	public void ResponseofPostComment(String output) {
		try {
			Log.d("System out", "In Response" + output);
			// The field is cleared before parsing, so the typed text is gone even when the post
			// fails.
			addcommentedittext.setText("");
			JSONArray jarray = new JSONArray(output);
			JSONObject jobj = jarray.getJSONObject(0);
			// A reply carrying scId counts as success and triggers a full reload rather than a
			// local append.
			if (jobj.has("scId")) {
				getComments();
			}

			else {
				// not added, so the screen behind counts no new comment
				Constants.bac = true;
				Toast.makeText(CommentActivity.this, "" + jobj.getString("status") , 3000).show();
			}

		} catch (Exception e) {
			// no reply: nothing was added either
			Constants.bac = true;
			e.printStackTrace();
		}

	}

	public void responseofGet(String output) {
		CommentList.clear();
		// the list shown holds CommentList, so it is told at once
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		try {

			// Each object must have all twelve keys read below; a missing one throws, ends the
			// loop and skips the adapter step, keeping only the rows added so far.
			JSONArray jarray = new JSONArray(output);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("scId", jobj.getString("scId"));
				map.put("scUmId", jobj.getString("scUmId"));
				map.put("scUsId", jobj.getString("scUsId"));
				map.put("scComment", jobj.getString("scComment"));
				map.put("scCreatedDate", jobj.getString("scCreatedDate"));
				map.put("umId", jobj.getString("umId"));
				map.put("umFirstName", jobj.getString("umFirstName"));
				map.put("umRealName", jobj.getString("umRealName"));
				map.put("umLastName", jobj.getString("umLastName"));
				map.put("umNickName", jobj.getString("umNickName"));
				map.put("umProfilePic", jobj.getString("umProfilePic"));
				map.put("mintuesago", jobj.getString("mintuesago"));

				CommentList.add(map);
				Log.d("System out", "In loop");
			}

			// A new adapter is made on every non-empty load; an empty reply keeps any earlier
			// adapter, which then shows the already cleared list.
			if (CommentList.size() > 0) {
				Log.d("System out", "In if");

				adapter = new NewestAdapter(this, CommentList);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				Log.d("System out", "In else");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@SuppressLint("ViewHolder")
	private class NewestAdapter extends BaseAdapter {
		private final Context context;
		ArrayList<HashMap<String, String>> myData;
		String text1;

		public NewestAdapter(Context context,
				ArrayList<HashMap<String, String>> myData) {
			this.context = context;
			this.myData = myData;
			Log.d("System out", "In Constructor" + myData.size());
		}

		@Override
		public int getCount() {
			return myData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated on every call; convertView is not reused.
			View rowView = inflater.inflate(R.layout.comment_cell, null);
			Log.d("System out", "In get view");
			TextView name = (TextView) rowView.findViewById(R.id.name);
			TextView comment = (TextView) rowView.findViewById(R.id.comment);
			TextView minutes = (TextView) rowView.findViewById(R.id.minutes);

			ImageView profile_pic = (ImageView) rowView
					.findViewById(R.id.profile_pic);

			name.setTypeface(null, Typeface.BOLD);
			name.setText(myData.get(position).get("umFirstName"));
			comment.setText(Html.fromHtml(myData.get(position).get("scComment")));
			// mintuesago must be a whole-number string, or parseInt throws here. Values are cut by
			// fixed steps: 150 gives 2 hours, 2880 gives 48 then 2 days, 86400 gives 2 months,
			// 1036800 gives 2 years; a negative value falls into minutes.
			int mins = Integer.parseInt(myData.get(position).get(
					"mintuesago"));
			String timer;

			if (mins < 60) {
				timer = mins + " minutes ago";

			} else if (mins >= 60 && mins < 1440) {

				mins = mins / 60;

				timer = mins + " hours ago";

			}

			else if (mins >= 1440 && mins < 43200) {
				mins = mins / 60;
				mins = mins / 24;
				timer = mins + " days ago";
			} else if (mins >= 43200 && mins < 518400) {
				mins = mins / 30;
				mins = mins / 60;
				mins = mins / 24;

				timer = mins + " months ago";
			}

			else {
				mins = mins / 12;
				mins = mins / 30;
				mins = mins / 60;
				mins = mins / 24;

				timer = mins + " years ago";
			}

			minutes.setText(timer);

			// The picture path joins the commenter's id and file name, then appends w=120 and
			// h=130 as size parameters.
			String profileurl = Constants.SERVER_IMAGE_URL + myData.get(position).get("scUmId") +"/profilepic/"+myData.get(position).get("umProfilePic")+"&w=120&h=130";
			imageLoader.displayImage(profileurl , profile_pic, options);
			

			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row opens the commenter's profile, passing scUmId as id.
					Intent i = new Intent(CommentActivity.this, ProfileNewActivity.class);
					i.putExtra("id", myData.get(position).get("scUmId"));
					startActivity(i);
				}
			});
			
			
			rowView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {

					Log.d("System out", "user um id" +preferance.getString("umId", ""));
					Log.d("System out", "comment um id" +CommentList.get(position).get("scUmId"));
					Log.d("System out", "post um id" +scUmId);
					// Deletion is offered when the stored umId matches either the comment's author
					// or the post's owner scUmId; any other user gets a toast instead.
					if (CommentList.get(position).get("scUmId").equalsIgnoreCase(preferance.getString("umId", "")) || scUmId.equalsIgnoreCase(preferance.getString("umId", "")))
					{
						
				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
						CommentActivity.this);

				// Setting Dialog Message
				alertDialog2
						.setMessage("Are you sure you want delete this Comment?");

				// Setting Positive "Yes" Button
				alertDialog2.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								if (IsNetworkConnection
										.checkNetworkConnection(CommentActivity.this)) {
									// The request carries the current user's umId with the
									// comment's post and comment ids; ResponseofDeleteComment only
									// logs what it receives.
									String url = Constants.SERVER_URL
											+ "action=DeleteComments&umId="
											+ preferance.getString("umId", "") + "&usId="+ CommentList.get(position).get("scUsId") + "&scId=" +CommentList.get(position).get("scId") ;
									Log.d("System out" , "speedway url"+url);
									new post_async(CommentActivity.this ,
											"deletecomment")
											.execute(url);
								} else {
									Toast.makeText(
											CommentActivity.this,
											"No network",
											Toast.LENGTH_LONG).show();
								}

								// The row is removed and the list redrawn right after the branch,
								// whether or not a request went out, and before any server reply.
								CommentList.remove(position);
								adapter.notifyDataSetChanged();

							}
						});
				// Setting Negative "NO" Button
				alertDialog2.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
					}
					else
					{
						Toast.makeText(CommentActivity.this, "Cant Delete Other's Comment", Toast.LENGTH_LONG).show();
					}

				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
				}
			});

			return rowView;
		}

	}

}
