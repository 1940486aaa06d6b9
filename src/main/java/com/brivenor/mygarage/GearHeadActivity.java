/*
 * Shows a paged list of other users fetched from the server, above a banner gallery that rotates
 * on its own. gearhead() advances the page counter and starts a post_async request.
 * responseofgearhead appends the parsed users to gearheadlist and rebuilds the adapter, whose rows
 * either open a profile or send a friend request, which responseofacceptfrequest confirms by
 * removing the row. Tapping a banner pauses the rotation and logs the tap, and
 * responseofgetadvertisehorlog resumes it and opens the advert's link. The unread badge mirrors
 * the "newcount" preference in onCreate, onRestart and onResume.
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

import com.brivenor.mygarage.data.FriendsRequestlist;
import com.brivenor.mygarage.data.Friendslist;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.GoogleAnalyticsApp;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.SlideHolder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class GearHeadActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener  {
	SlideHolder slider;
	Button list, search;
	TextView headertext, back, request, friend;
	private XListView gearhead;
	friends_adapter fadapter;
	private boolean flag_search = false;
	SharedPreferences preferences;
	String from;
	Friendslist friendlist;
	HashMap<String, String> map;
	/**
	 * Grows across pages and is never cleared, so each response adds to the rows already shown.
	 */
	ArrayList<HashMap<String, String>> gearheadlist = new ArrayList<HashMap<String, String>>();
	ArrayList<Friendslist> final_searchList;
	FriendsRequestlist friendrequestlist;
	int index = 0;
	TextView notcount;
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private Handler mHandler;
	/**
	 * Last page requested; it starts at 0, so the first request asks for page=1.
	 */
	int counter=0;
	/**
	 * Set by getView to the last row it built, then used to keep the list near that row when the
	 * adapter is rebuilt.
	 */
	int pos = 0;
	/**
	 * Row index of the last friend request sent, read back by responseofacceptfrequest.
	 */
	int rmpos=0;
	/**
	 * Index of the tapped banner, read back when the advert log reply arrives.
	 */
	int adpos=0;
    Handler handler;
    Runnable runnable;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gear_heads);

		preferences = getSharedPreferences(Constants.PREF,
				Context.MODE_PRIVATE);

		init();

		 Tracker t = ((GoogleAnalyticsApp) getApplicationContext()).getTracker(
			        GoogleAnalyticsApp.TrackerName.APP_TRACKER);
			    // Set screen name.
			  
			    t.setScreenName("Gear Heads");

			    // Send a screen view.
			    t.send(new HitBuilders.AppViewBuilder().build());
		
		
		// Only the exact text "0" hides the badge; a missing key reads "" and shows the badge with
		// empty text.
		if (preferences.getString("newcount", "").equalsIgnoreCase("0")) {
			notcount.setVisibility(View.INVISIBLE);
		} else {
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferences.getString("newcount", ""));
		}
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		
		
		
	       Log.d("System out","add image length "+Constants.addarray.size());
	       final Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
         
	    Banner_adapter banneradpter = new Banner_adapter(this, Constants.addarray);
	       gallery1.setAdapter(banneradpter);
	    
			 handler = new Handler();
	     // auto-scrolls the banner gallery every 10 seconds
			 runnable = new Runnable() {
	       @Override
	       public void run() {
	    	   // Wraps to the first banner after the last: with 3 banners and position 2 selected,
	    	   // the next step selects 0.
	    	   if(gallery1.getSelectedItemPosition()==gallery1.getCount()-1) {
	    		   gallery1.setSelection(0);
	    		   }
	    		   else {
	    		   gallery1.setSelection(gallery1.getSelectedItemPosition()+1);
	    		   }
	         // Reposting from inside run keeps the cycle going until the callbacks are removed.
	         handler.postDelayed(this, 10000);
	       }
	     };
	
	     handler.postDelayed(runnable, 10000);
	     
	     gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	           if (IsNetworkConnection.checkNetworkConnection(GearHeadActivity.this)) {
	        		// The advert log JSON takes id, link and title from the tapped
	        		// Constants.addarray entry and takes the screen name from the header text.
	        		String  json = "[{\"logAdvertId\":\""+Constants.addarray.get(position).get("advertisementId")+"\",\"logAdvertType\":\"Small\",\"logSource\":\"Android\",\"logUmId\":\""+preferences.getString("umId", "")+"\",\"logScreen\":\""+headertext.getText().toString()+"\",\"logURL\":\""+Constants.addarray.get(position).get("advertHorrURL")+"\",\"logAdvertTitle\":\""+Constants.addarray.get(position).get("advertisementTitle")+"\"}]";
	        	 
	             
	        		// Rotation stops while the log request runs; responseofgetadvertisehorlog
	        		// restarts it.
	        		handler.removeCallbacks(runnable);
	        		adpos=position;
	             Log.d("System out","json "+json);
		    		 String url = Constants.SERVER_URL
								+ "action=LogAdverts";
	        		
			Constants.load = 0;
	        new post_async(GearHeadActivity.this,"logAdvertshor").execute(url,json);
	        }
	           else
	           {
					Toast.makeText(GearHeadActivity.this, "No network", Toast.LENGTH_LONG).show();
	           }

	         }
	     });
		
		
		
		
		gearhead();
		
		
	}
	
	public void responseofgetadvertisehorlog(String response) {
		// post runs one rotation step at once, and that step then reschedules itself every 10
		// seconds.
		handler.post(runnable);
		Log.d("System out","response get horizontal advertise log"+response);
		// Uses adpos saved at tap time, so the link matches the banner that was tapped.
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(Constants.addarray.get(adpos).get("advertHorrURL")));
		startActivity(i);
	 
		 	
	}
	 

	// Tracking
			@Override
		    protected void onStart() {
		        super.onStart();
		        GoogleAnalytics.getInstance(this).reportActivityStart(this);
		    }
		    @Override
		    protected void onStop() {
		        super.onStop();
		        GoogleAnalytics.getInstance(this).reportActivityStop(this);
		    }

		    @Override
		    protected void onDestroy() {
		        super.onDestroy();
		        // The banner rotation reposts itself; it ends with the screen.
		        handler.removeCallbacks(runnable);
		    }
	
	@Override
	protected void onResume() {
		super.onResume();
		 // Same badge rule as onCreate, also applied to the shared badge views held in Constants.
		 if (preferences.getString("newcount", "").equalsIgnoreCase("0")) {
				Log.d("System out", "in if"+Constants.NOT_COUNT);
				notcount.setVisibility(View.INVISIBLE);
				Constants.ll_noti_count.setVisibility(View.INVISIBLE);
			} else {
				notcount.setVisibility(View.VISIBLE);
				notcount.setText(preferences.getString("newcount", ""));
				Constants.ll_noti_count.setVisibility(View.VISIBLE);
				Constants.Not_count.setText(preferences.getString("newcount", ""));
			}
	}

	private void init() {

		slider = (SlideHolder) findViewById(R.id.drawer_layout);
		list = (Button) findViewById(R.id.list);
		search = (Button) findViewById(R.id.search_btn);
		search.setVisibility(View.GONE);
		headertext = (TextView) findViewById(R.id.header_text);
		back = (TextView) findViewById(R.id.back);
		headertext.setText("Gear Heads");
		friend = (TextView) findViewById(R.id.friend);
		request = (TextView) findViewById(R.id.request);
		gearhead = (XListView) findViewById(R.id.gearheads);
		// Both pull-down refresh and load-more reach gearhead() through onRefresh and onLoadMore.
		gearhead.setPullLoadEnable(true);
		gearhead.setXListViewListener(this);
		notcount = (TextView) findViewById(R.id.notcount);
		final_searchList=new ArrayList<Friendslist>();
		mHandler=new Handler();
		list.setOnClickListener(this);

		 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View v = inflater.inflate(R.layout.footer, null);
		// The footer is added in init, before gearhead() ever sets an adapter, as older ListView
		// versions require.
		gearhead.addFooterView(v);
	}

	@Override
	public void onClick(View v) {
		if (v == list) {
			slider.toggle();
		}
		if (v == back) {
			finish();
		}
	}

	
	
	private void gearhead() {
		if (IsNetworkConnection.checkNetworkConnection(GearHeadActivity.this)) {
			// Incremented only when a network is present, so a failed check does not skip a page.
			counter++;
			String url1 = Constants.SERVER_URL + "action=gearheads&umId=" + preferences.getString("umId", "")+"&page="+counter;

			new post_async(GearHeadActivity.this, "gearhead").execute(url1);
		} else {
			Toast.makeText(GearHeadActivity.this, "No network", Toast.LENGTH_LONG)
					.show();
		}
	}

	public void responseofgearhead(String result) {
		
		Log.d("System out", "friend list" + result);

		try {

			// Each element must carry all six keys. A missing one makes getString throw and stops
			// the loop; rows already added stay, but the adapter is not refreshed.
			JSONArray jarray = new JSONArray(result);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				map = new HashMap<String, String>();
				map.put("umId", jobj.getString("umId"));
				map.put("umFirstName", jobj.getString("umFirstName"));
				map.put("umRealName", jobj.getString("umRealName"));
				map.put("umLastName", jobj.getString("umLastName"));
				map.put("umNickName", jobj.getString("umNickName"));
				map.put("umProfilePic", jobj.getString("umProfilePic"));
				// Literal placeholder value, not read from the response.
				map.put("reqStatus", "reqStatus");
				gearheadlist.add(map);

			}

			Log.d("System out", "friend array size" + Constants.arrayfriend.size());
			// An empty list after parsing, such as a first page with no users, shows a hint
			// instead of an adapter.
			if (gearheadlist.size() > 0) {

				// The adapter is recreated over the same list on every page, and the view jumps to
				// pos, the last row built before this reload.
				fadapter = new friends_adapter(GearHeadActivity.this,gearheadlist);
				gearhead.setAdapter(fadapter);
				gearhead.setSelection(pos);

			} else {
				Toast.makeText(GearHeadActivity.this, "Start finding friends", 5000)
						.show();
			}

		} 
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(GearHeadActivity.this,
					"error for  insufficient storage memory", 3000).show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class friends_adapter extends BaseAdapter {
		ArrayList<HashMap<String, String>> gearhead ;
		Activity activity;

		public friends_adapter(Activity ac,
				ArrayList<HashMap<String, String>> arrayfriend1) {
			activity = ac;
			gearhead = arrayfriend1;
		}

		@Override
		public int getCount() {
			return gearhead.size();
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
			Log.d("System out", "friend array size in getview"
					+ gearhead.size());
			// Updated as each row is built, so it holds the most recently drawn index, not
			// necessarily the top visible one.
			pos = position;
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a new row on each call without using convertView.
			View v = inflater.inflate(R.layout.gear_adapter, null);
			Log.d("System out", "friend position" + gearhead.get(position).get("umId"));
			ImageView userimg = (ImageView) v.findViewById(R.id.userimg);
			TextView name = (TextView) v.findViewById(R.id.username);
			Button unfriend = (Button) v.findViewById(R.id.unfriends_btn);
			name.setText(gearhead.get(position).get("umFirstName"));

		
			try {
				// The image URL is SERVER_IMAGE_URL, then umId/profilepic/file name, with width
				// 120 and height 160 appended.
				String url = Constants.SERVER_IMAGE_URL + gearhead.get(position).get("umId") + "/"
						+ "profilepic" + "/" + gearhead.get(position).get("umProfilePic")+ "&w=120&h=160";
			
				
				imageLoader.displayImage(url, userimg, options);
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(GearHeadActivity.this,
						"Could not post image due to insufficient storage memory", 3000).show();
			} 
			catch (Exception e) {
				Log.e("Camera", e.toString());

			}
			
			 // The row's view id carries the user id so the click handler can read it back; umId
			 // must be numeric or parseInt throws while the list is drawn.
			 v.setId(Integer.parseInt(gearhead.get(position).get("umId")));
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Constants.load = 0;
					Intent i = new Intent(GearHeadActivity.this,ProfileNewActivity.class);
					i.putExtra("id",String.valueOf(v.getId()));
					startActivity(i);
				}
			});
		
			
			unfriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (IsNetworkConnection.checkNetworkConnection(GearHeadActivity.this)) {

						 
						// Pairs the current user's umId with this row's umId; the JSON travels in
						// the query string.
						String json = "[{\"ufUmId\":\""+preferences.getString("umId", "")+"\",\"ufFriendId\":\""+gearhead.get(position).get("umId")+"\"}]";
						String url = Constants.SERVER_URL
								+ "action=insertfriends&json="+json;
						 
						Constants.load = 0;
						new post_async(GearHeadActivity.this,"frequest").execute(url);
					
						// A later tap on another row before the reply arrives overwrites this
						// index.
						rmpos = position;
					}
					else {
						Toast.makeText(GearHeadActivity.this, "No network", Toast.LENGTH_LONG).show();
					}

				}
			});

			return v;

		}

	}
	
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the side menu if it was left open when another screen was launched.
		if (slider.isOpened()) {
			slider.toggle();
		}
		 Log.d("System out", "not count"+Constants.NOT_COUNT);
		 if (preferences.getString("newcount", "").equalsIgnoreCase("0")) {
				Log.d("System out", "in if"+Constants.NOT_COUNT);
				notcount.setVisibility(View.INVISIBLE);
				Constants.ll_noti_count.setVisibility(View.INVISIBLE);
			} else {
				notcount.setVisibility(View.VISIBLE);
				notcount.setText(preferences.getString("newcount", ""));
				Constants.ll_noti_count.setVisibility(View.VISIBLE);
				Constants.Not_count.setText(preferences.getString("newcount", ""));
			}

	}

	public void responseofacceptfrequest(String response) {
		Log.d("System out","response of request"+response);
		try {
			JSONArray jarray = new JSONArray(response);
			JSONObject jobj = jarray.getJSONObject(0);
			// Uses contains, not equals, so any status text holding "true" counts as success.
			if (jobj.getString("status").contains("true")) {
				Toast.makeText(GearHeadActivity.this, "Request sent",3000).show();
				
				// Removes the row recorded when the request was sent, then resets the index to 0.
				gearheadlist.remove(rmpos);
				rmpos=0;
				fadapter.notifyDataSetChanged();
			} else {
				// Any other status text is shown as it is.
				Toast.makeText(GearHeadActivity.this, "" + jobj.getString("status"),3000).show();
	        }
   } catch (Exception e) {
	   e.printStackTrace();
   }
}
	
	@Override
	public void onLowMemory(){
	    super.onLowMemory();
     }

	@Override
	public void onRefresh() {
		// After 2 seconds this requests the next page, because counter keeps growing, so pulling
		// down appends rows rather than reloading page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			gearhead();
				// Stops the indicators as soon as the request starts, not when its reply arrives.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
					gearhead();
					onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		// Both indicators are stopped, whichever gesture started the load.
		gearhead.stopRefresh();
		gearhead.stopLoadMore();
		gearhead.setRefreshTime("Loading");
	}
}
