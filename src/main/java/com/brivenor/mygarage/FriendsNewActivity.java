/*
 * Lists the friends of the profile whose id arrives in the launching intent, with a Friends tab, a
 * Requests tab and a search box, all fed by server JSON arrays. One XListView (flist) shows either
 * friends or requests, and the other (flist1) shows search results. Each request is started with
 * post_async and a tag. The public response methods parse the replies into list rows and rebuild
 * an adapter. Page counters are incremented before each request, so resetting one to 0 fetches
 * page 1, and page 1 replaces the rows. Pull-to-refresh and load-more callbacks from both lists
 * decide which list to reload from view visibility. The adapters' buttons edit the shared row
 * lists directly.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.brivenor.mygarage.data.FriendsRequestlist;
import com.brivenor.mygarage.data.Friendslist;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.SlideHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles taps on the header and tab views itself, and serves as the refresh and load-more
 * listener for both lists, so those callbacks cannot tell which list fired and go by visibility
 * instead.
 */
public class FriendsNewActivity extends Activity implements OnClickListener, IXListViewListener {
	LinearLayout friendrequest, search_ll;
	TextView friend, back, right_tv, headertext, request;
	XListView flist,flist1;
	Friendslist friendlist;
	FriendsRequestlist friendrequestlist;
	ArrayList<Friendslist> arrayfriend;
	ArrayList<FriendsRequestlist> arrayfriendrequestlist;
	friends_adapter fadapter;
	request_adapter radapter;
	search_adapter adapter;
	String name;
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	SharedPreferences preferences;
	EditText search_ed;
	Button search, list;
	ArrayList<HashMap<String, String>> searchfriendlist = new ArrayList<HashMap<String, String>>();
	/**
	 * Profile whose friends are shown, taken from the "id" extra and compared with ufFriendId when
	 * deciding which side of a friend pair to display.
	 */
	String id = "";
	HashMap<String, String> map;
	int unfriendFlag = 0;
	/**
	 * Page numbers for the friend list (counter) and the search results (counter1); each is
	 * incremented just before its URL is built, so 0 means the next request asks for page 1.
	 */
	int counter = 0, counter1 = 0;
	SlideHolder slider;
	/**
	 * Set true when a friend-list reply has two characters or fewer, for example "[]", meaning no
	 * further page came back.
	 */
	boolean loadingMore = false;
	/**
	 * Last row index handed to each adapter's getView, used with setSelection after a new page so
	 * the rebuilt list returns near where it was scrolled.
	 */
	int pos=0,searchpos=0;
	/**
	 * Row index in arrayfriend of the most recent Invite tap in the friends list, removed by
	 * responseofrequest when the reply is not Pending.
	 */
	int position1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_new);
		// Preferences supply the "umId" sent as visitor and requester and compared against rows to
		// spot the viewer's own entry.
		preferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		// init must run after setContentView because it looks up views in that layout.
		init();
		friend.setOnClickListener(this);
		request.setOnClickListener(this);
		back.setOnClickListener(this);

		Intent i = getIntent();
		// The launching intent must carry extras, since getExtras() is dereferenced directly; name
		// is only used in log output here.
		id = i.getExtras().getString("id");
		name = i.getExtras().getString("name");
		// The loader is initialised before any adapter can call displayImage; the options fall
		// back to the launcher icon for an empty URI and cache in memory and on disk.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).build();

		search_ed.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is acted on; with an empty query handled stays
				// false, so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					Log.d("System out", "in action if" + search_ed.getText().toString().length());
				
					// An empty query goes back to the friend list
					if (search_ed.getText().toString().length() == 0) {
						Log.d("System out", "in if in search");
						flist.setVisibility(View.VISIBLE);
						flist1.setVisibility(View.GONE);
						friends();
						
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					} else {
						flist.setVisibility(View.GONE);
						flist1.setVisibility(View.VISIBLE);
						// Resetting to 0 makes searchFriend send page 1, which also makes
						// responseofSearch clear the previous results.
						counter1 = 0;
						searchFriend();
						handled = true;
					}
				}
				return handled;
			}
		});
		// First load: counter goes from 0 to 1, so page 1 of the friend list is requested.
		friends();
	}
	
	
	/**
	 * counter1 is advanced only when a network connection is found, so a failed attempt repeats
	 * the same page next time.
	 */
	private void searchFriend() {
		if (IsNetworkConnection.checkNetworkConnection(FriendsNewActivity.this)) {
			counter1++;
			// The query text is URL-encoded with Uri.encode before being placed in the URL.
			String url = Constants.SERVER_URL + "action=searchfriends&searchQ="+ Uri.encode(search_ed.getText().toString()) + "&page=1&&umId="+ preferences.getString("umId", "") + "&page="+ counter1;
			Constants.load = 0;
			new post_async(FriendsNewActivity.this, "searchfriend").execute(url);
		} else {
			Toast.makeText(FriendsNewActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
		
	}


	/**
	 * Turns a JSON array of users into maps under eight fixed keys and hands the whole accumulated
	 * list to a new search_adapter. A missing key throws JSONException, which is caught. Rows
	 * parsed before the failure stay in searchfriendlist, but the adapter is not rebuilt. After
	 * page 2 is appended to 10 shown rows whose last drawn index was 9, setSelection(9) keeps the
	 * view at that row.
	 */
	public void responseofSearch(String response) {

		
		try {
			
			// Page 1 replaces the results shown; later pages extend them.
			if (counter1 == 1) {
				searchfriendlist.clear();
			}
			JSONArray jarray = new JSONArray(response);

			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);

				map = new HashMap<String, String>();
				
				map.put("umId", jobj.getString("umId"));
				map.put("umFirstName", jobj.getString("umFirstName"));
				map.put("umRealName", jobj.getString("umRealName"));
				map.put("umLastName", jobj.getString("umLastName"));
				map.put("umProfilePic", jobj.getString("umProfilePic"));
				map.put("usStatusText", jobj.getString("usStatusText"));
				map.put("reqStatus", jobj.getString("reqStatus"));
				map.put("ufId", jobj.getString("ufId"));
				searchfriendlist.add(map);
			}

			Log.d("System out", "friend array size" + searchfriendlist.size());
			adapter = new search_adapter(FriendsNewActivity.this, searchfriendlist);
			flist1.setAdapter(adapter);
			flist1.setSelection(searchpos);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Both XListViews enable load-more and share this activity as listener. The two row lists and
	 * mHandler are created here, before any response or refresh can use them.
	 */
	private void init() {
		
		back = (TextView) findViewById(R.id.back);
		headertext = (TextView) findViewById(R.id.header_text);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.INVISIBLE);
		headertext.setText("Friends");
		search_ed = (EditText) findViewById(R.id.search);
		friendrequest = (LinearLayout) findViewById(R.id.friendrequest);
		friend = (TextView) findViewById(R.id.friend);
		request = (TextView) findViewById(R.id.request);
		flist = (XListView) findViewById(R.id.flist);
		flist.setPullLoadEnable(true);
		flist.setXListViewListener(this);
		flist1 = (XListView) findViewById(R.id.flist1);
		flist1.setPullLoadEnable(true);
		flist1.setXListViewListener(this);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		arrayfriend = new ArrayList<Friendslist>();
		arrayfriendrequestlist = new ArrayList<FriendsRequestlist>();
		mHandler = new Handler();
		

	}

	/**
	 * The checks are separate ifs on view identity, so only the branch for the tapped view runs.
	 */
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
		if (v == friend) {
			// Showing the search bar marks the Friends tab; onRefresh and onLoadMore treat a GONE
			// search bar as the Requests tab.
			search_ll.setVisibility(View.VISIBLE);
			friendrequest.setBackgroundResource(R.drawable.left_selection);
			friend.setTextColor(Color.parseColor("#ffffff"));
			request.setTextColor(Color.parseColor("#007AFF"));
			// Resetting counter before friends() makes it fetch page 1 and replace the rows.
			counter = 0;
			friends();
		}
		if (v == request) {
			search_ll.setVisibility(View.GONE);
			friendrequest.setBackgroundResource(R.drawable.right_selection);
			request.setTextColor(Color.parseColor("#ffffff"));
			friend.setTextColor(Color.parseColor("#007AFF"));
			friendsrequest();
		}
	}

	/**
	 * Asks for the requests of the shown profile (id); there is no page parameter, so each call
	 * fetches the full list.
	 */
	private void friendsrequest() {
		if (IsNetworkConnection.checkNetworkConnection(FriendsNewActivity.this)) {

			String url = Constants.SERVER_URL + "action=getfriendrequestlist&umId=" + id;
			Constants.load = 0;
			new post_async(FriendsNewActivity.this, "friendsrequest").execute(url);
		} else {
			Toast.makeText(FriendsNewActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
	}

	private void friends() {
		counter++;
		if (IsNetworkConnection.checkNetworkConnection(FriendsNewActivity.this)) {

			// id names the profile being listed and visitorId the umId stored in preferences; the
			// page is the counter just incremented.
			String url = Constants.SERVER_URL + "action=getprofilefriendlist&umId=" + id + "&visitorId="+ preferences.getString("umId", "") + "&page=" + counter;
			Constants.load = 0;
			new post_async(FriendsNewActivity.this, "friends").execute(url);
		} else {
			Toast.makeText(FriendsNewActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Always clears the request list first, so refresh and load-more both replace it rather than
	 * append. Rows whose ufStatus equals "Rejected", ignoring case, are skipped. The resulting
	 * adapter is set on flist, replacing the friends adapter on the shared list.
	 */
	public void responseOffriendsrequest(String response) {
		arrayfriendrequestlist.clear();
		Log.d("System out", "friend list" + response);
		try {
			JSONArray jarray = new JSONArray(response);

			for (int i = 0; i < jarray.length(); i++) {
				friendrequestlist = new FriendsRequestlist();
				JSONObject jobj = jarray.getJSONObject(i);

				friendrequestlist.setUfId(jobj.getString("ufId"));
				friendrequestlist.setUfFriendId(jobj.getString("ufFriendId"));
				friendrequestlist.setfFirstName(jobj.getString("fFirstName"));
				friendrequestlist.setfProfilePic(jobj.getString("fProfilePic"));
				friendrequestlist.setUfStatus(jobj.getString("ufStatus"));
				friendrequestlist.setUfStatus(jobj.getString("ufStatus"));
				friendrequestlist.setUmFirstName(jobj.getString("umFirstName"));
				friendrequestlist.setUmProfilePic(jobj.getString("umProfilePic"));
				if (!jobj.getString("ufStatus").equalsIgnoreCase("Rejected")) {
					arrayfriendrequestlist.add(friendrequestlist);
				}
			}

			Log.d("System out", "friend array size" + arrayfriend.size());
			radapter = new request_adapter(FriendsNewActivity.this, arrayfriendrequestlist);
			flist.setAdapter(radapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds Friendslist rows from one page of the friend list. A reply such as "[]" leaves the
	 * shown rows unchanged. A null result throws on length() and is caught by the general handler.
	 */
	public void responseOffriends(String result) {
		Log.d("System out", "friend list" + result);
		try {
			if(result.length() > 2 ){
				loadingMore = false;
				JSONArray jarray = new JSONArray(result);
				// Page 1 replaces the rows shown; later pages extend them.
				if (counter == 1) {
					arrayfriend.clear();
				}

				for (int i = 0; i < jarray.length(); i++) {
					friendlist = new Friendslist();
					JSONObject jobj = jarray.getJSONObject(i);

					friendlist.setUfId(jobj.getString("ufId"));
					String name1 = jobj.getString("fFirstName");
					Log.d("System out", "name" + name1 + " " + name);
					// When the pair's friend side is the profile owner, the friend is on the other side
					if (jobj.getString("ufFriendId").equals(id) || name1.equalsIgnoreCase("")) {
						Log.d("System out", "in if");
						friendlist.setUfFriendId(jobj.getString("ufUmId"));
						friendlist.setfFirstName(jobj.getString("friendFirstName"));
						friendlist.setfProfilePic(jobj.getString("umProfilePic"));
					} else {
						Log.d("System out", "in else");
						friendlist.setUfFriendId(jobj.getString("ufFriendId"));
						friendlist.setfFirstName(jobj.getString("fFirstName"));
						friendlist.setfProfilePic(jobj.getString("fProfilePic"));
					}
					friendlist.setUfStatus(jobj.getString("ufStatus"));
					// isfriend decides which button friends_adapter shows for this row.
					friendlist.setIsfriend(jobj.getString("isfriend"));
					arrayfriend.add(friendlist);
				}

				
				Log.d("System out", "friend array size" + arrayfriend.size());
				fadapter = new friends_adapter(FriendsNewActivity.this,arrayfriend);
				// A new adapter is built on every page, so setSelection(pos) is needed to return
				// to the last drawn row instead of the top.
				flist.setAdapter(fadapter);
				Log.d("System out", "last postion of friend list....................."+pos);
				flist.setSelection(pos);
			}else{
				loadingMore = true;
			}

		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			Toast.makeText(FriendsNewActivity.this, "Could not post image due to insufficient storage memory", 3000).show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}

	/**
	 * Renders friend rows with a name, a picture and a button whose meaning depends on the row.
	 * Each call inflates a fresh row view. getItem and getItemId return fixed values, so callers
	 * must index arrayfriend directly.
	 */
	public class friends_adapter extends BaseAdapter {
		Activity activity;
		ArrayList<Friendslist> arrayfriend;
		Friendslist friendlist;

		public friends_adapter(Activity activity, ArrayList<Friendslist> friends) {
			this.activity = activity;
			arrayfriend = friends;

		}

		@Override
		public int getCount() {
			return arrayfriend.size();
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
			Log.d("System out", "friend array size in getview" + arrayfriend.size());
			View v;
			// Records the row being drawn; responseOffriends reads this as the scroll target after
			// the next page.
			pos = position;
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.friends_adapter, null);
			friendlist = arrayfriend.get(position);

			Log.d("System out", "friend position" + position);
			final ImageView userimg = (ImageView) v.findViewById(R.id.userimg);
			final TextView name = (TextView) v.findViewById(R.id.username);
			final Button unfriend = (Button) v.findViewById(R.id.unfriends_btn);
			// No button is shown on a row whose friend id is the viewer's own umId. Otherwise
			// "Accepted" gives Unfriend, "Pending" gives a label with no click action, and any
			// other value gives Invite.
			if (arrayfriend.get(position).getUfFriendId().equalsIgnoreCase(preferences.getString("umId", ""))) {
				Log.d("System out", "in same");

				unfriend.setVisibility(View.INVISIBLE);
			} else if (arrayfriend.get(position).getIsfriend().equalsIgnoreCase("Accepted")) {
				Log.d("System out", "in unfriend");
				unfriend.setText("Unfriend");
				unfriend.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
						builder1.setMessage("Are you sure you want to unfriend?");
						builder1.setCancelable(true);
						builder1.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									// The row is removed locally as soon as the request is
									// started, without waiting for responseofunfriend.
									public void onClick(DialogInterface dialog, int id) {
										unfriendFlag = 1;
										if (IsNetworkConnection.checkNetworkConnection(FriendsNewActivity.this)) {

											// The ufId is read into the URL before
											// remove(position) shifts the later rows down one
											// index.
											String json = Constants.SERVER_URL
													+ "action=unpairfriend&ufId="
													+ arrayfriend.get(position).getUfId();

											new post_async(FriendsNewActivity.this, "unfriend").execute(json);
											arrayfriend.remove(position);
											fadapter.notifyDataSetChanged();

										} else {
											Toast.makeText(FriendsNewActivity.this, "No network", Toast.LENGTH_LONG).show();
										}
									}
								});
						builder1.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
				});
			} else if (arrayfriend.get(position).getIsfriend().equalsIgnoreCase("Pending")) {
				Log.d("System out", "in in invite");
				unfriend.setText("Request sent");
				unfriend.setBackgroundResource(R.drawable.red_btn1);
			} else {
				Log.d("System out", "in in invite");
				unfriend.setText("Invite");
				unfriend.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (IsNetworkConnection.checkNetworkConnection(FriendsNewActivity.this)) {
							// The payload is a one-element JSON array pairing the viewer as ufUmId
							// with this row's friend as ufFriendId.
							String json = "[{\"ufUmId\":\""
									+ preferences.getString("umId", "")
									+ "\",\"ufFriendId\":\""
									+ arrayfriend.get(position).getUfFriendId()
									+ "\"}]";
							// Saved so that responseofrequest knows which row to drop once the
							// server replies.
							position1 = position;
							String url = Constants.SERVER_URL + "action=insertfriends&json="
									+ json;

							new post_async(FriendsNewActivity.this, "sendrequest")
									.execute(url);
						} else {
							Toast.makeText(FriendsNewActivity.this, "No network", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			name.setText(friendlist.getfFirstName());

			String url;
			try {
				url = Constants.SERVER_IMAGE_URL
						+ friendlist.getUfFriendId()
						+ "/profilepic/"
						+ friendlist.getfProfilePic()
						+ "&w=120&h=160";
				// The picture URL combines the friend id, the stored file name and a fixed 120 by
				// 160 size.
				imageLoader.displayImage(url, userimg, options);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				Toast.makeText(FriendsNewActivity.this,
						"error for  insufficient storage memory", 3000)
						.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The friend's numeric id is stored as the view id so the click handler can read it
			// back. A non-numeric id makes parseInt throw here, outside the try above.
			v.setId(Integer.parseInt(friendlist.getUfFriendId()));
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens ProfileNewActivity with the tapped friend's id as the "id" extra.
					Intent i = new Intent(FriendsNewActivity.this,ProfileNewActivity.class);
					i.putExtra("id",String.valueOf(v.getId()));
					startActivity(i);
				}
			});

			return v;
		}

	}

	/**
	 * Renders request rows with the requester's name and picture. Only the name view is given a
	 * click action, which opens that user's profile.
	 */
	public class request_adapter extends BaseAdapter {
		Activity activity;
		ArrayList<FriendsRequestlist> arrayfriendrequestlist;
		FriendsRequestlist friendlistrequest;

		public request_adapter(Activity activity, ArrayList<FriendsRequestlist> requests) {
			this.activity = activity;
			arrayfriendrequestlist = requests;

		}

		@Override
		public int getCount() {
			return arrayfriendrequestlist.size();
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
			View v;
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.request_adapter, null);
			friendlistrequest = arrayfriendrequestlist.get(position);

			final ImageView userimg = (ImageView) v.findViewById(R.id.userimg);
			final TextView username = (TextView) v.findViewById(R.id.username);
			final Button confrim_btn = (Button) v.findViewById(R.id.confrim_btn);
			final Button remove_btn = (Button) v.findViewById(R.id.remove_btn);
			username.setText(friendlistrequest.getUmFirstName());

			String url;
			try {
				// The picture path uses ufFriendId with umProfilePic, while the name shown comes
				// from umFirstName.
				url = Constants.SERVER_IMAGE_URL
						+ friendlistrequest.getUfFriendId()
						+ "/profilepic/"
						+ friendlistrequest.getUmProfilePic()
						+ "&w=120&h=160";
				imageLoader.displayImage(url, userimg, options);
				
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				Toast.makeText(FriendsNewActivity.this,
						"error for  insufficient storage memory", 3000)
						.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The id is stored on the name view, not the row, because only that view is clickable
			// here.
			username.setId(Integer.parseInt(friendlistrequest.getUfFriendId()));
			username.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(FriendsNewActivity.this,ProfileNewActivity.class);
					i.putExtra("id",String.valueOf(v.getId()));
					startActivity(i);
				}
			});

			return v;
		}

	}

	/**
	 * Renders search results from the map rows built by responseofSearch. reqStatus picks the same
	 * Unfriend, Request sent or Invite button as the friends list, but without hiding the viewer's
	 * own row.
	 */
	public class search_adapter extends BaseAdapter {
		Activity activity;
		ArrayList<HashMap<String, String>> searchfriendlist;

		public search_adapter(Activity activity, ArrayList<HashMap<String, String>> friends) {
			this.activity = activity;
			searchfriendlist = friends;

		}

		@Override
		public int getCount() {
			return searchfriendlist.size();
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
			View v;
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.friends_adapter, null);
			// Records the row being drawn so responseofSearch can scroll back to it after the next
			// page.
			searchpos = position;
			Log.d("System out", "friend position" + position);
			final ImageView userimg = (ImageView) v.findViewById(R.id.userimg);
			final TextView name = (TextView) v.findViewById(R.id.username);
			final Button unfriend = (Button) v.findViewById(R.id.unfriends_btn);
			if (searchfriendlist.get(position).get("reqStatus").equalsIgnoreCase("Accepted")) {

				unfriend.setBackgroundResource(R.drawable.ivite_btn);
				unfriend.setText("Unfriend");
				unfriend.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
						builder1.setMessage("Are you sure you want to unfriend?");
						builder1.setCancelable(true);
						builder1.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										unfriendFlag = 1;
										if (IsNetworkConnection.checkNetworkConnection(FriendsNewActivity.this)) {

											String json = Constants.SERVER_URL
													+ "action=unpairfriend&ufId="
													+ searchfriendlist.get(position).get("ufId");
											// The unpair request is built from the ufId key, and
											// the row is then removed and the list redrawn
											// straight away.
											new post_async(FriendsNewActivity.this, "unfriend").execute(json);
											searchfriendlist.remove(position);
											adapter.notifyDataSetChanged();

										} else {
											Toast.makeText(FriendsNewActivity.this, "No network", Toast.LENGTH_LONG).show();
										}
									}
								});
						builder1.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});

						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
				});
			} else if (searchfriendlist.get(position).get("reqStatus").equalsIgnoreCase("Pending")) {

				unfriend.setBackgroundResource(R.drawable.red_btn1);
				unfriend.setText("Request sent");
			} else {
				unfriend.setBackgroundResource(R.drawable.ivite_btn);
				unfriend.setText("Invite");

				unfriend.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (IsNetworkConnection.checkNetworkConnection(FriendsNewActivity.this)) {

							// The invited user is the result's umId, and the button switches to
							// Request sent as soon as the request is sent, before any reply
							// arrives.
							String json = "[{\"ufUmId\":\"" + preferences.getString("umId", "") + "\",\"ufFriendId\":\"" + searchfriendlist.get(position).get("umId") + "\"}]";
							unfriend.setBackgroundResource(R.drawable.red_btn1);
							unfriend.setText("Request sent");
							String url = Constants.SERVER_URL
									+ "action=insertfriends&json="
									+ json;
							
							new post_async(FriendsNewActivity.this, "sendrequest").execute(url);
						} else {
							Toast.makeText(FriendsNewActivity.this, "No network", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			name.setText(searchfriendlist.get(position).get("umFirstName"));

			String url;
			try {
				url = Constants.SERVER_IMAGE_URL
						+ searchfriendlist.get(position).get("umId")
						+ "/profilepic/"
						+ searchfriendlist.get(position).get("umProfilePic")
						+ "&w=120&h=160";
				imageLoader.displayImage(url, userimg, options);
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				Toast.makeText(FriendsNewActivity.this,
						"error for  insufficient storage memory", 3000)
						.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// umId must be numeric for parseInt; it becomes the profile id passed on click.
			v.setId(Integer.parseInt(searchfriendlist.get(position).get("umId")));
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(FriendsNewActivity.this,ProfileNewActivity.class);
					i.putExtra("id",String.valueOf(v.getId()));
					startActivity(i);
				}
			});

			return v;
		}

	}

	/**
	 * Parses the reply to an unfriend request and reads its first element. An empty or malformed
	 * array is caught and only logged; the row was already removed when the request was sent.
	 */
	public void responseofunfriend(String response) {
		Log.d("System out", "response of request" + response);
		try {
			JSONArray jarray = new JSONArray(response);
			JSONObject jobj = jarray.getJSONObject(0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Reads status from the first element of the reply. A status containing "Pending" only shows a
	 * toast. Any other status removes the arrayfriend row saved in position1 and redraws the
	 * friends list.
	 */
	public void responseofrequest(String response) {

		try {

			JSONArray jarray = new JSONArray(response);
			JSONObject jobj = jarray.getJSONObject(0);
			
			
			String status = jobj.getString("status");
			if (status.contains("Pending")) {
				Toast.makeText(FriendsNewActivity.this, "Request for this friend is still Pending", 3000).show();
			} else {
				arrayfriend.remove(position1);
				fadapter.notifyDataSetChanged();
				
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Log.d("System out", "response of send request" + response);
	}
	
	
	
	
	/**
	 * Created in init on the thread running onCreate, so the delayed refresh work runs on that
	 * same thread.
	 */
	Handler mHandler;

	/**
	 * After a 2000 ms delay, reloads whichever content is showing: the requests tab when the
	 * search bar is GONE, the search results when flist1 is visible, otherwise the friend list.
	 * onLoad is called right after the request starts, not when its reply arrives.
	 */
	@Override
	public void onRefresh() {
		// A refresh asks for page 1 again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The search bar is hidden on the Requests tab, so a pull there reloads the requests.
				if(search_ll.getVisibility() == View.GONE){
					friendsrequest();
				}else if(flist1.getVisibility() == View.VISIBLE){
					Log.d("System out", "in refresh search");
					// Resetting the page counter makes the next request fetch page 1, which clears
					// the old rows in the response handler.
					counter1 = 0;
					searchFriend();
				}
				else{
					counter = 0;
					friends();
				}
				
				
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Same three-way choice as onRefresh, but without resetting the counters, so search and
	 * friends ask for the next page; the requests tab reloads its full list.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(search_ll.getVisibility() == View.GONE){
					friendsrequest();
				}else if(flist1.getVisibility() == View.VISIBLE){
					Log.d("System out", "in load more search");
					searchFriend();
				}
				else{
					friends();
				}
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Stops the refresh and load-more indicators on flist1 while search results are visible,
	 * otherwise on flist, and sets its refresh-time label.
	 */
	private void onLoad() {
		if(flist1.getVisibility() == View.VISIBLE){
			Log.d("System out", "in load  search");
			flist1.stopRefresh();
			flist1.stopLoadMore();
			flist1.setRefreshTime("Loading");
		}
		else{
			flist.stopRefresh();
			flist.stopLoadMore();
			flist.setRefreshTime("Loading");
		}
		
		
	}
}
