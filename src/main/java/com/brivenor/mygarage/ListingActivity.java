/*
 * Lists garage listings. When the "from" extra is "manage", it shows the user's own listings for
 * editing and deleting; otherwise it shows everyone else's listings for viewing. onCreate wires
 * the header, the notification badge, the search box and a rotating ad banner, and then getdata
 * sends a searchListing request through post_async. responseofgetlist keeps rows by comparing
 * listUmId with the stored umId and binds them through list_adpater. A banner click pauses
 * rotation and logs the ad; responseofgetadvertisehorlog then resumes rotation and opens the ad's
 * URL. A delete response and onRestart both reload the list through getdata.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class ListingActivity extends Activity implements View.OnClickListener {
	SlideHolder slider;
	Button search, list, add_btn;
	LinearLayout search_ll;
	EditText search_ed;
	TextView headertext;
	HashMap<String, String> map;
	String str_from;
	/**
	 * Holds the rows kept after owner filtering. The adapter holds this same list, and it is
	 * cleared on each reply.
	 */
	ArrayList<HashMap<String, String>> arraymap;

	ListView list1;
	list_adpater adapter;
	TextView notcount;
	com.brivenor.mygarage.util.ImageLoader loader;
	 public ImageLoader imageLoader = ImageLoader.getInstance();
	private SharedPreferences preferance;
	private DisplayImageOptions options;
	Handler handler;
	/**
	 * Reposts itself through handler. It is removed when an ad is clicked and in onDestroy.
	 */
	Runnable runnable;
	/**
	 * Index of the clicked banner ad. responseofgetadvertisehorlog reads it when the log reply
	 * arrives.
	 */
	int adpos=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing);
		init();
		// Get tracker.
	    Tracker t = ((GoogleAnalyticsApp) getApplicationContext()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Listings");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		Intent i = getIntent();
		preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		// getExtras() and the "from" extra must both be present, or a NullPointerException is
		// thrown here or on the next line.
		str_from = i.getExtras().getString("from");
		if (str_from.equalsIgnoreCase("manage")) {
			headertext.setText("Manage Listings");
		} else {
			headertext.setText("Listings");
		}
		// The badge is hidden only when "newcount" is exactly "0". If the key is absent, the
		// default "" is not "0", so the badge is shown with empty text.
		if (preferance.getString("newcount", "").equalsIgnoreCase("0")) {
			notcount.setVisibility(View.INVISIBLE);
		} else {
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
		}
		list.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		arraymap = new ArrayList<HashMap<String, String>>();

		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().init(config);

		// Any editor action on the search box reloads the list. Returning false lets the default
		// action handling continue.
		search_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
                getdata();
				return false;
			}
		});
		Log.d("System out", 	"add image length "+Constants.addarray.size());
		Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
	    Banner_adapter adapter = new Banner_adapter(ListingActivity.this, Constants.addarray);
		gallery1.setAdapter(adapter);
		handler=new Handler();
		// Rotates the banner gallery every 10 seconds, wrapping to the first item
		runnable = new Runnable() {
		
		    @Override
		    public void run() {
		    	// Wraps around at the end of the gallery. With 3 ads, position 2 moves to 0, and
		    	// positions 0 and 1 each step forward by one.
		    	if (gallery1.getSelectedItemPosition() == gallery1.getCount()-1) {
		    		gallery1.setSelection(0);
        		}else 
        		{
		    		gallery1.setSelection(gallery1.getSelectedItemPosition() +1);
		    }
		        // Schedules itself again every 10,000 ms, so rotation keeps running until the
		        // callback is removed.
		        handler.postDelayed(this, 10000);
		    }
		};
		handler.postDelayed(runnable,10000);
		
		gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(IsNetworkConnection.checkNetworkConnection(ListingActivity.this)){
					// Builds a one-element JSON array by string concatenation. It carries the ad
					// id, type "Small", source "Android", the stored umId, the current header text
					// as the screen, and the ad's URL and title.
					String json = "[{" + "\"" + "logAdvertId" + "\"" + ":"+ "\"" + Constants.addarray.get(position).get("advertisementId")+ "\","
							 + "\"" + "logAdvertType" + "\"" + ":" +"\"" + "Small" + "\"" + ","
							 + "\"" + "logSource" + "\""+ ":" + "\"" + "Android" + "\"" + "," 
							 + "\"" + "logUmId" + "\"" + ":" + "\"" + preferance.getString("umId", "") + "\","
							 + "\"" + "logScreen" + "\"" + ":" + "\"" + headertext.getText().toString() + "\"," 
							 + "\"" + "logURL" + "\"" + ":" + "\"" + Constants.addarray.get(position).get("advertHorrURL") + "\"," 
							 + "\"" + "logAdvertTitle" + "\"" + ":" + "\""+ Constants.addarray.get(position).get("advertisementTitle") + "\""+ "}]";
					
					// Rotation is stopped before the log request. adpos stores the clicked index
					// so the reply opens the same ad even if the gallery would otherwise have
					// moved on.
					handler.removeCallbacks(runnable);
					adpos=position;
					Log.d("System out", "json "+json);
					String url=Constants.SERVER_URL+"action=LogAdverts";
					Constants.load=0;
					new post_async(ListingActivity.this,"logAdvertshor").execute(url,json);
			    	
					
				}else{
					Toast.makeText(ListingActivity.this, "No network", Toast.LENGTH_LONG).show();
				}
			}
		});

		getdata();


	}
	/**
	 * post runs the rotation straight away instead of after 10 seconds. The ACTION_VIEW intent
	 * then opens advertHorrURL for the ad stored in adpos.
	 */
	public void responseofgetadvertisehorlog(String response){
		handler.post(runnable);
		Log.d("System out", "response get horizontal advertise log"+response);
	    Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.addarray.get(adpos).get("advertHorrURL")));
	    startActivity(i);
		
	}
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
		// Besides this screen's badge, it updates the static Constants.ll_noti_count and
		// Constants.Not_count views. Both must already be set, or this throws.
		if (preferance.getString("newcount", "").equalsIgnoreCase("0")) {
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

	/**
	 * Every branch builds the same searchListing URL with the stored umId; the manage branch only
	 * changes the header to "Manage Listing". An empty search sends "searchQ=", and other text is
	 * Uri-encoded. Filtering by owner happens in responseofgetlist, not in the query.
	 */
	private void getdata() {
		if (IsNetworkConnection.checkNetworkConnection(this)) {
			String url = null;
			if (str_from.equalsIgnoreCase("manage")) {
				headertext.setText("Manage Listing");
				if (search_ed.getText().toString().equalsIgnoreCase("")) {
					url = Constants.SERVER_URL
							+ "action=searchListing&searchQ=" + ""+ "&umId="+ preferance.getString("umId", "");
				} else {
					url = Constants.SERVER_URL
							+ "action=searchListing&searchQ="
							+ Uri.encode(search_ed.getText().toString())+"&umId="+ preferance.getString("umId", "");
				}
			} else {
				if (search_ed.getText().toString().equalsIgnoreCase("")) {
					url = Constants.SERVER_URL
							+ "action=searchListing&searchQ=" + ""+ "&umId="+ preferance.getString("umId", "");
				} else {
					url = Constants.SERVER_URL
							+ "action=searchListing&searchQ="
							+ Uri.encode(search_ed.getText().toString())+"&umId="+ preferance.getString("umId", "");
				}
			}
			Log.d("System out", "get listing" + url);
			new post_async(this, "getlist").execute(url);
		} else {
			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Rows are kept by owner and compared without regard to case. With a stored umId of "12" and
	 * rows owned by "12" and "7", manage mode shows the "12" row and the other mode shows the "7"
	 * row.
	 */
	public void responseofgetlist(String response) {
		Log.d("System out", "listing value" + response);
		try {
			arraymap.clear();
			JSONArray jarray = new JSONArray(response);
			for (int i = 0; i < jarray.length(); i++) {
				map = new HashMap<String, String>();
				JSONObject jobJ = jarray.getJSONObject(i);
				map.put("listId", jobJ.getString("listId"));
				map.put("listName", jobJ.getString("listName"));
				map.put("listSaleMark", jobJ.getString("listSaleMark"));
				map.put("listFeatured", jobJ.getString("listFeatured"));
				map.put("cgName", jobJ.getString("cgName"));
				map.put("listDescription", jobJ.getString("listDescription"));
				map.put("listImage", jobJ.getString("listImage"));
				map.put("listUmId", jobJ.getString("listUmId"));
				map.put("listCgId", jobJ.getString("listCgId"));

				Log.d("System out",
						"in if manage" + jobJ.getString("listUmId") + " "
								+ preferance.getString("umId", ""));
				Log.d("System out", "from" + response);
				if (str_from.equalsIgnoreCase("manage")) {
					Log.d("System out", "in if manage"
							+ jobJ.getString("listUmId") + " "
							+ preferance.getString("umId", ""));
					if (jobJ.getString("listUmId").equalsIgnoreCase(
							preferance.getString("umId", ""))) {
						Log.d("System out", "in if manage"
								+ jobJ.getString("listUmId") + " "
								+ preferance.getString("umId", ""));
						arraymap.add(map);
					}
				} else {
					if (!jobJ.getString("listUmId").equalsIgnoreCase(
							preferance.getString("umId", ""))) {
						arraymap.add(map);
					}
				}
			}
			// A new adapter is built for each reply. An exception before this point leaves the
			// previous adapter on screen.
			adapter = new list_adpater(this, arraymap);
			list1.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void init() {
		slider = (SlideHolder) findViewById(R.id.drawer_layout);
		list = (Button) findViewById(R.id.list);
		search = (Button) findViewById(R.id.search_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		search_ed = (EditText) findViewById(R.id.search);
		headertext = (TextView) findViewById(R.id.header_text);
		
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		list1 = (ListView) findViewById(R.id.list_new);
		notcount = (TextView) findViewById(R.id.notcount);

		// This screen hides the search button and always shows the add button.
		search.setVisibility(View.GONE);
		add_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The list button opens or closes the slide drawer.
		if (v == list) {
			slider.toggle();
		}
		if (v == add_btn) {
			// Starts SelectPackage with an empty map and "from" set to "Listing".
			HashMap<String, String> emptyMap = new HashMap<String, String>();
			Intent i = new Intent(ListingActivity.this, SelectPackage.class);
			i.putExtra("hashmap", emptyMap);
			i.putExtra("from", "Listing");
			startActivity(i);
		}

	}

	public class list_adpater extends BaseAdapter {
		Activity activity;
		ArrayList<HashMap<String, String>> arryalist;
		LayoutInflater inflator;

		public list_adpater(Activity ac, ArrayList<HashMap<String, String>> arryalist) {
			this.activity = ac;
			this.arryalist = arryalist;
		}

		@Override
		public int getCount() {

			return arryalist.size();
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
			inflator = (LayoutInflater) activity
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(R.layout.listing_adapter, null);
			final ImageView img = (ImageView) v.findViewById(R.id.img);
			TextView name = (TextView) v.findViewById(R.id.name);
			TextView cat = (TextView) v.findViewById(R.id.cat);
			TextView desc = (TextView) v.findViewById(R.id.desc);
			// listImage is a comma-separated list. The first entry becomes the thumbnail, and the
			// whole array goes to the full-screen viewer. For example, "a.jpg,b.jpg" shows a.jpg.
			// An empty value splits to a single "", so images[0] is always present.
			final String[] images=arryalist.get(position).get("listImage").split(",");
			String url = Constants.SERVER_IMAGE_URL + "Listing/"
					+ arryalist.get(position).get("listUmId") + "/" + images[0];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, img, options);
			name.setText(arryalist.get(position).get("listName"));
			cat.setText(arryalist.get(position).get("cgName"));
			// The description is rendered as HTML, not as plain text.
			desc.setText(Html.fromHtml(arryalist.get(position).get(
					"listDescription")));

			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(ListingActivity.this, FullScreenImageActivity.class);
					Bundle b=new Bundle();
					b.putStringArray("url", images);
					b.putString("listUmId", arryalist.get(position).get("listUmId"));
					i.putExtras(b);
					startActivity(i);
					
				}
			});
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In manage mode a tap opens EditListing with the row's map. Otherwise it
					// opens AddListing with the map and the "from" value.
					if (str_from.equalsIgnoreCase("manage")) {
						Intent i = new Intent(ListingActivity.this,EditListing.class);
						i.putExtra("hashmap",arryalist.get(position));
						startActivity(i);
					} else {
						Intent i = new Intent(ListingActivity.this,AddListing.class);
						i.putExtra("hashmap",arryalist.get(position));
						i.putExtra("from", str_from);
						startActivity(i);
					}

				}
			});

			// Long press deletes only in manage mode. In other modes it returns false, so the
			// press is not consumed.
			v.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (str_from.equalsIgnoreCase("manage")) {
						AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
								ListingActivity.this);

						alertDialog2.setMessage("Are you sure you want delete?");
						alertDialog2.setPositiveButton("YES",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												if (IsNetworkConnection.checkNetworkConnection(ListingActivity.this)) {
													// Deletes by listId, with the request tagged
													// "delete".
													String url = Constants.SERVER_URL+ "action=deleteListing&listId="+ arryalist.get(position).get("listId");
													Log.d("System out","speedway url" + url);
													new post_async(ListingActivity.this,"delete").execute(url);
												} else {
													Toast.makeText(ListingActivity.this,"No network", Toast.LENGTH_LONG).show();
												}

											}
										});

						alertDialog2.setNegativeButton("NO", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
						// consumed, so the row's editor does not open behind the dialog
						return true;
					}
					return false;
				}
			});

			return v;
		}

	}
	/**
	 * Closes the drawer if it is open, refreshes both badges from "newcount", and reloads the list
	 * every time the screen comes back.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (slider.isOpened()) {
			slider.toggle();
		}
		Log.d("System out", "not count" + Constants.NOT_COUNT);
		if (preferance.getString("newcount", "").equalsIgnoreCase("0")) {
			Log.d("System out", "in if" + Constants.NOT_COUNT);
			notcount.setVisibility(View.INVISIBLE);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);
		} else {
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferance.getString("newcount", ""));
			Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(preferance.getString("newcount", ""));
		}
		getdata();
	}
	/**
	 * Reloads the list after a delete reply whatever the reply contains, so any rows that remain
	 * come from the server.
	 */
	public void responseofdeletelist(String response){
		Log.d("System out", "delete my garage"+response);
		getdata();
	}

}
