/*
 * Shows notifications for the user whose umId is stored in preferences, in a pull-to-refresh list
 * with a rotating advert banner above it. onCreate wires the views through init, starts the banner
 * timer and calls getdata, which requests one numbered page through post_async.
 * responseofgetnotification parses a returned JSON array into mapArray, the list that
 * notification_adapter renders. Refresh and load-more reset or advance counter before calling
 * getdata. A banner tap logs the click, and responseofgetadvertisehorlog then resumes rotation and
 * opens the advert URL.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.GoogleAnalyticsApp;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.SlideHolder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	SlideHolder slider;
	Button list, search;
	TextView headertext;
	private SharedPreferences preferance;
	private SharedPreferences.Editor editor;
	notification_adapter adapter;
	ArrayList<HashMap<String, String>> mapArray;
	HashMap<String, String> map;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * counter holds the last page number requested; unreadCount sets how many leading rows are
	 * drawn bold.
	 */
	int counter = 0, unreadCount;
	/**
	 * Runs the delayed refresh and load-more work, apart from handler, which drives the banner.
	 */
	private Handler mHandler;

	private XListView notification_list;
	TextView notcount;
	/**
	 * pos is the position of the row getView built most recently and is restored after each
	 * reload; adpos is the banner index last tapped, read back when the log response arrives.
	 */
	int pos = 0, adpos = 0;
	/**
	 * Set true when a page comes back empty and false once rows are appended; onLoad branches on
	 * it.
	 */
	boolean loadingMore = false;
	/**
	 * handler and runnable rotate the banner; runnable reposts itself, is paused on a banner tap
	 * and is removed in onDestroy.
	 */
	Handler handler;
	Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		preferance = getSharedPreferences(Constants.PREF,
				Context.MODE_PRIVATE);
		editor = preferance.edit();
		init();

		// Get tracker.
		Tracker t = ((GoogleAnalyticsApp) getApplicationContext())
				.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("Notification");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// The count is reset and committed each time the screen opens, so the check just below
		// takes the hidden branch here.
		Constants.NOT_COUNT = "0";
		editor.putString("newcount", "0");
		editor.commit();

		if (preferance
				.getString("newcount", "")
				.equalsIgnoreCase("0")) {
			notcount.setVisibility(View.INVISIBLE);
		} else {
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
		}

		Log.d("System out", "add image length " + Constants.addarray.size());

		final Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
		// The banner, its click handler and the log response all index the same Constants.addarray
		// by position.
		Banner_adapter adapter = new Banner_adapter(this, Constants.addarray);
		gallery1.setAdapter(adapter);

		handler = new Handler();
		// rotate the banner every 10 seconds
		runnable = new Runnable() {
			@Override
			public void run() {
				// At the last item the banner wraps to item 0. With nothing selected,
				// getSelectedItemPosition returns -1, so an empty gallery also lands in this
				// branch.
				if (gallery1.getSelectedItemPosition() == (gallery1.getCount() - 1)) {
					gallery1.setSelection(0);
				} else {
					gallery1.setSelection(gallery1.getSelectedItemPosition() + 1);
				}
				handler.postDelayed(this, 10000L);
			}
		};
		handler.postDelayed(runnable, 10000L);

		gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Offline taps only show a toast, and rotation keeps running.
				if (IsNetworkConnection.checkNetworkConnection(NotificationActivity.this)) {

					// Builds a one-element JSON array by concatenation that logs the advert id,
					// type Small, source, user id, current header title, advert URL and title.
					String data = "[{\"logAdvertId\":\""
							+ Constants.addarray.get(position)
									.get("advertisementId")
							+ "\",\"logAdvertType\":\"Small\",\"logSource\":\"Android\","
							+ "\"logUmId\":\""
							+ preferance.getString("umId", "")
							+ "\",\"logScreen\":\""
							+ headertext.getText().toString()
							+ "\",\"logURL\":\""
							+ Constants.addarray.get(position).get(
									"advertHorrURL")
							+ "\",\"logAdvertTitle\":\""
							+ Constants.addarray.get(position).get(
									"advertisementTitle") + "\"}]";
					// Rotation stays paused until responseofgetadvertisehorlog posts runnable
					// again.
					handler.removeCallbacks(runnable);
					adpos = position;
					Log.d("System out", "json " + data);
					String url = Constants.SERVER_URL + "action=LogAdverts";
					Constants.load=0;
					new post_async(NotificationActivity.this,
							"logAdvertshor").execute(url, data);
				} else {
					Toast.makeText(NotificationActivity.this, "No network",
							Toast.LENGTH_LONG).show();

				}
			}
		});

		// counter starts at 0, so this first call requests page 1.
		getdata();
		// configure to initialize image loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Rows whose image URI is empty show default_user; loaded images are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_user)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().init(config);

		list.setOnClickListener(this);
	}

	/**
	 * Restarts banner rotation at once and opens the tapped advert's URL with an ACTION_VIEW
	 * intent; the result is only logged. It relies on adpos from the last banner tap.
	 */
	public void responseofgetadvertisehorlog(String result) {
		handler.post(runnable);
		Log.d("System out", "response get horizontal advertise log" + result);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(Constants.addarray.get(adpos).get(
						"advertHorrURL")));
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(NotificationActivity.this).reportActivityStart(this);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(NotificationActivity.this).reportActivityStop(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner rotation reposts itself; it ends with the screen.
		handler.removeCallbacks(runnable);
	}

	// get notification list
	private void getdata() {
		// Offline, only a toast is shown and counter is not advanced.
		if (IsNetworkConnection.checkNetworkConnection(NotificationActivity.this)) {
			// The counter moves before the URL is built, so the first request asks for page 1.
			// Load-more advances it, and a refresh sets it back to 0 first.
			counter++;
			String url = Constants.SERVER_URL
					+ "action=getNotifications&umId="
					+ preferance
							.getString("umId", "")
					+ "&page=" + counter;
			Log.d("System out", "speedway url" + url);
			new post_async(NotificationActivity.this, "").execute(url);

		} else {
			Toast.makeText(NotificationActivity.this, "No network",
					Toast.LENGTH_LONG).show();

		}
	}

	// response of get Notification
	public void responseofgetnotification(String result) {
		Log.d("System out", "notification list" + result);
		try {
			// An empty array "[]" has length 2, so it and any shorter reply take the else branch,
			// which treats the list as exhausted.
			if (result.length() > 2) {

				// Every key is read with getString, so a row missing any key throws and ends the
				// loop. Only the rows before it stay appended. Page 1 replaces the rows shown.
				JSONArray jarray = new JSONArray(result);
				if (counter == 1) {
					mapArray.clear();
				}
				for (int i = 0; i < jarray.length(); i++) {
					map = new HashMap<String, String>();
					JSONObject jobj = jarray.getJSONObject(i);
					map.put("umProfilePic", jobj
							.getString("umProfilePic"));
					map.put("notiContentId", jobj
							.getString("notiContentId"));
					map.put("notiMessage", jobj
							.getString("notiMessage"));
					map.put("notiContentType", jobj
							.getString("notiContentType"));
					map.put("notiCreatedDate", jobj
							.getString("notiCreatedDate"));
					map.put("mintuesago",
							jobj.getString("mintuesago"));
					map.put("usStatusPhoto",
							jobj.getString("usStatusPhoto"));
					map.put("usType",
							jobj.getString("usType"));
					map.put("umId",
							jobj.getString("umId"));
					map.put("usUmId",
							jobj.getString("usUmId"));
					map.put("notiId",
							jobj.getString("notiId"));
					map.put("sharedByUserId",
							jobj.getString("sharedByUserId"));

					mapArray.add(map);
				}
				loadingMore = false;
				// A new adapter is built over the same mapArray each time, and the list scrolls
				// back to pos.
				adapter = new notification_adapter(NotificationActivity.this, mapArray);
				notification_list.setAdapter(adapter);
				notification_list.setSelection(pos);

			} else {
				// Scrolls back three rows from the last visible one, for example from 20 to 17,
				// and ends the loading footer.
				notification_list.setSelection(notification_list
						.getLastVisiblePosition() - 3);
				loadingMore = true;
				notification_list.stopLoaddata();
				Log.d("System out", "in else" + loadingMore);
			}

		} catch (Exception e) {
			// A parse failure skips the adapter rebuild and the loadingMore reset above.
			e.printStackTrace();
		}
	}

	// notification_adapter
	public class notification_adapter extends BaseAdapter {

		LayoutInflater inflator;
		Activity activity;

		/**
		 * When built in responseofgetnotification this is the activity's own mapArray object, so
		 * rows appended there are counted here.
		 */
		ArrayList<HashMap<String, String>> mapArray;

		public notification_adapter(Activity activity,
				ArrayList<HashMap<String, String>> mapArray) {

			this.activity = activity;
			this.mapArray = mapArray;

		}

		public int getCount() {

			return mapArray.size();
		}

		/**
		 * getItem returns null and getItemId returns 0 for every row; rows are read from mapArray
		 * by position instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView, fills the icons, message
		 * and relative time, and binds a click. It also records position in pos.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			pos = position;
			inflator = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.notification_adapter, null);

			ImageView user_img = (ImageView) v.findViewById(R.id.user_img);
			TextView text = (TextView) v.findViewById(R.id.text);
			TextView time = (TextView) v.findViewById(R.id.time);
			ImageView status_img = (ImageView) v.findViewById(R.id.status_img);
			ImageView image_play = (ImageView) v
					.findViewById(R.id.image_play1);
			// Only video updates show the play overlay.
			if (mapArray.get(position).get("usType")
					.equalsIgnoreCase("Video")) {
				image_play.setVisibility(View.VISIBLE);
			}

			// Friend requests (FR) get the add-user icon; otherwise an empty usStatusPhoto hides
			// the status image.
			if (mapArray.get(position).get("notiContentType")
					.equalsIgnoreCase("FR")) {
				status_img.setImageResource(R.drawable.add_user_icon);
			} else {
				if (mapArray.get(position).get("usStatusPhoto")
						.equalsIgnoreCase("")) {
					status_img.setVisibility(View.INVISIBLE);
				} else {
					// The image owner id is usUmId when sharedByUserId is empty, else
					// sharedByUserId. Vehicle photos live under owner/Vehicle/, all others under
					// Mygarage/owner/, each URL ending in &h=200.
					if(mapArray.get(position).get("sharedByUserId")
					.equalsIgnoreCase("")){
						status_img.setVisibility(View.VISIBLE);
						if (mapArray.get(position).get("usType")
								.equalsIgnoreCase("Vehicle")) {
							String url = Constants.SERVER_IMAGE_URL
									+ mapArray.get(position).get(
											"usUmId")
									+ "/Vehicle/"
									+ mapArray.get(position).get(
											"usStatusPhoto")
									+ "&h=200";
			
							Log.d("System out", "vehicle image" + url);
							imageLoader.displayImage(url, status_img,
									options);
						}else if (mapArray.get(position).get("usType")
								.equalsIgnoreCase("Video")) {
							// A video's thumbnail is its file name with .mp4 swapped for .jpg, so
							// clip.mp4 becomes clip.jpg.
							String url = Constants.SERVER_IMAGE_URL
									+ "Mygarage/"
									+ mapArray.get(position).get(
											"usUmId")
									+ "/"
									+ mapArray.get(position).get(
											"usStatusPhoto").replace(".mp4", ".jpg")
									+ "&h=200";
			
							Log.d("System out", "vehicle image" + url);
							imageLoader.displayImage(url, status_img,
									options);
						}else {
							String url = Constants.SERVER_IMAGE_URL
									+ "Mygarage/"
									+ mapArray.get(position).get(
											"usUmId")
									+ "/"
									+ mapArray.get(position).get(
											"usStatusPhoto")
									+ "&h=200";
							Log.d("System out", "other image" + url);
							imageLoader.displayImage(url, status_img,
									options);
						}
					}else {
						if (mapArray.get(position).get("usType")
								.equalsIgnoreCase("Vehicle")) {
							String url = Constants.SERVER_IMAGE_URL
									+mapArray.get(position).get(
									"sharedByUserId")
									+ "/Vehicle/"
									+ mapArray.get(position).get(
											"usStatusPhoto")
									+ "&h=200";
			
							Log.d("System out", "vehicle image" + url);
							imageLoader.displayImage(url, status_img,
									options);
						}else if (mapArray.get(position).get("usType")
								.equalsIgnoreCase("Video")) {
							String url = Constants.SERVER_IMAGE_URL
									+ "Mygarage/"
									+mapArray.get(position).get(
									"sharedByUserId")
									+ "/"
									+ mapArray.get(position).get(
											"usStatusPhoto").replace(".mp4", ".jpg")
									+ "&h=200";
			
							Log.d("System out", "vehicle image" + url);
							imageLoader.displayImage(url, status_img,
									options);
						}else {
							String url = Constants.SERVER_IMAGE_URL
									+ "Mygarage/"
									+mapArray.get(position).get(
									"sharedByUserId")
									+ "/"
									+ mapArray.get(position).get(
											"usStatusPhoto")
									+ "&h=200";
							Log.d("System out", "other image" + url);
							imageLoader.displayImage(url, status_img,
									options);
						}
						
					}
					
				}
			}

			try {
				// The profile picture comes from umId/profilepic/; an OutOfMemoryError shows a
				// toast, and any other exception is logged under the Camera tag.
				String profileurl = Constants.SERVER_IMAGE_URL
						+ mapArray.get(position).get("umId")
						+ "/profilepic/"
						+ mapArray.get(position).get("umProfilePic")
						+ "&h=200";
				Log.d("System out", "speedway url" + profileurl);
				imageLoader.displayImage(profileurl, user_img,
						options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast toast = Toast
						.makeText(
								NotificationActivity.this,
								"Could not post image due to insufficient storage memory",
								3000);
				toast.show();
			} catch (Exception e) {
				Log.e("Camera", e.toString());
			}
			
				Log.d("System out", "not count" + unreadCount);
				// Rows with an index below unreadCount are drawn bold. With unreadCount at its
				// default 0, no row is bold.
				if (unreadCount > position) {
					text.setText(mapArray.get(position).get("notiMessage"));
					text.setTextAppearance(getApplicationContext(),
							R.style.boldText);
				}else {
					text.setText(mapArray.get(position).get("notiMessage"));
				}

			String timer;
			// mintuesago must be an integer string, or parseInt throws out of getView. Examples:
			// 45 gives 45 minutes, 150 gives 2 hours.
			int mins = Integer.parseInt(mapArray.get(position).get(
					"mintuesago"));
			if (mins < 60) {
				timer = mins + " minutes ago";
			} else if (mins >= 60 && mins < 60 * 24) {
				mins = mins / 60;
				timer = mins + " hours ago";
			} else if (mins >= 60 * 24 && mins < 60 * 24 * 30) {
				// 3000 minutes gives 3000/60 = 50, then 50/24 = 2 days.
				mins = (mins / 60) / 24;
				timer = mins + " days ago";
			} else if (mins >= 60 * 24 * 30 && mins < 60 * 24 * 30 * 12) {
				// Divides by 43200, so 50000 minutes gives 1 month.
				mins = ((mins / 30) / 60) / 24;
				timer = mins + " months ago";
			} else {
				// Divides by 518400, so 600000 minutes gives 1 year.
				mins = (((mins / 12) / 30) / 60) / 24;
				timer = mins + " years ago";
			}
			time.setText(timer);

			// ********************** Click Event ************************

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Friend requests open FriendsActivity with a notification extra; other types
					// store the notification id and content id in static Constants fields before
					// starting MySpeedwayActivity.
					if (mapArray.get(position).get("notiContentType")
							.equalsIgnoreCase("FR")) {

						Intent i = new Intent(
								NotificationActivity.this,
								FriendsActivity.class);
						i.putExtra("notification",
								"notification");
						startActivity(i);
					} else {
						Intent i = new Intent(NotificationActivity.this,
								MySpeedwayActivity.class);
						Constants.NOTIFICATION = "notification";
						Constants.NOTIFICATION_ID = mapArray.get(position).get(
								"notiId");
						Constants.NOTIFICATION_USID = mapArray.get(position)
								.get("notiContentId");
						startActivity(i);
					}
				}
			});
			return v;
		}
	}

	/**
	 * Must run first in onCreate, since later steps use these views and mapArray.
	 */
	private void init() {

		// slider
		slider = (SlideHolder) findViewById(R.id.drawer_layout);

		list = (Button) findViewById(R.id.list);
		search = (Button) findViewById(R.id.search_btn);

		// top header
		headertext = (TextView) findViewById(R.id.header_text);
		search.setVisibility(View.INVISIBLE);
		headertext.setText("Notifications");

		// Listview
		notification_list = (XListView) findViewById(R.id.notification_list);
		// Enables the load-more footer that triggers onLoadMore.
		notification_list.setPullLoadEnable(true);
		// set listview listener
		notification_list.setXListViewListener(this);

		notcount = (TextView) findViewById(R.id.notcount);

		// initialize HashMap Array
		mapArray = new ArrayList<HashMap<String, String>>();

		mHandler = new Handler();
	}

	public void onClick(View v) {

		// Only the list button is handled; it opens or closes the side drawer.
		if (v == list) {
			slider.toggle();
		}
	}

	/**
	 * Adds nothing beyond the default low-memory handling.
	 */
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * XListview Refresh Listener
	 */
	public void onRefresh() {
		// Refresh and load-more both wait 2000 ms, then request a page and call onLoad: refresh
		// asks for page 1 again, load-more for the next page. onLoad uses loadingMore to decide
		// how the loading state ends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resetting to 0 makes getdata request page 1, and that reply then clears the rows
				// already shown.
				counter = 0;
				getdata();
				onLoad();
			}
		}, 2000);
	}

	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// counter is not reset here, so the next page number is requested.
				getdata();
				onLoad();

			}
		}, 2000);
	}

	// hide load more text when shows
	private void onLoad() {

		// loadingMore holds whatever the most recently handled response set. While it is false,
		// the refresh and load-more indicators stop and the refresh label reads Loading.
		if (!loadingMore) {
			notification_list.stopRefresh();
			notification_list.stopLoadMore();
			notification_list.setRefreshTime("Loading");
		} else {
			Log.d("System out", "in hide load txt");
			mHandler.removeCallbacks(runnable);
			notification_list.stopLoaddata();
		}
	}

	/**
	 * Closes the drawer if it is open, then syncs this screen's badge and the static badge views
	 * in Constants with the newcount preference.
	 */
	protected void onRestart() {
		super.onRestart();
		if (slider.isOpened()) {
			slider.toggle();

		}
		Log.d("System out", "not count" + Constants.NOT_COUNT);

		if (preferance
				.getString("newcount", "")
				.equalsIgnoreCase("0")) {
			Log.d("System out", "in if" + Constants.NOT_COUNT);
			notcount.setVisibility(View.INVISIBLE);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);
		} else {
			
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
			Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(preferance.getString("newcount", ""));
		}
	}

	@Override
	protected void onResume() {
		// Applies the same badge sync as onRestart on every resume, so a count changed elsewhere
		// shows here.
		super.onResume();
		if (preferance
				.getString("newcount", "")
				.equalsIgnoreCase("0")) {
			Log.d("System out", "in if" + Constants.NOT_COUNT);
			notcount.setVisibility(View.INVISIBLE);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);
		} else {
			
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
			Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(preferance.getString("newcount", ""));
		}
		
	}
}
