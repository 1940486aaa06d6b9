/*
 * Shows the wall posts that match a hashtag, lets the user like or share them, and leads to
 * comments, profiles and a dialog of tagged friends. The first search text comes from the
 * launching intent and later ones from the search field. Both feed the shared field value, which
 * search1 reuses to reload. getresponseofsearch parses the JSON reply into arrayspeedway, and
 * speed_adpater binds that same list to searchlist. Row handlers change the shared list in place,
 * so a rebound row keeps its like state and count. Tagged friends open in a dialog backed by
 * friendstag_adapter for several names or friendstag_adapter_new for one.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.brivenor.mygarage.data.SpeedWay;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HashtagSearch extends Activity implements OnClickListener {

	TextView back, header, done;
	ListView searchlist;
	EditText search_ed;
	private DisplayImageOptions options;
	/**
	 * Replaced with a new instance on every parsed response; responseOfreply calls
	 * notifyDataSetChanged on it, so it is expected to be set by then.
	 */
	speed_adpater adapter;
	ArrayList<SpeedWay> arrayspeedway;
	SpeedWay speedway;
	private SharedPreferences preferences;
	Editor editor;
	/**
	 * Last search term; set from the intent extra or from the typed text, and read again by
	 * search1 on restart and after a share.
	 */
	String value;
	Dialog dialog1;
	/**
	 * Screen-wide and overwritten by whichever row was bound or tapped last, so they never
	 * describe one row reliably.
	 */
	String like, reply;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
	/**
	 * Raw extra from the launching intent, used once in onCreate.
	 */
	String search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hashtag_search);
		init();
		// The launching intent must carry extras with a "search" string; if it does not, getString
		// gives null and search.length() below throws.
		search = getIntent().getExtras().getString("search");
		Log.d("System out", "value" + search);
		preferences = getSharedPreferences(Constants.PREF, Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Resets the shared "add" flag to false every time this screen is created.
		editor.putBoolean("add", false);
		editor.commit();
		// Lower thread priority, MD5-named disc cache files and LIFO task order, so the newest
		// requested row images load first.
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Rows with an empty image URI show the launcher icon, and loaded images are cached both
		// in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().init(config);

		search_ed.setOnClickListener(this);
		back.setOnClickListener(this);
		// An empty extra skips the first load, and the list stays blank until the user searches.
		if (search.length() > 0) {
			value = search;
			search1();
		}
		search_ed.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a request; other editor actions fall
				// through.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Log.d("System out",
							"in action if" + search_ed.getText().toString().length());
					// Only a truly empty string is refused; text made of spaces is still sent as a
					// search.
					if (search_ed.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(HashtagSearch.this, "Please enter value to search",
								Toast.LENGTH_LONG).show();
					} else {
						search();
					}
				}
				// Returning false leaves the action unconsumed, so the default keyboard handling
				// still runs after the search starts.
				return false;
			}
		});
	}

	private void init() {
		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		header.setText("Hashtag Search");
		done = (TextView) findViewById(R.id.right_tv);
		// The right-hand header button is hidden but keeps its space in the layout.
		done.setVisibility(View.INVISIBLE);
		searchlist = (ListView) findViewById(R.id.search_list);
		search_ed = (EditText) findViewById(R.id.search);
		// Created once here; the same instance is cleared and refilled by every response and
		// handed to each adapter.
		arrayspeedway = new ArrayList<SpeedWay>();
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; the search field is registered too but a click on it does
		// nothing here.
		if (v == back) {
			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs the last search again, the opened tag or the typed text, so the rows show the new counts;
		// a comment's flag is taken back, as the reload shows its count.
		Constants.bac = true;
		search1();
	}

	/**
	 * Copies the typed text into value before building the request, so a later search1 repeats
	 * this term.
	 */
	private void search() {

		if (IsNetworkConnection.checkNetworkConnection(HashtagSearch.this)) {
			value = search_ed.getText().toString();
			// Always asks for page 1; Uri.encode percent-escapes the term, so "#car" is sent as
			// "%23car" and does not end the query early.
			String url = Constants.SERVER_URL + "action=getwall&umId="
					+ preferences.getString("umId", "") + "&page=" + "1"
					+ "&hasSearch=" + Uri.encode(value);
			new post_async(HashtagSearch.this, "").execute(url);
		} else {
			Toast.makeText(HashtagSearch.this, "No network", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Same request as search but with the stored value instead of the field text, so it works when
	 * the field is empty or edited.
	 */
	private void search1() {

		if (IsNetworkConnection.checkNetworkConnection(HashtagSearch.this)) {
			String url = Constants.SERVER_URL + "action=getwall&umId="
					+ preferences.getString("umId", "") + "&page=" + "1"
					+ "&hasSearch=" + Uri.encode(value);
			new post_async(HashtagSearch.this, "").execute(url);
		} else {
			Toast.makeText(HashtagSearch.this, "No network", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Rebuilds the row list from a JSON array of post objects; every key read below is required,
	 * since getString throws when one is missing.
	 */
	public void getresponseofsearch(String response) {
		// Cleared before parsing, so old rows never mix with new ones even when the response turns
		// out empty.
		arrayspeedway.clear();
		Log.d("System out", "speesway list" + response);
		try {
			JSONArray jarray = new JSONArray(response);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				speedway = new SpeedWay();
				speedway.setUsId(jobj.getString("usId"));
				speedway.setUsUmId(jobj.getString("usUmId"));
				speedway.setUsStatusText(jobj.getString("usStatusText"));
				speedway.setUsStatusPhoto(jobj.getString("usStatusPhoto"));
				speedway.setUsLikedCount(jobj.getString("usLikedCount"));
				speedway.setUsSharedCount(jobj.getString("usSharedCount"));
				speedway.setUsFlagCount(jobj.getString("usFlagCount"));
				speedway.setUsCommentCount(jobj.getString("usCommentCount"));
				speedway.setMintuesago(jobj.getString("mintuesago"));
				speedway.setUmFirstName(jobj.getString("umFirstName"));
				speedway.setUmProfilePic(jobj.getString("umProfilePic"));
				speedway.setUsType(jobj.getString("usType"));
				speedway.setUsPhotoType(jobj.getString("usPhotoType"));
				speedway.setSharedBy(jobj.getString("sharedBy"));
				speedway.setUsSharedOrgUsId(jobj.getString("usSharedOrgUsId"));
				speedway.setSharedByUserId(jobj.getString("sharedByUserId"));
				speedway.setLiked(jobj.getString("liked"));
				speedway.setFlagged(jobj.getString("flagged"));
				speedway.setShared(jobj.getString("shared"));
				speedway.setUsHashTags(jobj.getString("usHashTags"));
				// usFriendTags holds a JSON array encoded as a string; only its first object is
				// read, and an empty array throws.
				JSONObject jobj1 = (new JSONArray(jobj.getString("usFriendTags")))
						.getJSONObject(0);
				speedway.setFriendTagNickName(jobj1.getString("friendTagNickName"));
				speedway.setFriendTagIds(jobj1.getString("friendTagIds"));
				arrayspeedway.add(speedway);
			}
			// Both branches attach a new adapter, so an empty result still replaces the previous
			// rows with an empty list.
			if (arrayspeedway.size() > 0) {
				Log.d("System out", "array size" + arrayspeedway.size());
				adapter = new speed_adpater(HashtagSearch.this, arrayspeedway);
				searchlist.setAdapter(adapter);
			} else {

				Toast.makeText(HashtagSearch.this, "No record found", 3000).show();
				adapter = new speed_adpater(HashtagSearch.this, arrayspeedway);
				searchlist.setAdapter(adapter);
			}

		} catch (Exception e) {
			// Any parse error ends here with only a trace; rows parsed before the error stay in
			// arrayspeedway, but no new adapter is attached.
			e.printStackTrace();
		}

	}

	/**
	 * Like and flag replies are only logged; the row has already updated its icon and count on its
	 * own.
	 */
	public void responseOflike(String response) {
		Log.d("System out", "like" + response);

	}

	public void responseOfflag(String response) {
		Log.d("System out", "like" + response);
	}

	/**
	 * After a share reply the list is emptied and the same term is fetched again, so the rows show
	 * the server's current counts.
	 */
	public void responseOfreply(String response) {
		Log.d("System out", "reply" + response);
		arrayspeedway.clear();
		// the list shows the cleared rows until the search comes back
		adapter.notifyDataSetChanged();
		search1();
	}

	/**
	 * Opens a dialog listing tagged friends from the comma-separated names and ids of one post;
	 * each row opens that friend's profile.
	 */
	private void selectfriend(String name, String id) {
		dialog1 = new Dialog(HashtagSearch.this);
		Log.d("System out", "name " + name + " id " + id);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.selectfriend);
		ListView friendlist1 = (ListView) dialog1.findViewById(R.id.frindlist);
		Button submit = (Button) dialog1.findViewById(R.id.submit);
		Button cancel = (Button) dialog1.findViewById(R.id.cancel);
		Button close = (Button) dialog1.findViewById(R.id.close_btn);
		LinearLayout footer = (LinearLayout) dialog1.findViewById(R.id.footer);
		// The footer is hidden, so close is the visible way out; submit, if reachable, only
		// dismisses as well.
		footer.setVisibility(View.GONE);
		TextView title = (TextView) dialog1.findViewById(R.id.title);
		title.setText("Taged Friends");
		dialog1.show();

		// The list splits only when both strings contain a comma; "Ann,Bo" with ids "4,9" gives
		// two rows, while a single "Ann" with "4" uses the one-row adapter.
		if (name.contains(",") && id.contains(",")) {
			String[] name1 = name.split(",");
			String[] id1 = id.split(",");
			friendstag_adapter adpater = new friendstag_adapter(HashtagSearch.this, name1,
					id1);
			friendlist1.setAdapter(adpater);
		} else {
			friendstag_adapter_new adpater = new friendstag_adapter_new(HashtagSearch.this,
					name, id);
			friendlist1.setAdapter(adpater);
		}
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog1.dismiss();
			}
		});

	}

	/**
	 * Binds each post in the shared list to a row and wires the row's like, share, comment,
	 * profile and tagged-friend taps.
	 */
	public class speed_adpater extends BaseAdapter {

		/**
		 * Holds the last photo URL built by any row, reused across getView calls.
		 */
		String url = null;
		SpeedWay speedway;

		Activity activity;
		/**
		 * The same list instance as the activity's arrayspeedway, so clearing or editing one is
		 * seen by the other.
		 */
		ArrayList<SpeedWay> arrayspeedway;

		public speed_adpater(Activity con, ArrayList<SpeedWay> arrayspeedway) {
			this.activity = con;
			this.arrayspeedway = arrayspeedway;
		}

		@Override
		public int getCount() {
			return arrayspeedway.size();

		}

		@Override
		public Object getItem(int arg0) {
			// Returns null and id 0 for every position; rows handle their own taps, so the
			// ListView's item lookups are not used.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.d("System out", "array size in get " + arrayspeedway.size());
			Log.d("System out", "array size" + position);
			LayoutInflater lf = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated on every call and convertView is never reused, so each row
			// gets fresh listeners.
			View v = lf.inflate(R.layout.speedway_adapter, null);

			// The speedway field is overwritten for each row bound, so the click handlers read
			// arrayspeedway.get(position) instead of this field.
			speedway = arrayspeedway.get(position);
			TextView name = (TextView) v.findViewById(R.id.username);
			TextView time = (TextView) v.findViewById(R.id.time);
			TextView desc = (TextView) v.findViewById(R.id.desc);
			TextView first = (TextView) v.findViewById(R.id.first_friend);
			TextView second = (TextView) v.findViewById(R.id.second_friend);
			TextView and = (TextView) v.findViewById(R.id.and);
			ImageView userimage = (ImageView) v.findViewById(R.id.userimage);
			ImageView image = (ImageView) v.findViewById(R.id.image);
			ImageView reply_img, cement_img, seeting_img;
			seeting_img = (ImageView) v.findViewById(R.id.setting_btn);
			cement_img = (ImageView) v.findViewById(R.id.cement_btn);
			reply_img = (ImageView) v.findViewById(R.id.reply_btn);
			TextView seeting_tv = (TextView) v.findViewById(R.id.setting_tv);
			TextView cement_tv = (TextView) v.findViewById(R.id.cement_tv);
			TextView reply_tv = (TextView) v.findViewById(R.id.reply_tv);
			final LinearLayout withlayout = (LinearLayout) v.findViewById(R.id.withlayout);
			TextView hastag = (TextView) v.findViewById(R.id.hastag);

			// Opens the comments screen for this post, passing its id, its author id and the
			// "hashtag" origin.
			cement_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HashtagSearch.this, CommentActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					i.putExtra("scUmId", arrayspeedway.get(position).getUsUmId());
					i.putExtra("from", "hashtag");
					startActivity(i);
				}
			});
			// An empty value or the literal text "null" hides the tag view but keeps its space in
			// the row.
			if ((speedway.getUsHashTags().length() == 0)
					|| (speedway.getUsHashTags().equalsIgnoreCase("null"))) {
				hastag.setVisibility(View.INVISIBLE);
			} else {
				// Concatenating with "#" turns the Spanned result into plain text, so HTML
				// entities are decoded but styling is lost.
				hastag.setText("#"
						+ Html.fromHtml(arrayspeedway.get(position).getUsHashTags()));
			}
			// Summary of tagged friends: "Ann" shows one name; "Ann,Bo" shows "Ann" and "Bo";
			// "Ann,Bo,Cy" shows "Ann" and "2other", counting every name after the first.
			if ((speedway.getFriendTagNickName().length() == 0)
					|| (speedway.getFriendTagNickName().equalsIgnoreCase("null"))) {
				withlayout.setVisibility(View.GONE);
			} else {
				String[] name1 = speedway.getFriendTagNickName().split(",");
				Log.d("System out", "length" + name1.length);
				if (name1.length > 1) {
					withlayout.setVisibility(View.VISIBLE);
					if (name1.length > 2) {
						int total = name1.length - 1;

						and.setVisibility(View.VISIBLE);
						second.setVisibility(View.VISIBLE);
						first.setText(name1[0]);
						second.setText("   " + total + "other");
					} else {
						and.setVisibility(View.VISIBLE);
						second.setVisibility(View.VISIBLE);
						Log.d("System out", "length" + name1[0] + name1[1]);
						first.setText(name1[0]);
						second.setText("  " + name1[1]);
					}
				} else {
					withlayout.setVisibility(View.VISIBLE);
					and.setVisibility(View.GONE);
					second.setVisibility(View.GONE);
					Log.d("System out", "length" + name1[0]);
					first.setText(name1[0]);

				}
			}
			withlayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					selectfriend(arrayspeedway.get(position).getFriendTagNickName(),
							arrayspeedway.get(position).getFriendTagIds());
				}
			});
			// A sharedBy of "" or a single space means an original post; otherwise it reads e.g.
			// "Ann via Bo".
			if (speedway.getSharedBy().equalsIgnoreCase("")
					|| speedway.getSharedBy().equalsIgnoreCase(" ")) {
				name.setText(speedway.getUmFirstName());
			} else {
				name.setText(speedway.getUmFirstName() + " via " + speedway.getSharedBy());
			}
			// Turns the post age in minutes into a readable label
			int mins = Integer.parseInt(arrayspeedway.get(position).getMintuesago());
			String timer = null;
			// Integer division truncates within each band: 45 gives "45 minutes ago", 90 gives "1
			// hours ago", 3000 gives "2 days ago", 43200 gives "1 months ago" and 600000 gives "1
			// years ago". A value that is not a number makes parseInt throw.
			if (mins < 60) {
				timer = (mins) + " minutes ago";
			} else if (mins >= 60 && mins < 1440) {
				mins = mins / 60;
				timer = (mins) + " hours ago";
			} else if (mins >= 1440 && mins < 43200) {
				mins = mins / 60 / 24;
				timer = (mins) + " days ago";
			} else if (mins >= 43200 && mins < 518400) {
				// Months count as 30 days, so 43200 minutes is exactly 1 month.
				mins = mins / 30 / 60 / 24;
				timer = (mins) + " months ago";
			} else {
				// Years count as 12 months of 30 days each, 518400 minutes.
				mins = mins / 12 / 30 / 60 / 24;
				timer = (mins) + " years ago";
			}
			time.setText(timer);
			desc.setText(Html.fromHtml(speedway.getUsStatusText()));

			if (speedway.getUmProfilePic().equalsIgnoreCase("")) {

			}

			// like holds the value of the row bound last; the like handler reads the row's own value.
			like = speedway.getLiked();
			// Only the text "true", in any case, selects the red icons; any other value shows the
			// plain ones.
			if (speedway.getShared().equalsIgnoreCase("true")) {
				reply_img.setBackgroundResource(R.drawable.reply_icon_red);
			} else {
				reply_img.setBackgroundResource(R.drawable.reply_icon);
			}
			if (like.equalsIgnoreCase("true")) {
				seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
			} else {
				seeting_img.setBackgroundResource(R.drawable.settings_icon);
			}
			seeting_tv.setText(speedway.getUsLikedCount());
			cement_tv.setText(speedway.getUsCommentCount());
			reply_tv.setText(speedway.getUsSharedCount());
			// The profile picture URL is built from the author id and file name, with a requested
			// size of 120 by 130.
			final String profileurl = Constants.SERVER_IMAGE_URL
					+ speedway.getUsUmId() + "/profilepic/" + speedway.getUmProfilePic()
					+ "&w=120&h=130";

			Log.d("System out", "speedway url" + profileurl);
			imageLoader.displayImage(profileurl, userimage, options);
			userimage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HashtagSearch.this, ProfileNewActivity.class);
					i.putExtra("id", arrayspeedway.get(position).getUsUmId());
					startActivity(i);
				}
			});

			// Shares the post with the server and bumps the shown share count at once, without
			// waiting for the reply.
			reply_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (IsNetworkConnection.checkNetworkConnection(HashtagSearch.this)) {
						reply = "true";
						String id = preferences.getString("umId", "");
						// The stored umId is compared with the post's author, so sharing your own
						// post is refused with a message and no request.
						if (arrayspeedway.get(position).getUsUmId()
								.equalsIgnoreCase(id)) {
							Toast.makeText(HashtagSearch.this, "Cant share own post",
									Toast.LENGTH_LONG).show();
						} else {
							String url;
							// A reshared post carries the original post's id, so sharing it shares
							// that original; the literal "null" means this post is itself the
							// original.
							if (arrayspeedway.get(position).getUsSharedOrgUsId()
									.equalsIgnoreCase("null")) {
								url = Constants.SERVER_URL + "action=sharepost&umId="
										+ preferences.getString("umId", "") + "&usId="
										+ arrayspeedway.get(position).getUsId();
								Log.d("System out", "url" + url);
							} else {
								url = Constants.SERVER_URL + "action=sharepost&umId="
										+ preferences.getString("umId", "") + "&usId="
										+ arrayspeedway.get(position).getUsSharedOrgUsId();
								Log.d("System out", "url1" + url);
							}
							Log.d("System out", "speedway url" + url);
							new post_async(HashtagSearch.this, "reply").execute(url);
							// The count shown is raised only on the row's text; the model keeps
							// its old usSharedCount until the list reloads.
							reply_tv.setText(String.valueOf(1 + Integer
									.parseInt(reply_tv.getText().toString())));

						}
					} else {
						Toast.makeText(HashtagSearch.this, "No network",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			// An empty sharedByUserId means the photo sits under the author's folder; a shared
			// post's photo is read from the sharer's folder.
			if (arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")) {
				image.setVisibility(View.VISIBLE);
				if (arrayspeedway.get(position).getUsStatusPhoto().length() != 0
						&& !arrayspeedway.get(position).getUsStatusPhoto()
								.equalsIgnoreCase("")) {
					if (arrayspeedway.get(position).getUsType()
							.equalsIgnoreCase("Vehicle")) {
						// Vehicle posts use the author's Vehicle folder; all other types use the
						// Mygarage folder, both requested at width 1100.
						url = Constants.SERVER_IMAGE_URL
								+ speedway.getUsUmId() + "/Vehicle/"
								+ speedway.getUsStatusPhoto() + "&w=1100&zc=4";
					} else {
						url = Constants.SERVER_IMAGE_URL + "Mygarage/"
								+ speedway.getUsUmId() + "/"
								+ speedway.getUsStatusPhoto() + "&w=1100&zc=4";
					}
					Log.d("System out", "speedway url" + url);
					imageLoader.displayImage(url, image, options);
				} else {

					image.setVisibility(View.GONE);
				}
			} else {

				if (arrayspeedway.get(position).getUsStatusPhoto().length() != 0
						&& !arrayspeedway.get(position).getUsStatusPhoto()
								.equalsIgnoreCase("")) {
					// Shared posts always use the Mygarage folder under the sharer's id, whatever
					// the post type.
					url = Constants.SERVER_IMAGE_URL + "Mygarage/"
							+ speedway.getSharedByUserId() + "/"
							+ speedway.getUsStatusPhoto() + "&w=1100&zc=4";

					Log.d("System out", "speedway url" + url);
					Log.d("System out", "speedway url" + url);
					imageLoader.displayImage(url, image, options);
				} else {

					image.setVisibility(View.GONE);
				}
			}
			// Toggles the like state of this row, sends the matching request and updates the icon,
			// the count text and the model together.
			seeting_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the model rather than the like field, because like holds the value of
					// whichever row was bound last.
					if (arrayspeedway.get(position).getLiked().equalsIgnoreCase("true")) {
						seeting_img.setBackgroundResource(R.drawable.settings_icon);
						// Any value other than "true" is treated as not liked on the next tap and
						// when the row is bound again.
						arrayspeedway.get(position).setLiked("flase");
						if (IsNetworkConnection
								.checkNetworkConnection(HashtagSearch.this)) {
							String url = Constants.SERVER_URL + "action=unlikepost&umId="
									+ preferences.getString("umId", "") + "&usId="
									+ arrayspeedway.get(position).getUsId();
							Log.d("System out", "speedway url" + url);
							new post_async(HashtagSearch.this, "like").execute(url);
							seeting_img.setBackgroundResource(R.drawable.settings_icon);
							// The shown count drives the model: with "5" on screen an unlike shows
							// "4" and stores "4" as usLikedCount.
							seeting_tv.setText(String.valueOf(Integer.parseInt(seeting_tv.getText()
									.toString()) - 1));
							// Storing the new count keeps a row that is scrolled off and rebound
							// in step with what the user saw.
							arrayspeedway.get(position).setUsLikedCount(seeting_tv.getText().toString());
							Toast.makeText(HashtagSearch.this, "Unliked Post",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HashtagSearch.this, "No network",
									Toast.LENGTH_LONG).show();
						}
					} else {
						if (IsNetworkConnection
								.checkNetworkConnection(HashtagSearch.this)) {
							arrayspeedway.get(position).setLiked("true");
							String url = Constants.SERVER_URL + "action=likepost&umId="
									+ preferences.getString("umId", "") + "&usId="
									+ arrayspeedway.get(position).getUsId();
							Log.d("System out", "speedway url" + url);
							new post_async(HashtagSearch.this, "like").execute(url);
							seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
							seeting_tv.setText(String.valueOf(1 + Integer
									.parseInt(seeting_tv.getText().toString())));
							arrayspeedway.get(position).setUsLikedCount(seeting_tv.getText().toString());
							Toast.makeText(HashtagSearch.this, "Liked Post",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(HashtagSearch.this, "No network",
									Toast.LENGTH_LONG).show();
						}

					}

				}
			});

			return v;
		}

	}

	/**
	 * Lists several tagged friends from parallel name and id arrays; the id array needs at least
	 * as many entries as the name array, since it is indexed by the same position.
	 */
	public class friendstag_adapter extends BaseAdapter {
		Activity activity;
		String[] namearray;
		String[] id;

		public friendstag_adapter(Activity ac, String[] name, String[] id1) {
			activity = ac;
			namearray = name;
			id = id1;
		}

		@Override
		public int getCount() {
			// One row per name; ids are read by the same position.
			return namearray.length;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.tagfriend_adapter, null);
			Log.d("System out", "friend position" + id[position]);
			TextView name = (TextView) v.findViewById(R.id.fname);
			name.setText(namearray[position]);
			// Each id must be a decimal integer, or parseInt throws; the value becomes the name
			// view's id.
			name.setId(Integer.parseInt(id[position]));
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HashtagSearch.this, ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(id[position]));
					startActivity(i);
				}
			});

			return v;
		}
	}

	/**
	 * Lists exactly one tagged friend from a single name and id pair.
	 */
	public class friendstag_adapter_new extends BaseAdapter {
		Activity activity;
		String namearray;
		String id;

		public friendstag_adapter_new(Activity ac, String name, String id1) {
			activity = ac;
			namearray = name;
			id = id1;
		}

		@Override
		public int getCount() {
			// Always one row, whatever the strings hold.
			return 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.tagfriend_adapter, null);
			Log.d("System out", "friend position" + id);
			TextView name = (TextView) v.findViewById(R.id.fname);
			name.setText(namearray);
			// The id string must parse as an integer, so an id holding a comma or spaces throws
			// here.
			name.setId(Integer.parseInt(id));
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(HashtagSearch.this, ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(id));
					startActivity(i);
				}
			});

			return v;
		}
	}

}
