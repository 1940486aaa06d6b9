/*
 * Shows the Speedway feed: pages of posts from the server in an XListView, with a rotating advert
 * banner, a full-screen advert dialog and per-post like, comment, share, tag and mention actions.
 * onCreate wires the views and settings, then asks for adverts. The advert reply fills
 * Constants.addarray and Constants.addhorarray, starts the banner rotation and only then calls
 * getdata, which picks one of four requests: a first load, a page-1 reload, the next page or a
 * single notified post. Requests go through post_async with a tag, and the responseOf methods
 * parse the JSON replies into SpeedWay objects in arrayspeedway and set a new speed_adpater on the
 * list. Screens share state through static Constants fields and SharedPreferences, while the Score
 * observable from GCMIntentService drives the notification badge.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.data.SpeedWay;
import com.brivenor.mygarage.fb.DialogError;
import com.brivenor.mygarage.fb.Facebook;
import com.brivenor.mygarage.fb.FacebookError;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.DownloadCode;
import com.brivenor.mygarage.util.FbLoginCommon;
import com.brivenor.mygarage.util.FlowLayout;
import com.brivenor.mygarage.util.GoogleAnalyticsApp;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.SlideHolder;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header buttons, as an Observer of the shared Score, and
 * as the XListView listener that receives the pull-to-refresh and load-more callbacks.
 */
public class MySpeedwayActivity extends Activity implements OnClickListener,Observer,XListView.IXListViewListener {
	private XListView spedlist;
	SlideHolder slider;
	Button list,search;
	TextView headertext;
	LinearLayout addphoto,addpost;
	speed_adpater adapter;
	/**
	 * arrayspeedway holds the posts in display order. Each speed_adpater built here keeps a
	 * reference to this same list object, so edits to it show on the next redraw.
	 */
	ArrayList<SpeedWay> arrayspeedway,arrayspeedwayupload=new ArrayList<SpeedWay>();
	SpeedWay speedway;
	int width,height;
	com.brivenor.mygarage.util.ImageLoader loader;
	SharedPreferences preferance;
	SharedPreferences.Editor editor;
	/**
	 * first, firstadd and add mirror the "fistrun", "fistadd" and "add" preferences and decide
	 * when the welcome popup and the full-screen advert appear. When purchase is true, the adverts
	 * are hidden.
	 */
	boolean first,add,firstadd,purchase;
	Handler handler,handler1;
	Runnable runnable,runnable1;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	String like,like1="";
	int pos=0,pos1=0,lastpos;
	/**
	 * sharetxt holds the target picked in the share dialog: "mygarage", "fb" or "instagram". It is
	 * cleared each time a share icon is tapped.
	 */
	String sharetxt="";
	TextView back;
	/**
	 * adpos is the index of the advert clicked last. The log reply methods read it to open that
	 * advert's URL.
	 */
	int adpos=0;
	private Facebook facebook = new Facebook(Constants.FBID, this);
	boolean share=false;
	/**
	 * Holds the tagged-friends, welcome and share dialogs in fields so their own buttons can
	 * dismiss them.
	 */
	Dialog dialog1,dialog2,dialog3;
	private DisplayImageOptions options,optionsnew;
	private File cacheDir;
	/**
	 * speedwaycounter is the last feed page number requested. getdata raises it before each
	 * next-page request, and responseOfreply sets it back to 0.
	 */
	private int counter=0,speedwaycounter=0;
	Score score;
	Drawer_Menu drawerMenu;
	TextView notcount;
	String from,reply,postid;
	/**
	 * sharepos is the arrayspeedway index of the post whose share icon was tapped last. sharewith
	 * and postOnWall both read it.
	 */
	int sharepos;
	private Handler mHandler;
    boolean userScrolled = false;
    /**
     * loadingMore turns true once a next-page reply holds no posts, and false again after a reply
     * that has posts.
     */
    boolean loadingMore=false;
    ArrayList<Integer> posforid=new ArrayList<Integer>();
    private Dialog progressDialog;
    /**
     * map links each mention name to a user id. It is filled from every post drawn and shared
     * across rows, so a name parsed in one post stays for later clicks, and a repeated name keeps
     * the last id parsed.
     */
    HashMap<String, String> map=new HashMap<String, String>();
    public void MySpeedwayActivity(){
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspeedway);
		score=GCMIntentService.score;
		// The static lastpos is reset so a new screen does not start from a selection left by an
		// earlier instance. getView and the comment buttons keep overwriting it.
		Constants.lastpos=0;
		// Registers for Score notifications so update() can refresh the badge. The matching
		// deleteObserver call is in onDestroy.
		score.addObserver(this);
         preferance = getSharedPreferences(Constants.PREF, 0);
         editor = preferance.edit();
         // purchase is read once here. It hides the banner, blocks both full-screen advert paths
         // and skips the background check in onPause.
         purchase=preferance.getBoolean("purchase", false);
		// init must run before anything below, since it looks up every view used here and creates
		// arrayspeedway and mHandler.
		init();
         loader=new com.brivenor.mygarage.util.ImageLoader(this);
         // Get tracker.
     	GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplicationContext();
     	Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
     	// Set screen name.
     	t.setScreenName("The Speedway");	
     	 // Sends one screen view named "The Speedway" to the app tracker each time the activity is
     	 // created.
     	 t.send(new HitBuilders.AppViewBuilder().build());
         
         // printHashKey only writes to the log and changes no state here.
         printHashKey(this);
         // In notification mode the screen shows a single post reached from a notification. The
         // drawer button gives way to a back button and the badge is hidden. onRestart, onResume
         // and update() repeat this check.
         if(Constants.NOTIFICATION.equalsIgnoreCase("notification")){
        	 list.setVisibility(View.GONE);
        	 back.setVisibility(View.VISIBLE);
        	 notcount.setVisibility(View.INVISIBLE);
        	 back.setOnClickListener(this);
         }else{
        	 if(preferance.getString("newcount", "").equalsIgnoreCase("0")){
        		 notcount.setVisibility(View.INVISIBLE);
        	 }else{
        		 notcount.setVisibility(View.VISIBLE);
        		 notcount.setText(preferance.getString("newcount", ""));
        	 }
         }
         Constants.friend="search";
         // The preference keys are spelled "fistrun" and "fistadd". Any code that reads or resets
         // these flags must use the same spelling.
         first=preferance.getBoolean("fistrun", true);
         firstadd=preferance.getBoolean("fistadd", true);
         add=preferance.getBoolean("add", true);
         // "add" is stored as true here. onRestart reads this key and shows the full-screen advert
         // when it is true and purchase is false.
         editor.putBoolean("add", true);
         editor.commit();
         // This configuration asks for lower thread priority, one cached size per image, MD5 disk
         // file names and newest-first task order.
         ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
         .threadPriority(Thread.NORM_PRIORITY - 2)
         .denyCacheImageMultipleSizesInMemory()
         .discCacheFileNameGenerator(new Md5FileNameGenerator())
         .tasksProcessingOrder(QueueProcessingType.LIFO)
         .build();
         imageLoader.init(ImageLoaderConfiguration.createDefault(this));
         // options falls back to the default user picture both for an empty URI and on a load
         // failure. optionsnew falls back only for an empty URI, so a post image that fails to
         // load gets no placeholder.
         options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user).cacheInMemory(true).cacheOnDisc(true).build();
         optionsnew = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user).cacheInMemory(true).cacheOnDisc(true).build();
         ImageLoader.getInstance().init(config);
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    // The screen width in pixels is appended as &w= to the image URLs built here. It is also
	    // copied to Constants.WIDTH, which getView uses to size profile pictures.
	    width = dm.widthPixels;
	    height = dm.heightPixels;
		Log.d("System out", "width"+width);
		Constants.WIDTH=width;
		Constants.HEIGHT=height;
		Log.d("System out", "device width........................"+width);
		
		// On the first run only, shows the welcome popup and stores the flag as false so later
		// launches skip it.
		if(first){
			selectfriend();
			editor.putBoolean("fistrun", false);
			editor.commit();
		}
		
		 progressDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
         progressDialog.setCancelable(true);
         progressDialog.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(40, 40));
		
        list.setOnClickListener(this);
		addphoto.setOnClickListener(this);
		addpost.setOnClickListener(this);
		search.setOnClickListener(this);
		// Long press offers delete, but only for posts whose usUmId matches the stored umId. The
		// list's first row is not a post, so position 1 is arrayspeedway index 0, hence
		// position-1.
		spedlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				if(arrayspeedway.get(position-1).getUsUmId().equalsIgnoreCase(preferance.getString("umId", ""))){
					AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
							MySpeedwayActivity.this);

					// Setting Dialog Message
					alertDialog2.setMessage("Are you sure you want delete this post?");

					// Setting Positive "Yes" Button
					alertDialog2.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									if (IsNetworkConnection
											.checkNetworkConnection(MySpeedwayActivity.this)) {

										// The delete request carries only the post's usId. The row
										// is removed from the list at once, without waiting for a
										// reply.
										String url = Constants.SERVER_URL+ "action=deletestatusphoto&usId="+arrayspeedway.get(position-1).getUsId();
										Log.d("System out", "speedway url" + url);

										new post_async(
												MySpeedwayActivity.this, "delete")
												.execute(url);


									} else {
										Toast.makeText(MySpeedwayActivity.this,
												"No network", Toast.LENGTH_LONG)
												.show();
									}
									arrayspeedway.remove(position-1);
									adapter.notifyDataSetChanged();
								}
							});

					// Setting Negative "NO" Button
					alertDialog2.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
				}else{
					Toast.makeText(MySpeedwayActivity.this, "Cant Delete Other's post", Toast.LENGTH_LONG).show();
				}
				// Returning false reports the long press as not handled.
				return false;
			}
		});
		// Asks the runtime for a garbage collection, twice through two entry points. The runtime
		// is free to ignore both hints.
		System.gc();
		Runtime.getRuntime().gc();
		// permitAll turns off StrictMode's thread checks, which lets StoreImage open a network
		// stream on the main thread without StrictMode stopping it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    StrictMode.setThreadPolicy(policy);		
		// getadd starts the load chain. The feed is first requested from responseofadvertise, so
		// with no network at this point the list stays empty until a pull or a load-more calls
		// getdata.
		getadd();
		
		// Reports each post as viewed the first time it becomes the top visible row.
		spedlist.setOnScrollListener(new AbsListView.OnScrollListener() {
			int previousFirst=0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Row 0 is the list's leading row with no post behind it, so a firstVisibleItem of
				// 0 has nothing to report.
				if (firstVisibleItem-1==-1) {
			        return;
			      }

			      // onScroll fires on every small movement, and previousFirst allows one report
			      // per change of the top row. For example, scrolling inside row 3 calls this many
			      // times, but only the first call with 3 gets past this check.
			      if (previousFirst == firstVisibleItem) {
			        return;
			      }
			      previousFirst=firstVisibleItem;
			      // Report a view for posts not seen yet
			      if (!arrayspeedway
							.get(firstVisibleItem-1)
							.getAlreadyviewed()
							.equalsIgnoreCase(
									"true")) {
					
					if (IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)) {

						String url = Constants.SERVER_URL + "action=ViewPost&umId="
								+ preferance.getString("umId", "") + "&usId="
								+ arrayspeedway.get(firstVisibleItem-1).getUsId();
						// The flag and the count change together so the shown number stays the
						// same. After this the post is stored as viewed with its count raised,
						// matching the plus-one the adapter showed before. Because the flag is set
						// before the request, scrolling back to this post does not send the report
						// again.
						arrayspeedway
								.get(firstVisibleItem-1)
								.setAlreadyviewed("true");
						arrayspeedway.get(firstVisibleItem-1).setUsViewCount(String.valueOf(Integer.parseInt(arrayspeedway.get(firstVisibleItem-1).getUsViewCount())+1));
						Constants.load=1;
						new post_async(MySpeedwayActivity.this, "viewpost")
								.execute(url);
					} else {
						Toast.makeText(MySpeedwayActivity.this, "No network",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	/**
	 * The reply to a view report is only logged; the view count was already raised locally before
	 * the request was sent.
	 */
	public void responseOfviewpost(String result){
		Log.d("System out", "Response of View post List  "+result);
	}

	/**
	 * onStart and onStop report this activity's visible span to Google Analytics as a pair.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	/**
	 * Logs a Base64 SHA-1 digest of each signing certificate of the package named in the call,
	 * using the activity's own package manager. A missing package or digest algorithm only prints
	 * the message.
	 */
	public void printHashKey(Context pContext) {
	    try {
	        PackageInfo info = getPackageManager().getPackageInfo("com.fipl.mta", PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("System out", "keyhash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	    	System.out.println("the error is......."+e.getMessage());
	    } catch (NoSuchAlgorithmException e) {
	    	System.out.println("the error is......."+e.getMessage());
	    }
	}
	
	/**
	 * Requests both advert lists in one call. counter counts the advert requests sent.
	 */
	private void getadd(){
		if (IsNetworkConnection
				.checkNetworkConnection(MySpeedwayActivity.this)) {
			counter++;
			String url = Constants.SERVER_URL + "action=GetAdvertisementListNew";
			Log.d("System out", "speedway url" + url);
			Constants.load=0;
			new post_async(MySpeedwayActivity.this, "addvertise")
					.execute(url);

		} else {
			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Parses the advert reply. The "Full" array goes to Constants.addhorarray for the full-screen
	 * dialog and the "Small" array to Constants.addarray for the banner. Both lists are cleared
	 * first, so a reply that fails to parse leaves only the entries read before the failure. The
	 * empty catch lets the banner and feed setup below run anyway.
	 */
	public void responseofadvertise(String result){
		Log.d("System out", "addvertise"+result);
		Constants.addarray.clear();
		Constants.addhorarray.clear();
		
		try{
			JSONObject jobj=new JSONObject(result);
			JSONArray jarray=jobj.getJSONArray("Full");
			for(int i=0;i<jarray.length();i++){
			JSONObject j=jarray.getJSONObject(i);
			// Each advert becomes a map keyed by the JSON field names. The banner and dialog read
			// advertisementId, advertisementTitle, advertURL and advertHorrURL from it.
			HashMap<String,String> map=new HashMap<String, String>();
			map.put("advertisementId", j.getString("advertisementId"));
			map.put("advertisementTitle", j.getString("advertisementTitle"));
			map.put("description",  j.getString("description"));
			map.put("advertisementImage", j.getString("advertisementImage"));
			map.put("advertURL",  j.getString("advertURL"));
			map.put("status",  j.getString("status"));
			map.put("dateAdded", j.getString("dateAdded"));
			map.put("dateModified", j.getString("dateModified"));
			map.put("advertisementHorrImage", j.getString("advertisementHorrImage"));
			map.put("advertHorrURL",  j.getString("advertHorrURL"));

			
			Constants.addhorarray.add(map);
			}
			JSONArray jarray1=jobj.getJSONArray("Small");
			for(int i=0;i<jarray1.length();i++){
				JSONObject j=jarray1.getJSONObject(i);
				HashMap<String,String> map=new HashMap<String, String>();
				map.put("advertisementId", j.getString("advertisementId"));
				map.put("advertisementTitle", j.getString("advertisementTitle"));
				map.put("description",  j.getString("description"));
				map.put("advertisementImage", j.getString("advertisementImage"));
				map.put("advertURL",  j.getString("advertURL"));
				map.put("status",  j.getString("status"));
				map.put("dateAdded", j.getString("dateAdded"));
				map.put("dateModified", j.getString("dateModified"));
				map.put("advertisementHorrImage", j.getString("advertisementHorrImage"));
				map.put("advertHorrURL",  j.getString("advertHorrURL"));
				

				
				Constants.addarray.add(map);
			}
		}catch(Exception e){
			
		}
		
		// When purchase is true the banner is hidden, but it still gets its adapter and its
		// rotation.
		final Gallery gallery=(Gallery)findViewById(R.id.gallery);
		if(purchase){
			gallery.setVisibility(View.GONE);
		}
		Log.d("System out","add image length "+Constants.addarray.size());
		Banner_adapter ad=new Banner_adapter(this,Constants.addarray);
		gallery.setAdapter(ad);
		
	 	 // A new handler and runnable are made on every advert reply. The click listener,
	 	 // responseofgetadvertisehorlog and onDestroy all use whichever pair was made last.
	 	 handler=new Handler();
		 runnable=new Runnable() {
			public void run() {
			// Moves one banner forward every 3000 ms and wraps from the last to the first: with 4
			// adverts, position 3 goes to 0. With no adverts getSelectedItemPosition returns -1,
			// which equals getCount()-1, so this just selects 0.
			if(gallery.getSelectedItemPosition() == gallery.getCount()-1){
				gallery.setSelection(0);
			}else{
				gallery.setSelection(gallery.getSelectedItemPosition()+1);
			}
			handler.postDelayed(this, 3000);
			}
		 };
		 handler.postDelayed(runnable, 3000);
		 
		 // A banner click stops the rotation, stores the advert index in adpos and sends a
		 // LogAdverts entry of type Small. The JSON array is built by joining strings, with logURL
		 // taken from advertHorrURL.
		 gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){
					String json="[{\"logAdvertId\":\""+Constants.addarray.get(position).get("advertisementId")+"\",\"logAdvertType\":\"Small\",\"logSource\":\"Android\",\"logUmId\":\""+preferance.getString("umId", "")+"\",\"logScreen\":\""+headertext.getText().toString()+"\",\"logURL\":\""+Constants.addarray.get(position).get("advertHorrURL")+"\",\"logAdvertTitle\":\""+Constants.addarray.get(position).get("advertisementTitle")+"\"}]";
					// The rotation stops before the log is sent. responseofgetadvertisehorlog
					// later restarts a rotation and opens the URL stored under adpos.
					handler.removeCallbacks(runnable);
					adpos=position;
					Log.d("System out","json "+json);
					String url=Constants.SERVER_URL+"action=LogAdverts";
					Constants.load=0;
					new post_async(MySpeedwayActivity.this, "logAdvertshor").execute(url,json);
				}else{
					Toast.makeText(MySpeedwayActivity.this, "No network",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
	// The full-screen advert shows once, on the first launch after the welcome run. During the
	// welcome run first is still true in this field, and afterwards "fistadd" is stored as false.
	if(!first && firstadd && !purchase)	{
		editor.putBoolean("fistadd", false);
		editor.commit();
		dialog();
	}		
	Constants.load=0;
		 // Feed loading starts here, after the advert reply, and runs whether or not the adverts
		 // parsed.
		 getdata();
		 }
	
	public void responseofgetadvertisehorlog(String result){
		// While the full-screen dialog shows, only its rotation is restarted here; otherwise the
		// banner rotation is.
		if(runnable1!=null){
		handler1.post(runnable1);
		}else{
			handler.post(runnable);
		}
		Log.d("System out", "response get horizontal advertise log"+result);
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.addarray.get(adpos).get("advertHorrURL")));
		startActivity(i); 
	}
	
	public void responseOfdelete(String result){
		Log.d("System out", "response of delete post"+result);
	}
	
	
	/**
	 * Chooses the feed request from the current state. A notification fetches one post by
	 * Constants.NOTIFICATION_USID. Otherwise an empty list asks for the next page, a list scrolled
	 * to the top reloads page 1, and anywhere else asks for the next page. For example, from a
	 * fresh start: counter 0 asks for page 1; a load-more lower down asks for page 2; a pull at
	 * the top asks for page 1 with the counter still at 2, so the next load-more asks for page 3.
	 */
	private void getdata() {
		if(Constants.NOTIFICATION.equalsIgnoreCase("notification")){
			if(IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){
				speedwaycounter++;
			String url=Constants.SERVER_URL+"action=walldetail&usId="+Constants.NOTIFICATION_USID+"&visitorId="+preferance.getString("umId", "")+"&notiId="+Constants.NOTIFICATION_ID;
			Log.d("System out", "speedway url"+url);
			new post_async(this, "noti").execute(url);
			}else{
				Toast.makeText(MySpeedwayActivity.this, "No network", Toast.LENGTH_LONG).show();	
			}
		}else{
			if (arrayspeedway.size() <= 0) {
				// load the next page
				if (IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)) {
					speedwaycounter++;
				String url = Constants.SERVER_URL + "action=getwall&umId=" + preferance.getString("umId", "")+"&page="+speedwaycounter;
				Log.d("System out", "speedway url"+url);
				new post_async(this, "speedway").execute(url);
				} else {
					Toast.makeText(MySpeedwayActivity.this, "No network",Toast.LENGTH_LONG).show();
				}

			} else if(spedlist.getFirstVisiblePosition()==0) {
				// reload the first page
				if (IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)) {

					// A page-1 reload leaves the counter, so the next load-more asks for the next page.
					String url = Constants.SERVER_URL + "action=getwall&umId="
							+ preferance.getString("umId", "")+"&page=1";
					Log.d("System out", "speedway url" + url);
					new post_async(MySpeedwayActivity.this, "speedwayloadheader").execute(url);
				} else {
					Toast.makeText(MySpeedwayActivity.this, "No network",Toast.LENGTH_LONG).show();
				}

			}else{
				if (IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)) {

						speedwaycounter++;
						String url = Constants.SERVER_URL + "action=getwall&umId="
								+ preferance.getString("umId", "")+"&page="+speedwaycounter;
						Log.d("System out", "speedway url" + url);
						new post_async(MySpeedwayActivity.this, "speedway").execute(url);
					} else {
						Toast.makeText(MySpeedwayActivity.this, "No network",Toast.LENGTH_LONG).show();
					}
			}
		}
	}
	
	/**
	 * Appends each post in the reply to arrayspeedway, sets a new adapter and moves the selection
	 * just past the last visible row. Each post needs the fields read below. A missing field
	 * throws JSONException, and the catch keeps the posts added before it without setting a new
	 * adapter.
	 */
	public void responseOfspeedway1(String result){
		Log.d("System out", "speesway list1"+result);
		if(result.length()>0){
			try{
			JSONArray arr=new JSONArray(result);
				for(int i=0;i<arr.length();i++){
					JSONObject jobj=arr.getJSONObject(i);
					speedway=new SpeedWay();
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
					if(jobj.has("sharedByUserId")){
					speedway.setSharedByUserId(jobj.getString("sharedByUserId"));
					}else{
					speedway.setSharedByUserId("");	
					}
					speedway.setLiked(jobj.getString("liked"));
					speedway.setFlagged(jobj.getString("flagged"));
					speedway.setShared(jobj.getString("shared"));
					speedway.setUsHashTags(jobj.getString("usHashTags"));
					speedway.setUsLocation(jobj.getString("usLocation"));
					speedway.setUsStatusURL(jobj.getString("usStatusURL"));
					speedway.setUmProfileURL(jobj.getString("umProfileURL"));
					// usFriendTags is a JSON array stored as a string. Only its first object is
					// read, and it must have one, or getJSONObject(0) throws and ends the parse.
					JSONArray jarr=new JSONArray(jobj.getString("usFriendTags"));
					JSONObject jkey=jarr.getJSONObject(0);
					speedway.setFriendTagNickName(jkey.getString("friendTagNickName"));
					speedway.setFriendTagIds(jkey.getString("friendTagIds"));
					speedway.setFriendTagProfilePic(jkey.getString("friendTagProfilePic"));
					speedway.setAlreadyviewed(jobj.getString("alreadyviewed"));
					speedway.setUsViewCount(jobj.getString("usViewCount"));
					speedway.setUsSupercharged(jobj.getString("usSupercharged"));

					arrayspeedway.add(speedway);
				}
				if(arrayspeedway.size()>0){
				adapter=new speed_adpater(MySpeedwayActivity.this,arrayspeedway);
				spedlist.setAdapter(adapter);
				Log.d("System out", "pos"+pos);
				spedlist.setSelection(spedlist.getLastVisiblePosition()+1);
				}else{
					Toast.makeText(this, "Start posting to the Speedway", 50000).show();	
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(this, "error for  insufficient storage memory", 3000).show();
			}catch(Exception e){
				e.printStackTrace();
			}

		}else{
			Toast.makeText(this, "Response not found", 3000).show();
		}
	}
	
	/**
	 * Merges a page-1 reply into the top of the list without duplicating posts already shown. It
	 * counts the supercharged posts in the reply and takes the list entry at that count as the
	 * first ordinary post already shown. Reply posts before that one go in after the supercharged
	 * block. For example, with reply [S, S, N3, N2, N1] and list [S, S, N1, ...], count is 2 and
	 * the stop id is N1, so N3 and N2 go in at indexes 2 and 3.
	 */
	public void responseOfspeedway2(String result){
		Log.d("System out", "speesway list1"+result);
		int count=0;
		if(result.length()>0){
			try{
			arrayspeedwayupload.clear();
			JSONArray arr=new JSONArray(result);
				for(int i=0;i<arr.length();i++){
					JSONObject jobj=arr.getJSONObject(i);
					if(jobj.getString("usSupercharged").equalsIgnoreCase("Yes")){
						count++;
					}
				}
				// If arrayspeedway has no entry at count, this get throws and the catch leaves the
				// list as it was.
				String Usid=arrayspeedway.get(count).getUsId();
				for(int i=0;i<arr.length();i++){
					JSONObject jobj=arr.getJSONObject(i);
					speedway=new SpeedWay();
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
					if(jobj.has("sharedByUserId")){
					speedway.setSharedByUserId(jobj.getString("sharedByUserId"));
					}else{
					speedway.setSharedByUserId("");	
					}
					speedway.setLiked(jobj.getString("liked"));
					speedway.setFlagged(jobj.getString("flagged"));
					speedway.setShared(jobj.getString("shared"));
					speedway.setUsHashTags(jobj.getString("usHashTags"));
					speedway.setUsLocation(jobj.getString("usLocation"));
					speedway.setUsStatusURL(jobj.getString("usStatusURL"));
					speedway.setUmProfileURL(jobj.getString("umProfileURL"));
					JSONArray jarr=new JSONArray(jobj.getString("usFriendTags"));
					JSONObject jkey=jarr.getJSONObject(0);
					speedway.setFriendTagNickName(jkey.getString("friendTagNickName"));
					speedway.setFriendTagIds(jkey.getString("friendTagIds"));
					speedway.setFriendTagProfilePic(jkey.getString("friendTagProfilePic"));
					speedway.setAlreadyviewed(jobj.getString("alreadyviewed"));
					speedway.setUsViewCount(jobj.getString("usViewCount"));
					speedway.setUsSupercharged(jobj.getString("usSupercharged"));

					// The loop stops at the first reply post whose usId equals the stop id; any
					// reply posts after it are already in the list.
					if(Usid.equalsIgnoreCase(jobj.getString("usId"))){
						break;
					}else if(!speedway.getUsSupercharged().equalsIgnoreCase("Yes")){
						// New posts go after the supercharged block, already shown, in reply order.
						arrayspeedway.add(count++,speedway);
					}
				}
				if(arrayspeedway.size()>0){
				adapter=new speed_adpater(MySpeedwayActivity.this,arrayspeedway);
				spedlist.setAdapter(adapter);
				Log.d("System out", "pos"+pos);
				// The selection goes to the top so the newly inserted posts are in view.
				spedlist.setSelection(0);
				}else{
					Toast.makeText(this, "Start posting to the Speedway", 50000).show();	
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(this, "error for  insufficient storage memory", 3000).show();
			}catch(Exception e){
				e.printStackTrace();
			}

		}else{
			Toast.makeText(this, "Response not found", 3000).show();
		}
	}
	
	/**
	 * Handles a next-page reply. A reply of two characters or fewer, such as "[]", means there are
	 * no more posts: loadingMore is set true and nothing is added. Longer replies are appended,
	 * the adapter is set again and the list moves to Constants.lastpos+1. lastpos is the last row
	 * getView drew, or the row a comment button stored.
	 */
	public void responseOfspeedway(String result){
	
			Log.d("System out", "speesway list"+result);
				if(result.length()>0){
					try{
					if(result.length()>2){
						loadingMore=false;
						JSONArray arr=new JSONArray(result);
						for(int i=0;i<arr.length();i++){
							JSONObject jobj=arr.getJSONObject(i);
							speedway=new SpeedWay();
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
							speedway.setUsLocation(jobj.getString("usLocation"));
							speedway.setUsStatusURL(jobj.getString("usStatusURL"));
							speedway.setUmProfileURL(jobj.getString("umProfileURL"));
							JSONArray jarr=new JSONArray(jobj.getString("usFriendTags"));
							JSONObject jkey=jarr.getJSONObject(0);
							speedway.setFriendTagNickName(jkey.getString("friendTagNickName"));
							speedway.setFriendTagIds(jkey.getString("friendTagIds"));
							speedway.setFriendTagProfilePic(jkey.getString("friendTagProfilePic"));
							speedway.setAlreadyviewed(jobj.getString("alreadyviewed"));
							speedway.setUsViewCount(jobj.getString("usViewCount"));
							speedway.setUsSupercharged(jobj.getString("usSupercharged"));
							
							arrayspeedway.add(speedway);
						}
					}else{
						loadingMore=true;
						Log.d("System out", "Status..."+loadingMore);
					}
					if(arrayspeedway.size()>0){
					adapter=new speed_adpater(MySpeedwayActivity.this,arrayspeedway);
					spedlist.setAdapter(adapter);
					Log.d("System out", "pos"+pos);
					spedlist.setSelection(Constants.lastpos+1);
					}else{
						Toast.makeText(this, "Start posting to the Speedway", 50000).show();	
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(this, "error for  insufficient storage memory", 3000).show();
				}catch(Exception e){
					e.printStackTrace();
				}

			}else{
				Toast.makeText(this, "Response not found", 3000).show();
			}
	}
	
	/**
	 * Looks up the views and creates arrayspeedway and mHandler. Pull-to-refresh and load-more are
	 * turned on for the XListView and reported back through onRefresh and onLoadMore.
	 */
	private void init() {
		slider=(SlideHolder)findViewById(R.id.drawer_layout);
		list=(Button)findViewById(R.id.list);
		search=(Button)findViewById(R.id.search_btn);
		headertext=(TextView)findViewById(R.id.header_text);
		addphoto=(LinearLayout)findViewById(R.id.add_photo);
		addpost=(LinearLayout)findViewById(R.id.add_post);
		spedlist=(XListView)findViewById(R.id.speed_list);
		spedlist.setPullLoadEnable(true);
		spedlist.setXListViewListener(this);
		notcount=(TextView)findViewById(R.id.notcount);
		
		headertext.setText("The Speedway");
		arrayspeedway=new ArrayList<SpeedWay>();
		back=(TextView)findViewById(R.id.back);
		mHandler = new Handler();
		
	}


	/**
	 * Views are compared by identity, so each tap runs just the branch for that view. Both add
	 * buttons open AddPost with name "photo" or "post" and first clear the shared image fields in
	 * Constants, so those fields start empty.
	 */
	@Override
	public void onClick(View v) {

		if (v == list) {
			slider.toggle();
		}
		if (v == addphoto) {
			Constants.image_width="0";
			Constants.image_height="0";
			Intent i = new Intent(MySpeedwayActivity.this, AddPost.class);
			i.putExtra("name", "photo");
			i.putExtra("from", "speedway");
			Constants.bm=null;
			Constants.selectedImagePath="";
			startActivity(i);
		}
		if (v == addpost) {
			Constants.image_width="0";
			Constants.image_height="0";
			Intent i = new Intent(MySpeedwayActivity.this, AddPost.class);
			i.putExtra("name", "post");
			i.putExtra("from", "speedway");
			Constants.bm=null;
			Constants.selectedImagePath="";
			startActivity(i);
		}
		if (v == search) {
			Intent i = new Intent(MySpeedwayActivity.this, HashtagSearch.class);
			i.putExtra("search", "");
			startActivity(i);
		}
		// Back in notification mode also clears Constants.NOTIFICATION, so the next Speedway
		// screen opens in feed mode.
		if(v==back){
		  finish();
		  Constants.NOTIFICATION="";
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Constants.NOTIFICATION="";
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Score is shared with GCMIntentService and outlives this screen.
		score.deleteObserver(this);
		// The banner rotations repost themselves; they end with the screen. Both handlers are
		// made only once the adverts arrive or the full-screen advert shows.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		if (handler1 != null) {
			handler1.removeCallbacks(runnable1);
		}
	}
	
    /**
     * Starts a separate logcat process that writes debug-level and higher lines, with times, to
     * logoutputLocation.log. It rotates at 60 KB per file and keeps 10 files. The folder is
     * "mygarage" on external storage when it is mounted, else the app cache directory. The process
     * is not waited on, and an IOException from exec is only printed.
     */
    public void executeLogcat() {
        Log.d("System out", "Create Log file..");
        // Get external storage or use cache dir
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "mygarage");
        } else {
            cacheDir = getCacheDir();
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File logFile = new File(cacheDir, "logoutputLocation.log");

        int sizePerFile = 60;
        int rotationCount = 10;
  
        String filter = "D";
        String command[] = {"logcat", "-v", "time", "-f", logFile.getAbsolutePath(), "-r", Integer.toString(sizePerFile), "-n", Integer.toString(rotationCount), "*:" + filter};
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
	
	
	/**
	 * Runs when the user comes back to this screen. It closes the side drawer if it was left open,
	 * refreshes the badges, applies a pending comment count and may show the full-screen advert.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(slider.isOpened()){
			slider.toggle();
		}
		Log.d("System out", "not count"+Constants.NOT_COUNT);
		if(Constants.NOTIFICATION.equalsIgnoreCase("notification")){
        	 list.setVisibility(View.GONE);
        	 back.setVisibility(View.VISIBLE);
        	 notcount.setVisibility(View.INVISIBLE);
         }else{
        	 if(preferance.getString("newcount", "").equalsIgnoreCase("0")){
				Log.d("System out", "in if"+Constants.NOT_COUNT);
        		 notcount.setVisibility(View.INVISIBLE);
        		 // Constants.ll_noti_count and Constants.Not_count are static views used here
        		 // without a null check, so they must be assigned before this screen restarts.
        		 Constants.ll_noti_count.setVisibility(View.INVISIBLE);
        	 }else{
        		 notcount.setVisibility(View.VISIBLE);
        		 notcount.setText(preferance.getString("newcount", ""));
        		 Constants.ll_noti_count.setVisibility(View.VISIBLE);
        		 Constants.Not_count.setText(preferance.getString("newcount", ""));
        	 }
         }
		// A false Constants.bac marks one comment to add to the post at Constants.composition, the
		// index the comment buttons store. Setting bac back to true makes this happen once per
		// flag. For example, a count of "3" becomes "4".
		if(!Constants.bac){
			int ncount=Integer.parseInt(arrayspeedway.get(Constants.composition).getUsCommentCount());
			ncount=ncount+1;
		arrayspeedway.get(Constants.composition).setUsCommentCount(String.valueOf(ncount));
		Constants.bac=true;
		}
		// add is read again because isApplicationBroughtToBackground may have stored true while
		// the app was in the background.
		add=preferance.getBoolean("add", true);
		Log.d("System out", "add value"+add);
		if(add && !purchase){
			dialog();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the header and badge refresh from onRestart. After a restart both run, onRestart
		// first.
		if(Constants.NOTIFICATION.equalsIgnoreCase("notification")){
        	 list.setVisibility(View.GONE);
        	 back.setVisibility(View.VISIBLE);
        	 notcount.setVisibility(View.INVISIBLE);
         }else{
        	 if(preferance.getString("newcount", "").equalsIgnoreCase("0")){
				Log.d("System out", "in if"+Constants.NOT_COUNT);
        		 notcount.setVisibility(View.INVISIBLE);
        		 Constants.ll_noti_count.setVisibility(View.INVISIBLE);
        	 }else{
        		 notcount.setVisibility(View.VISIBLE);
        		 notcount.setText(preferance.getString("newcount", ""));
        		 Constants.ll_noti_count.setVisibility(View.VISIBLE);
        		 Constants.Not_count.setText(preferance.getString("newcount", ""));
        	 }
         }
	}
	
	
	 /**
	  * Checks whether the top activity of the first task from getRunningTasks(1) belongs to
	  * another package. If it does, "add" is stored as true so the next onRestart shows the
	  * full-screen advert.
	  */
	 private boolean isApplicationBroughtToBackground(final Context context) {
	     ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	     List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	     if (!tasks.isEmpty()) {
	    	 Log.d("System out", " ticket 5!---");
	         ComponentName topActivity = tasks.get(0).topActivity;
	         Log.d("System out", " ticket 5!---");
	         Log.d("System out", " in if "+topActivity.getPackageName()+" sdhfksfh "+context.getPackageName());
	         if (!topActivity.getPackageName().equals(context.getPackageName())) {
	             Log.d("System out", "add value in bc method"+add);
	        	editor.putBoolean("add", true);
		 		editor.commit();
		 		add=preferance.getBoolean("add", true);
		 		Log.d("System out", "add value in bc method"+add);
	             return true;
	         }
	     }
	 return false;
	 }

	 public boolean isBackground(){
		 return true;
	 }
	 
	 
	 @Override
		protected void onPause() {
			super.onPause();
			 // The background check runs on every pause unless purchase has turned adverts off.
			 if (!purchase){
				 isApplicationBroughtToBackground(this);
			 }
		}
	 
	/**
	 * Like and unlike replies are only logged. The icon and count were updated before the request
	 * was sent.
	 */
	public void responseOflike(String result){
		Log.d("System out", "like"+result);
	}
	
	public void responseOfflag(String result){
		Log.d("System out", "like"+result);
		// Clearing the list sends getdata down its empty-list branch, which requests the page
		// after speedwaycounter.
		arrayspeedway.clear();
		getdata();
	}
	
	/**
	 * Restarts paging from the start: with the list cleared and the counter at 0, getdata asks for
	 * page 1 again.
	 */
	public void responseOfreply(String result){
		Log.d("System out", "reply"+result);
		arrayspeedway.clear();
		speedwaycounter=0;
		getdata();
	}
		
	/**
	 * Shows the tagged friends of one post. Names, ids and pictures arrive as comma-separated
	 * strings. Only when all three contain a comma are they split and listed one per row;
	 * otherwise the single-row adapter shows the three strings as given. The search field and
	 * footer are hidden, and submit, cancel and close each only dismiss the dialog.
	 */
	private void selectfriend(String name,String id,String profilepic){
		dialog1=new Dialog(MySpeedwayActivity.this);
		Log.d("System out", "name "+name+" id "+id);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.selectfriend);
		ListView frindlist=(ListView)dialog1.findViewById(R.id.frindlist);
		final Button submit=(Button)dialog1.findViewById(R.id.submit);
		Button cancel=(Button)dialog1.findViewById(R.id.cancel);
		Button close=(Button)dialog1.findViewById(R.id.close_btn);
		LinearLayout footer=(LinearLayout)dialog1.findViewById(R.id.footer);
		footer.setVisibility(View.GONE);
		TextView title=(TextView)dialog1.findViewById(R.id.title);
		EditText search=(EditText)dialog1.findViewById(R.id.search);
		search.setVisibility(View.GONE);
		title.setText("Tagged Friends");
		dialog1.show();
		if(name.contains(",") && id.contains(",") && profilepic.contains(",")){
			String[] frname=name.split(",");
			String[] fid=id.split(",");
			String[] profile=profilepic.split(",");
			friendstag_adapter adpater=new friendstag_adapter(MySpeedwayActivity.this,frname,fid,profile);
			frindlist.setAdapter(adpater);
		}else{
			friendstag_adapter_new adpaterNew=new friendstag_adapter_new(MySpeedwayActivity.this,name,id,profilepic);
			frindlist.setAdapter(adpaterNew);
		}
		
	
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog1.dismiss();
			}
		});
	}
	
	/**
	 * Welcome popup for the first run. The image loads from the image server at screen width, and
	 * tapping it opens a profile with a fixed id.
	 */
	private void selectfriend() {
		dialog2=new Dialog(MySpeedwayActivity.this);
		dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.welcome_popup);
		ImageView img=(ImageView)dialog2.findViewById(R.id.img_wc);
		ImageView close=(ImageView)dialog2.findViewById(R.id.close_btn);
		String url=Constants.SERVER_IMAGE_URL+"1425536496734_swoop.png"+"&w="+width;
		imageLoader.displayImage(url,img, options);
		dialog2.show();
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(MySpeedwayActivity.this,ProfileNewActivity.class);
				i.putExtra("id","170");
				startActivity(i);
			}
		});
	}
	
	/**
	 * Builds one row per post in arrayspeedway. Each getView inflates a new row, and every
	 * listener captures the final position, so a click acts on the post at that index when it is
	 * clicked, not when it was drawn.
	 */
	public class speed_adpater extends BaseAdapter{
		Activity activity;
		ArrayList<SpeedWay> arrayspeedway;
		String url=null;
		SpeedWay speedway;
		
		public speed_adpater(Activity con,ArrayList<SpeedWay> speedways){
			this.activity=con;
			this.arrayspeedway=speedways;
		}

		public int getCount() {
			return arrayspeedway.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater lf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lf.inflate(R.layout.speedway_adapter, null);
			
			// Each draw stores its position in the static Constants.lastpos, so after a layout it
			// holds the last row drawn. responseOfspeedway selects the row after it.
			Constants.lastpos=position;
			
			// The adapter's speedway field points at the post being drawn only during this call.
			// The listeners below read arrayspeedway.get(position) because by the time they run
			// the field has moved on to another row.
			speedway=arrayspeedway.get(position);
			posforid.clear();
			TextView name=(TextView)v.findViewById(R.id.username);
			TextView time=(TextView)v.findViewById(R.id.time);
			TextView desc=(TextView)v.findViewById(R.id.desc);
			FlowLayout desc_ll=(FlowLayout)v.findViewById(R.id.desc_ll);
			TextView first=(TextView)v.findViewById(R.id.first_friend);
			TextView second=(TextView)v.findViewById(R.id.second_friend);
			TextView and=(TextView)v.findViewById(R.id.and);
			final ImageView userimage=(ImageView)v.findViewById(R.id.userimage);
			final ImageView image=(ImageView)v.findViewById(R.id.image);
			ImageView seeting_img=(ImageView)v.findViewById(R.id.setting_btn);
			ImageView cement_img=(ImageView)v.findViewById(R.id.cement_btn);
			ImageView reply_img=(ImageView)v.findViewById(R.id.reply_btn);
			final TextView seeting_tv=(TextView)v.findViewById(R.id.setting_tv);
			final TextView cement_tv=(TextView)v.findViewById(R.id.cement_tv);
			TextView reply_tv=(TextView)v.findViewById(R.id.reply_tv);
			TextView hastag=(TextView)v.findViewById(R.id.hastag);
			TextView userurl=(TextView)v.findViewById(R.id.userurl);
			TextView views_count=(TextView)v.findViewById(R.id.views_count);
			ImageView image_play=(ImageView)v.findViewById(R.id.image_play);
			LinearLayout supercharge_ll=(LinearLayout)v.findViewById(R.id.supercharge_ll);
			
			name.setTypeface(null, Typeface.BOLD);
			
			// Rows are inflated fresh, so only the visible case of the supercharge and play
			// markers is set here; the other state is whatever the inflated layout gives.
			if(arrayspeedway.get(position).getUsSupercharged().equalsIgnoreCase("Yes")){
				supercharge_ll.setVisibility(View.VISIBLE);
			}
			
			if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
				image_play.setVisibility(View.VISIBLE);
			}
			
						
			// An unviewed post shows its count plus one; the scroll listener stores it when it reports
			// the view. For example, "5" shows 6 on every redraw.
			if(arrayspeedway.get(position).getAlreadyviewed().equalsIgnoreCase("true")){
			views_count.setText("Views "+arrayspeedway.get(position).getUsViewCount());
			}else{
				views_count.setText("Views "+String.valueOf(Integer.parseInt(arrayspeedway.get(position).getUsViewCount())+1));
			}
			
			if(arrayspeedway.get(position).getUmProfileURL().equalsIgnoreCase("null") || arrayspeedway.get(position).getUmProfileURL().equalsIgnoreCase("")){
				userurl.setVisibility(View.GONE);
			}else{
				if(arrayspeedway.get(position).getUmProfileURL().contains("http://") || arrayspeedway.get(position).getUmProfileURL().contains("https://") || arrayspeedway.get(position).getUmProfileURL().contains("Http://") || arrayspeedway.get(position).getUmProfileURL().contains("Https://")){
					userurl.setText(arrayspeedway.get(position).getUmProfileURL().split("//")[1]);
				}else{
					userurl.setText(arrayspeedway.get(position).getUmProfileURL());
				}
			}
			LinearLayout withlayout=(LinearLayout)v.findViewById(R.id.withlayout);
			
			Log.d("System out", "add value"+position);
			userurl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String link=arrayspeedway.get(position).getUmProfileURL();
					if(!(link.contains("http://") || link.contains("https://") || link.contains("Http://") || link.contains("Https://"))){
						link="http://"+link;
					}
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(myIntent);
				}
			});
			
			// image must carry a tag in the layout, because toString on a missing tag throws here,
			// outside any try.
			String tag=image.getTag().toString();
			Log.d("System out", "tag value   "+tag);
			
			cement_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The comment icon stores the last visible row and this post's index before
					// opening CommentActivity. onRestart uses Constants.composition to raise this
					// post's comment count when Constants.bac comes back false.
					Constants.lastpos=spedlist.getLastVisiblePosition();
					Intent i=new Intent(MySpeedwayActivity.this,CommentActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					i.putExtra("scUmId",arrayspeedway.get(position).getUsUmId());
					Constants.composition=position;
					i.putExtra("from", "myspeedway");
					startActivity(i);
				}
			});
			
			cement_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The count label stores one less for Constants.lastpos than the comment icon
					// does.
					Constants.lastpos=spedlist.getLastVisiblePosition()-1;
					Intent i=new Intent(MySpeedwayActivity.this,CommentActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					i.putExtra("scUmId",arrayspeedway.get(position).getUsUmId());
					Constants.composition=position;
					i.putExtra("from", "myspeedway");
					startActivity(i);
				}
			});
			
			seeting_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Constants.lastpos=spedlist.getLastVisiblePosition()-1;
					Intent i=new Intent(MySpeedwayActivity.this,LikelistActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					startActivity(i);
				}
			});
			
			hastag.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(MySpeedwayActivity.this,HashtagSearch.class);
					i.putExtra("search", arrayspeedway.get(position).getUsHashTags());
					startActivity(i);
				
				}
			});
			
			
			// Tagged names come as one comma-separated string. With three or more, the row shows
			// the first name and the count of the rest, so three names give "2other". Two names
			// show both, and one shows only the first.
			if(speedway.getFriendTagNickName().length()==0 || speedway.getFriendTagNickName().equalsIgnoreCase("null") ){
				withlayout.setVisibility(View.GONE);
			}else{
				String name1[]=speedway.getFriendTagNickName().split(",");
				Log.d("System out", "length"+name1.length);
				if(name1.length>1){
					withlayout.setVisibility(View.VISIBLE);
					if(name1.length>2){
						int total=name1.length - 1;
						and.setVisibility(View.VISIBLE);
						second.setVisibility(View.VISIBLE);
						first.setText(name1[0]);
						second.setText("   "+total+"other");
					}else{
						and.setVisibility(View.VISIBLE);
						second.setVisibility(View.VISIBLE);
						Log.d("System out", "length"+name1[0]+name1[1]);
						first.setText(name1[0]);
						second.setText("  "+name1[1]);
					}
				}else{
					withlayout.setVisibility(View.VISIBLE);
					and.setVisibility(View.GONE);
					second.setVisibility(View.GONE);
					Log.d("System out", "length"+name1[0]);
					first.setText(name1[0]);
				}
			}
			
			withlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Constants.friend="friend";
					selectfriend(arrayspeedway.get(position).getFriendTagNickName(),arrayspeedway.get(position).getFriendTagIds(),arrayspeedway.get(position).getFriendTagProfilePic()); 
				}
			});
			
			
			// Hashtags are stored comma-separated. Replacing each comma with " #" and adding a
			// leading "#" turns cars,track into #cars #track.
			if(speedway.getUsHashTags().length()==0 || speedway.getUsHashTags().equalsIgnoreCase("null")){
				hastag.setVisibility(View.GONE);
			}else{
				hastag.setText("#"+Html.fromHtml(arrayspeedway.get(position).getUsHashTags().replace(",", " #")));
			}
			
			// The title prefers the location. Without one it shows a share line when sharedBy is
			// set, naming a video for Video posts and a photo for all other types.
			if(speedway.getUsLocation().equalsIgnoreCase("") || speedway.getUsLocation().equalsIgnoreCase(" ")){
				if(speedway.getSharedBy().equalsIgnoreCase("") || speedway.getSharedBy().equalsIgnoreCase(" ")){
					name.setText(speedway.getUmFirstName());
				}else{
					if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video") && !speedway.getSharedBy().equalsIgnoreCase("")){
						name.setText(speedway.getUmFirstName()+" shared "+speedway.getSharedBy()+" video");
					}else{
						name.setText(speedway.getUmFirstName()+" shared "+speedway.getSharedBy()+" photo");
					}
				}
			}else{
				name.setText(speedway.getUmFirstName()+" at "+speedway.getUsLocation());
			}
			
			name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(MySpeedwayActivity.this,ProfileNewActivity.class);
					i.putExtra("id",arrayspeedway.get(position).getUsUmId());
					startActivity(i);
				}
			});
			
			// Turns minutes-ago into the largest whole unit using integer division, with 30-day
			// months and 360-day years. For example 90 gives 1 hours ago; 3000 gives 3000/60 = 50,
			// then 50/24 = 2 days ago; and 50000 gives 1666, then 27, then 1 months ago.
			String timer;
			int mins = Integer.parseInt(arrayspeedway.get(position).getMintuesago());
			if (mins < 60 ) {
			timer = mins + " minutes ago";
			} else if ((mins >= 60) && (mins < 1440)) {
			mins = mins/60;
			timer = mins + " hours ago";
			} else if ((mins >= 1440) && (mins < 43200)) {
			mins = (mins/60)/24;
			timer = mins+ " days ago";
			} else if ((mins >= 43200) && (mins < 518400)) {
			mins = ((mins/30)/60)/24;
			timer = mins + " months ago";
			} else {
			mins = (((mins/12)/30)/60)/24;
			timer = mins + " years ago";
			}
			time.setText(timer);
			
			
			// Status text with an @ is treated as HTML holding mention links of the form <a
			// href=ID>@name</a>. Other text goes straight through Html.fromHtml. Any exception
			// during parsing is printed and leaves desc as inflated.
			try{
				Log.d("System out", "description msg before replced"+speedway.getUsStatusText());
				ArrayList<String> idss=new ArrayList<String>();
				if(speedway.getUsStatusText().contains("@")){
					// Dropping &quot; and the style attribute leaves each link tag as <a href=ID>.
					// The scan below can then read ID as the text between '=' and '>', and the
					// removal step can rebuild the exact tag.
					String dess1 = speedway.getUsStatusText().replace("&quot;", "");
					Log.d("System out", "description msg replced &quot;"+dess1);
					String des=dess1.replace("style=text-decoration:none;", "");
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append(des);
					char[] chararray=des.toCharArray();
					Log.d("System out", "description msg after converting in character array1 "+chararray[0]);
					Character[] characters=new Character[chararray.length];
					for(int i=0;i<chararray.length;i++)
					{
						characters[i]=chararray[i];
					}
					// Collect the ids from the link tags and map each @name to its id
					String tempid="";
					// In the first pass, the text after '=' up to '>' is an id, and the text from
					// '@' up to the next '<' is a name, stored in map with the id read before it.
					// For example, <a href=42>@name</a> adds 42 to idss and maps "@name" to "42".
					// The name keeps its @, which the click lookup relies on.
					String tempname="";
					for(int i=0;i<characters.length;i++){
						if(characters[i]== '='){
							for(int k=i+1;k<characters.length;k++){
								if(characters[k]=='>'){
									idss.add(tempid);
									i=k;
									break;
								}
								tempid=tempid+characters[k];
								Log.d("System out", "id"+tempid);
							}
						}else if(characters[i]== '@'){
							for(int k=i;k<characters.length;k++){
								if(characters[k]=='<'){
									map.put(tempname.trim(),tempid.trim());
									Log.d("System out", " start pos... "+tempname+" "+tempid+" "+map.get(tempname));
									tempid="";
									tempname="";
									i=k;
									break;
								}
								tempname=tempname+characters[k];
								Log.d("System out", "id"+tempname);
							}
						}
						
						
					
					}
					Log.d("System out", "above replace...... "+des);
					// The second pass strips each opening tag, turns each </a> into a ` marker and
					// each <br> into a line break, so the example becomes "@name`" with the marker
					// right after the mention.
					for(int c=0;c<idss.size();c++){
						Log.d("System out", "inner replace...... "+"<a href="+idss.get(c)+" >");
						des=des.replace("<a href="+idss.get(c)+">", "");
					}
					des=des.replace("</a>", "`").replace("<br>","\n").replace("</br>", "");
					Log.d("System out", "after replace...... "+des);
					char[] chararray1=des.toCharArray();
					Log.d("System out", "description "+des);
					Log.d("System out", "description msg after converting in character array1 "+chararray1[0]);
					Character[] characters1=new Character[chararray1.length];
					for(int i=0;i<chararray1.length;i++)
					{
						characters1[i]=chararray1[i];
					}
					final SpannableStringBuilder ssb1 = new SpannableStringBuilder();
					ssb1.append(des);
					
					// Make every @name up to the closing marker clickable
					for(int j=0;j<characters1.length;j++){
						// Each @ starts a span that ends, exclusive, at the next `, so "@name`"
						// gets a span over its 5 characters. An @ with no later marker gets no
						// span.
						if(characters1[j]== '@'){
							for(int k=j;k<characters1.length;k++){
								if(characters1[k]=='`'){
									ssb1.setSpan(new NonUnderlinedClickableSpan() {
										
										@Override
										public void onClick(View widget) {
											// The span reads its own text at click time and trims
											// it to match the map key. A name that is not in map
											// sends a null id to ProfileNewActivity.
											TextView tv = (TextView) widget;
											Spanned s = (Spanned) tv.getText();
											int start = s.getSpanStart(this);
											int end = s.getSpanEnd(this);
											Log.d("System out", " start pos... "+s.subSequence(start, end));
											Log.d("System out", " start pos... "+map.size());
											Log.d("System out", " start pos... "+map.containsKey(s.subSequence(start, end).toString().trim()));
											Log.d("System out", " start pos... "+map.get(s.subSequence(start, end).toString().trim()));
											Intent i=new Intent(MySpeedwayActivity.this,ProfileNewActivity.class);
								         	i.putExtra("id",map.get(s.subSequence(start, end).toString().trim()));
								          	startActivity(i);	
										}
									}, j, k, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									j=k;
									break;
								}
							}
						}
					
					}
					// The markers are removed only after the spans are set. SpannableStringBuilder
					// shifts span ranges as characters are deleted, so each span still covers its
					// name.
					ssb1.append("  ");
					for(int n = 0; n < ssb1.length(); n++) {
						if (ssb1.charAt(n) == '`') {
							ssb1.replace(n, n+1, "");
						}
					}
					desc.setText(ssb1);
					// LinkMovementMethod is what makes the ClickableSpans respond to taps.
					desc.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					desc.setText(Html.fromHtml(speedway.getUsStatusText()));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		
			like1=arrayspeedway.get(position).getLiked();
			Log.d("System out", "like"+like1);
			// Shared and liked states are compared with "true". Any other stored value, including
			// the one the unlike path writes, draws the plain icon.
			if(speedway.getShared().equalsIgnoreCase("true")){
				reply_img.setBackgroundResource(R.drawable.reply_icon_red);
			}else{
				reply_img.setBackgroundResource(R.drawable.reply_icon);
			}
			
			if(arrayspeedway.get(position).getLiked().equalsIgnoreCase("true")){
				seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
			}else{
				seeting_img.setBackgroundResource(R.drawable.settings_icon);
			}
			seeting_tv.setText(speedway.getUsLikedCount());
			cement_tv.setText(speedway.getUsCommentCount());
			reply_tv.setText(speedway.getUsSharedCount());
			
			try{
			// An empty profile picture name uses the bundled default, and any exception while
			// setting up the load falls back to it too.
			if(speedway.getUmProfilePic().equalsIgnoreCase("")){
				userimage.setImageResource(R.drawable.default_user);
			}else{
					Log.d("System out", "Device height"+Constants.HEIGHT);
					// The profile picture is sized to 20% of the screen width, for example 216 px
					// on a 1080 px screen, and that width is asked of the image server with &w=.
					int widthf=(Constants.WIDTH*20)/100;
					LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(widthf, LinearLayout.LayoutParams.WRAP_CONTENT);
					userimage.setLayoutParams(param);
					userimage.setScaleType(ImageView.ScaleType.CENTER);
					String profileurl=Constants.SERVER_IMAGE_URL+speedway.getUsUmId()+"/profilepic/"+speedway.getUmProfilePic()+"&w="+widthf+"&zc=2";
					imageLoader.displayImage(profileurl,userimage, options);
			}
			
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(MySpeedwayActivity.this, "Could not post image due to insufficient storage memory", 3000).show();
			}catch(Exception e){
				userimage.setImageResource(R.drawable.default_user);
				e.printStackTrace();
			}	
			userimage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(MySpeedwayActivity.this,ProfileNewActivity.class);
					i.putExtra("id",  arrayspeedway.get(position).getUsUmId());
					Constants.friend="friend";
					startActivity(i);
				}
			});
			
			reply_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// sharepos and a cleared sharetxt are the state that share() and sharewith()
					// work from. Because sharetxt starts empty, submit refuses until an option is
					// picked.
					sharepos=position;
					sharetxt="";
					share();
				}
			});
			
			// Builds the post image URL from the post type and owner folder. Vehicle photos come
			// from /Vehicle/, videos from their .mp4 name with .jpg for the thumbnail, and other
			// photos from Mygarage/. For a shared post the sharer's id, sharedByUserId, names the
			// folder for vehicle and other photos.
			try{
			if(Constants.NOTIFICATION.equalsIgnoreCase("notification")){
				if(arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")){
					if(arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("null") || arrayspeedway.get(position).getUsStatusPhoto().length()==0 || arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")){
						image.setVisibility(View.GONE);
					}else{
						image.setVisibility(View.VISIBLE);
						 			
						if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
							String url=Constants.SERVER_IMAGE_URL+speedway.getUsUmId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
							Log.d("System out","vehicle image"+url);
							imageLoader.displayImage(url,image, optionsnew);
						}else if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
							String url=Constants.SERVER_IMAGE_URL+"Mygarage/"+speedway.getUsUmId()+"/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+width;
							Log.d("System out","vehicle image"+url);
							imageLoader.displayImage(url,image, optionsnew);
						}else{
							String url=Constants.SERVER_IMAGE_URL+"Mygarage/"+speedway.getUsUmId()+"/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
							Log.d("System out","other image"+url);
							imageLoader.displayImage(url,image, optionsnew);
						}
						
					}
				}else{	
					if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
						url=Constants.SERVER_IMAGE_URL+arrayspeedway.get(position).getSharedByUserId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
					}else if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
						url=Constants.SERVER_IMAGE_URL+"Mygarage/"+speedway.getUsUmId()+"/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+width;
					}else{
						url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(position).getSharedByUserId()+"/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
					}
					Log.d("System out", "speedway url"+url);
					imageLoader.displayImage(url,image, optionsnew);
				}
			}else{
				if(arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")){
					image.setVisibility(View.VISIBLE);
					if(arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("null") || arrayspeedway.get(position).getUsStatusPhoto().length()==0 || arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")){
						image.setVisibility(View.GONE);
					}else{
						if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
							url=Constants.SERVER_IMAGE_URL+speedway.getUsUmId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
						}else if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
							url=Constants.SERVER_IMAGE_URL+"Mygarage/"+speedway.getUsUmId()+"/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+width;
						}else{
							url=Constants.SERVER_IMAGE_URL+"Mygarage/"+speedway.getUsUmId()+"/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
						}
						Log.d("System out", "speedway url"+url);
						imageLoader.displayImage(url,image, optionsnew);
						
					}
				}else{
					if(arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("null") || arrayspeedway.get(position).getUsStatusPhoto().length()==0 || arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")){
						image.setVisibility(View.GONE);
					}else{
						if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
							url=Constants.SERVER_IMAGE_URL+arrayspeedway.get(position).getSharedByUserId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
						}else if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
							url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(position).getSharedByUserId()+"/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+width;
							Log.d("System out", "vehicle image"+url);
							imageLoader.displayImage(url,image, optionsnew);
						}else{
							url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(position).getSharedByUserId()+"/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+width;
						}
						Log.d("System out", "speedway url"+url);
						imageLoader.displayImage(url,image, optionsnew);
						
					}
				}
			}
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(MySpeedwayActivity.this, "Could not post image due to insufficient storage memory", 3000).show();
			}catch(Exception e){
				Log.e("Camera", e.toString());
			}
			
			// The play icon, and a tap on a video image, both pass DownloadCode the file name with
			// .jpg turned back into .mp4, together with the video base URL.
			image_play.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					DownloadCode code=new DownloadCode(MySpeedwayActivity.this, Constants.SERVER_VIDEO_URL, arrayspeedway.get(position).getUsStatusPhoto().replace(".jpg", ".mp4"));
					code.share_image_text_GPLUS();
				}
			});
			
			image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// For photos, the full-size image opens in showMygarageImage. Its URL has no
					// &w=, unlike the image in the list.
					Intent i=new Intent(MySpeedwayActivity.this, showMygarageImage.class);
					if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
						DownloadCode code=new DownloadCode(MySpeedwayActivity.this, Constants.SERVER_VIDEO_URL, arrayspeedway.get(position).getUsStatusPhoto().replace(".jpg", ".mp4"));
						code.share_image_text_GPLUS();
					}else{
						if(arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")){
							image.setVisibility(View.VISIBLE);
							if(arrayspeedway.get(position).getUsStatusPhoto().length()==0 || arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")){
								image.setVisibility(View.GONE);
							}else{
								if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
									i.putExtra("url", Constants.SERVER_IMAGE_URL+arrayspeedway.get(position).getUsUmId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto());
								}else{
									i.putExtra("url", Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(position).getUsUmId()+"/"+arrayspeedway.get(position).getUsStatusPhoto());
								}
								Log.d("System out", "speedway url"+url);
							}
						}else{
							if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
								i.putExtra("url", Constants.SERVER_IMAGE_URL+arrayspeedway.get(position).getSharedByUserId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto());
							}else{
								i.putExtra("url", Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(position).getSharedByUserId()+"/"+arrayspeedway.get(position).getUsStatusPhoto());
							}
							Log.d("System out", "speedway url"+url);
						}
						startActivity(i);
					}
				}
			});
			
			// Like toggles from the row's stored state. The new count is the label's number plus
			// or minus one, for example 12 becomes 13 on a like. The post and the label are both
			// updated before the request is sent, and with no network the count stays as it was.
			seeting_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(arrayspeedway.get(position).getLiked().equalsIgnoreCase("true")){
						seeting_img.setBackgroundResource(R.drawable.settings_icon);
						like1="flase";
						if(IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){

							String url=Constants.SERVER_URL+"action=unlikepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(position).getUsId();
							Log.d("System out", "speedway url"+url);
							new post_async(MySpeedwayActivity.this, "like").execute(url);
							seeting_img.setBackgroundResource(R.drawable.settings_icon);
							arrayspeedway.get(position).setLiked("flase");
							arrayspeedway.get(position).setUsLikedCount(String.valueOf(Integer.parseInt(seeting_tv.getText().toString())-1));
							seeting_tv.setText(arrayspeedway.get(position).getUsLikedCount());
							Toast.makeText(MySpeedwayActivity.this, "Unliked Post", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(MySpeedwayActivity.this, "No network", Toast.LENGTH_LONG).show();	
						}
					}else{
						if(IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){
							like1="true";
							String url=Constants.SERVER_URL+"action=likepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(position).getUsId();
							Log.d("System out", "speedway url"+url);
							new post_async(MySpeedwayActivity.this, "like").execute(url);
							seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
							seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
							arrayspeedway.get(position).setLiked("true");
							arrayspeedway.get(position).setUsLikedCount(String.valueOf(Integer.parseInt(seeting_tv.getText().toString())+1));
							seeting_tv.setText(arrayspeedway.get(position).getUsLikedCount());
							Toast.makeText(MySpeedwayActivity.this, "Liked Post", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(MySpeedwayActivity.this, "No network", Toast.LENGTH_LONG).show();	
						}
					}
				}
			});
			return v;
		}
		
		
		

	
	}
	
	 /**
	  * A ClickableSpan drawn in bold blue with no underline. Subclasses supply their own onClick;
	  * this one only logs.
	  */
	 public class NonUnderlinedClickableSpan extends ClickableSpan{
		 @Override
		 public void updateDrawState(TextPaint ds) {
		 ds.setColor(Color.BLUE);
		 ds.setUnderlineText(false);
		 ds.setTypeface(Typeface.DEFAULT_BOLD);
		 
		 }

		 @Override
		 public void onClick(View widget) {
		 		 Log.d("System out", " in click event");
		 }
		 
		 }
	 /**
	  * Adapter for a single tagged friend, used when the three strings are not all comma lists;
	  * getCount is fixed at 1.
	  */
	 public class friendstag_adapter_new extends BaseAdapter{
		
		String namearray;
		Activity activity;
		String id;
		String profile1;
		public friendstag_adapter_new(Activity ac,String name,String id,String profile){
			this.activity=ac;
			this.namearray=name;
			this.profile1=profile;
			this.id=id;
		}

		
		public int getCount() {
			return 1;
		}

		
		public Object getItem(int arg0) {
			return null;
		}

		
		public long getItemId(int arg0) {
			return 0;
		}

		
		public View getView(final int position, View arg1, ViewGroup arg2) {
			LayoutInflater lf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lf.inflate(R.layout.tagfriend_adapter, null);
			Log.d("System out", "friend position"+this.id);
			TextView name=(TextView)v.findViewById(R.id.fname);
			ImageView friendimage=(ImageView)v.findViewById(R.id.userimage);
			name.setText(this.namearray);
				String profileurl=Constants.SERVER_IMAGE_URL+id+"/profilepic/"+profile1;
				Log.d("System out", "speedway url"+profileurl);
				imageLoader.displayImage(profileurl,friendimage, options);
			// setId takes the friend id as a number, so an id that is not a whole number throws
			// NumberFormatException while the row is drawn.
			name.setId(Integer.parseInt(this.id));
			
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i=new Intent(MySpeedwayActivity.this, ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(id));
					Constants.friend="search";
					startActivity(i);
				}
			});
			
			return v;
		}
		
	}
	 
	/**
	 * Adapter over parallel name, id and picture arrays from split(","). The name array sets the
	 * row count, and id needs an entry for each name.
	 */
	public class friendstag_adapter extends BaseAdapter{
			
			String[] namearray,profile1, id;
			Activity activity;
			
			public friendstag_adapter(Activity ac,String[] name,String[] id,String[] profile){
				this.activity=ac;
				this.namearray=name;
				this.profile1=profile;
				this.id=id;
			}

			
			public int getCount() {
				return namearray.length;
			}

			
			public Object getItem(int arg0) {
				return null;
			}

			
			public long getItemId(int arg0) {
				return 0;
			}

			
			public View getView(final int position, View arg1, ViewGroup arg2) {
				LayoutInflater lf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = lf.inflate(R.layout.tagfriend_adapter, null);
				Log.d("System out", "friend position"+id[position]);
				TextView name=(TextView)v.findViewById(R.id.fname);
				ImageView friendimage=(ImageView)v.findViewById(R.id.userimage);
				name.setText(namearray[position]);
				
				// The picture array can be shorter than the names because split drops trailing
				// empty strings: "p1," gives one element. So rows past its end, like "null" or
				// empty pictures, show the default image.
				if(position<profile1.length){
					Log.d("System out", "friend position"+profile1[position]);
					Log.d("System out", "friend position"+profile1[position].length());
					if(profile1[position].equalsIgnoreCase("null") || profile1[position].length()==0){
						friendimage.setBackgroundResource(R.drawable.default_user);
					}else{
						String profileurl=Constants.SERVER_IMAGE_URL+id[position]+"/profilepic/"+profile1[position];
						Log.d("System out", "speedway url"+profileurl);
						imageLoader.displayImage(profileurl,friendimage, options);
					}
				}else{
					friendimage.setBackgroundResource(R.drawable.default_user);
				}
				
				name.setId(Integer.parseInt(id[position]));
				
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent i=new Intent(MySpeedwayActivity.this, ProfileNewActivity.class);
						i.putExtra("id", String.valueOf(id[position]));
						startActivity(i);
					}
				});
				
				return v;
			}
			
		}
		
		/**
		 * Stores the GCM registration id in preferences, even while it is still empty. It then
		 * registers with Constants.SENDER_ID if there is no id, or copies the id to
		 * Constants.DEVICE_TOKEN. checkDevice and checkManifest throw when the device or the
		 * manifest lacks GCM support.
		 */
		private void RegisterWithGCM() {
			/* Make sure the device has the proper dependencies. */
			  GCMRegistrar.checkDevice(this);
			  /* Make sure the manifest was properly set. */
			  GCMRegistrar.checkManifest(this);
			  final String regId = GCMRegistrar.getRegistrationId(this);
			  Log.d("System out", "Already registered, regId: " + regId);
			  
			  editor.putString("devicetoken", regId);
			  editor.commit();
			  if (regId.equals("")) {
			    /* Register when no registration id is stored yet. */
			    GCMRegistrar.register(this, Constants.SENDER_ID);
			  } else {
			    Constants.DEVICE_TOKEN=regId;
			    Log.v("System out", "Already registered, regId: " + regId);
			  }
		}
		
		
		
		/**
		 * Builds a device UUID from hash codes. The ANDROID_ID hash gives the high 64 bits, and
		 * the device id hash shifted left 32 and ORed with the SIM serial hash gives the low 64.
		 * The "" + prefix turns a null value into the text "null" before hashing. The UUID is
		 * stored under "UUID", and the raw device id goes to Constants.DEVICE_ID.
		 */
		public void getUUID(){
			
			String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	        Log.i("System out", "android_id : " + android_id);
	        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	        final String tmDevice, tmSerial, androidId;
	        tmDevice = "" + tm.getDeviceId();
	        Log.i("System out", "tmDevice : " + tmDevice);
	        tmSerial = "" + tm.getSimSerialNumber();
	        Log.i("System out", "tmSerial : " + tmSerial);
	        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	        UUID deviceUuid = new UUID(androidId.hashCode(), (long)tmDevice.hashCode() << 32 | tmSerial.hashCode());
	        String UUID=deviceUuid.toString();
	        Constants.DEVICE_ID=tmDevice;
	        Log.i("System out", "tmSerial : " + UUID);
	        editor.putString("UUID", UUID + "");
	        editor.commit(); 
		}

		/**
		 * A Score notification refreshes the badge from score.getnotcount(). In notification mode
		 * the header is switched instead and Constants.NOTIFICATION is cleared, so later checks
		 * treat the screen as the feed.
		 */
		@Override
		public void update(Observable observable, Object data) {
			Log.d("System out", "in update class");
			if(Constants.NOTIFICATION.equalsIgnoreCase("notification")){
	        	 list.setVisibility(View.GONE);
	        	 back.setVisibility(View.VISIBLE);
	        	 notcount.setVisibility(View.INVISIBLE);
	        	 Constants.NOTIFICATION="";
	         }else{
	        	 if(score.getnotcount().equalsIgnoreCase("0")){
	        		 notcount.setVisibility(View.INVISIBLE);
	        	 }else{
	        		 notcount.setVisibility(View.VISIBLE);
	        		 notcount.setText(score.getnotcount());
	        	 }
	         }
		}
		
		@Override
		public void onLowMemory() {
		    super.onLowMemory();
		}
		
		 /**
		  * Pull-to-refresh waits 2000 ms, then getdata picks the request from the scroll position.
		  * onLoad stops both indicators right after the request is sent, not when the reply
		  * arrives.
		  */
		 @Override
			public void onRefresh() {
				mHandler.postDelayed(new Runnable() {

		            @Override
		            public void run() {
		            	getdata();
		                onLoad();
		            }
		        },2000);
				
			}

			/**
			 * Uses the same delayed path as onRefresh, so the branch taken depends on the first
			 * visible row, not on which gesture fired.
			 */
			@Override
			public void onLoadMore() {
				mHandler.postDelayed(new Runnable() {

		            @Override
		            public void run() {
		            	getdata();
		                onLoad();
		            }
		        },2000);
				
			}
			
			/**
			 * setRefreshTime sets the label text in the refresh header.
			 */
			private void onLoad() {
				spedlist.stopRefresh();
				spedlist.stopLoadMore();
				spedlist.setRefreshTime("Loading");
			}
			/**
			 * Full-screen advert dialog over Constants.addhorarray, rotating every 3000 ms like
			 * the banner. A click logs the advert as type Full, stops both rotations and stores
			 * the index in adpos for responseofgetadvertiselog.
			 */
			public void dialog(){
				final Dialog dialog=new Dialog(MySpeedwayActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.laradd);
				final Gallery gallery_large=(Gallery)dialog.findViewById(R.id.gallery);
				ImageView closebtn=(ImageView)dialog.findViewById(R.id.closebtn);
				LinearLayout close_ll=(LinearLayout)dialog.findViewById(R.id.close_ll);
				close_ll.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				closebtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				Banner_adapter1 ad=new Banner_adapter1(MySpeedwayActivity.this,Constants.addhorarray);
				gallery_large.setAdapter(ad);
				
			 	 // Each call replaces handler1 and runnable1. responseofgetadvertisehorlog checks
			 	 // runnable1 for null to tell whether this dialog is showing.
			 	 handler1=new Handler();
				 runnable1=new Runnable() {
					public void run() {
					if(gallery_large.getSelectedItemPosition() == gallery_large.getCount()-1){
						gallery_large.setSelection(0);
					}else{
						gallery_large.setSelection(gallery_large.getSelectedItemPosition()+1);
					}
					handler1.postDelayed(this, 3000);
					}
				 };
				 handler1.postDelayed(runnable1, 3000);
				 // The rotation ends with the dialog, and a banner log reply no longer restarts it.
				 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						handler1.removeCallbacks(runnable1);
						runnable1 = null;
					}
				 });
				 
				 gallery_large.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
							if(IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){
								String json="[{\"logAdvertId\":\""+Constants.addhorarray.get(position).get("advertisementId")+"\",\"logAdvertType\":\"Full\",\"logSource\":\"Android\",\"logUmId\":\""+preferance.getString("umId", "")+"\",\"logScreen\":\""+headertext.getText().toString()+"\",\"logURL\":\""+Constants.addhorarray.get(position).get("advertURL")+"\",\"logAdvertTitle\":\""+Constants.addhorarray.get(position).get("advertisementTitle")+"\"}]";
								handler.removeCallbacks(runnable);
								handler1.removeCallbacks(runnable1);
								adpos=position;
								Log.d("System out","json "+json);
								String url=Constants.SERVER_URL+"action=LogAdverts";
								Constants.load=0;
								new post_async(MySpeedwayActivity.this, "logAdverts").execute(url,json);
							}else{
								Toast.makeText(MySpeedwayActivity.this, "No network",
										Toast.LENGTH_LONG).show();
							}
						}
					});
				 dialog.show();
				}
			/**
			 * Restarts both rotations, then opens the advertURL of the full-screen advert at
			 * adpos.
			 */
			public void responseofgetadvertiselog(String result) {
				Log.d("Syste mout", "response of advertise log"+result);
				handler.post(runnable);
				handler1.post(runnable1);
				Log.d("Syste mout", "response of advertise log"+Constants.addhorarray.get(adpos).get("advertURL"));
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.addhorarray.get(adpos).get("advertURL")));
				startActivity(i); 
			}
			
			/**
			 * Share chooser. Each row checks its own box, unchecks the other two and sets sharetxt
			 * to "mygarage", "fb" or "instagram". Submit needs a choice and then hands over to
			 * sharewith.
			 */
			private void share() {
				dialog3=new Dialog(MySpeedwayActivity.this);
				dialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog3.setContentView(R.layout.sharepopup);
				Button submit=(Button)dialog3.findViewById(R.id.submit);
				Button cancel=(Button)dialog3.findViewById(R.id.cancel);
				Button close=(Button)dialog3.findViewById(R.id.close_btn);
				LinearLayout ll_mygarage=(LinearLayout)dialog3.findViewById(R.id.ll_mygarage);
				LinearLayout ll_fb=(LinearLayout)dialog3.findViewById(R.id.ll_fb);
				LinearLayout ll_instagram=(LinearLayout)dialog3.findViewById(R.id.ll_instagram);
				CheckBox share_instagram=(CheckBox)dialog3.findViewById(R.id.share_instagram);
				CheckBox share_fb=(CheckBox)dialog3.findViewById(R.id.share_fb);
				CheckBox share_mygarage=(CheckBox)dialog3.findViewById(R.id.share_mygarage);
				
				
				
				ll_mygarage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						share_mygarage.setChecked(true);
						share_instagram.setChecked(false);
						share_fb.setChecked(false);
						sharetxt="mygarage";
					}
				});
				
				ll_fb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						share_mygarage.setChecked(false);
						share_instagram.setChecked(false);
						share_fb.setChecked(true);
						sharetxt="fb";
					}
				});
				
				ll_instagram.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						share_mygarage.setChecked(false);
						share_instagram.setChecked(true);
						share_fb.setChecked(false);
						sharetxt="instagram";
					}
				});
				
				close.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog3.dismiss();
					}
				});
				
				cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog3.dismiss();
					}
				});
				submit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Log.d("System out", "sharetext "+sharetxt);
						if(sharetxt.equalsIgnoreCase("")){
							Toast.makeText(MySpeedwayActivity.this, "Select Share Opition", 1000).show();
						}else{
							dialog3.dismiss();
							sharewith();
						}
					}
				});
				dialog3.show();
			}
			
			/**
			 * Acts on sharetxt for the post at sharepos. A post whose usUmId is the user's own
			 * cannot be shared. The share is logged against the original post: usSharedOrgUsId
			 * when it is not the text "null", else the post's own usId. The shared count is raised
			 * locally before the request is sent.
			 */
			public void sharewith(){
				if(sharetxt.equalsIgnoreCase("mygarage")){
					if(IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){
						like="true";
						String id=preferance.getString("umId", "");
						if(arrayspeedway.get(sharepos).getUsUmId().equalsIgnoreCase(id)){
							Toast.makeText(MySpeedwayActivity.this, "Cant share own post", Toast.LENGTH_LONG).show();
						}else{
						String url;
						if(arrayspeedway.get(sharepos).getUsSharedOrgUsId().equalsIgnoreCase("null")){
							url=Constants.SERVER_URL+"action=sharepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(sharepos).getUsId()+"&slType=mygarage";
							Log.d("System out", "url"+url);
						}else{
							url=Constants.SERVER_URL+"action=sharepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(sharepos).getUsSharedOrgUsId()+"&slType=mygarage";
							Log.d("System out", "url1"+url);
						}
						Log.d("System out", "speedway url"+url);
						arrayspeedway.get(sharepos).setUsSharedCount(String.valueOf(Integer.parseInt(arrayspeedway.get(sharepos).getUsSharedCount())+1));
						Constants.load=0;
						new post_async(MySpeedwayActivity.this, "reply").execute(url);
						}
					}else {
						Toast.makeText(MySpeedwayActivity.this, "No network", Toast.LENGTH_LONG).show();	
					}			
				}else if(sharetxt.equalsIgnoreCase("fb")){
					postOnWall();
				}else if(sharetxt.equalsIgnoreCase("instagram")){
					
					// For Instagram, the image URL is built as for the list row, with .3gp and
					// .mov also mapped to .jpg for the poster's own videos. The image is then
					// downloaded and sent as an ACTION_SEND stream with the status text.
					Log.d("System out", "position  "+sharepos+"   "+ arrayspeedway.get(sharepos).getSharedByUserId());
					String url="";
					if(arrayspeedway.get(sharepos).getSharedByUserId().equalsIgnoreCase("")){
						if(arrayspeedway.get(sharepos).getUsStatusPhoto().length()!=0 && !arrayspeedway.get(sharepos).getUsStatusPhoto().equalsIgnoreCase("")){
							if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Vehicle")){
								url=Constants.SERVER_IMAGE_URL+arrayspeedway.get(sharepos).getUsUmId()+"/Vehicle/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
							}else if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Video")){
								url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getUsUmId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto().replace(".mp4", ".jpg").replace(".3gp", ".jpg").replace(".mov", ".jpg")+"&w="+width;
							}else{
								url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getUsUmId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
							}
							Log.d("System out", "speedway url"+url);
						}
					}else{
						if(arrayspeedway.get(sharepos).getUsStatusPhoto().length()!=0 && !arrayspeedway.get(sharepos).getUsStatusPhoto().equalsIgnoreCase("")){
							if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Vehicle")){
								url=Constants.SERVER_IMAGE_URL+arrayspeedway.get(sharepos).getSharedByUserId()+"/Vehicle/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
							}else if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Video")){
								url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getUsUmId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+width;
							}else{
								url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getSharedByUserId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
							}
						}
					}
					// StoreImage downloads on the calling thread and returns a fixed path, so each
					// share overwrites the same myImage.png.
					File media = new File(StoreImage(url));
					 Uri uri = Uri.fromFile(media);
					 Log.d("System out", "file path"+uri.toString());
					 Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					 shareIntent.setType("image/*");
					 shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					 Spanned shareText=Html.fromHtml(arrayspeedway.get(sharepos).getUsStatusText()+"<br> via @MY_GARAGE_APP");
					 boolean instagramAppFound = false;
			         // Only an activity whose package starts with com.instagram.android is
			         // accepted. With none, the user is told Instagram is missing and nothing is
			         // logged.
			         List<ResolveInfo> matches = getPackageManager().queryIntentActivities(shareIntent, 0);
			         for (ResolveInfo info : matches) {
			                if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
			                	 shareIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
			                    shareIntent.setPackage("com.instagram.android");
			                    instagramAppFound = true;
			                    break;
			                }
			            }
			         
			         if(instagramAppFound){
			        	 // The share is logged as soon as the Instagram intent starts, not when
			        	 // Instagram finishes.
			        	 startActivity(shareIntent);
			        	 
			        	 if(IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){
			        		 like="true";
			        		 String id=preferance.getString("umId", "");
			        		 if(arrayspeedway.get(sharepos).getUsUmId().equalsIgnoreCase(id)){
			        			 Toast.makeText(MySpeedwayActivity.this, "Cant share own post", Toast.LENGTH_LONG).show();
			        		 }else{
			        			 String url1;
			        			 if(arrayspeedway.get(sharepos).getUsSharedOrgUsId().equalsIgnoreCase("null")){
			        				 url1=Constants.SERVER_URL+"action=sharepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(sharepos).getUsId()+"&slType=instagram";
			        				 Log.d("System out", "url"+url);
			        			 }else{
			        				 url1=Constants.SERVER_URL+"action=sharepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(sharepos).getUsSharedOrgUsId()+"&slType=instagram";
			        				 Log.d("System out", "url1"+url);
			        			 }
				        		 Log.d("System out", "speedway url"+url1);
				        		 arrayspeedway.get(sharepos).setUsSharedCount(String.valueOf(Integer.parseInt(arrayspeedway.get(sharepos).getUsSharedCount())+1));
				        		 Constants.load=0;
				        		 new post_async(MySpeedwayActivity.this, "reply1").execute(url1);
				        	 }									
			        	 }
			         }else{
			        	 Toast.makeText(this, "Instagram is not Installed.", 1000).show();	
			         }
				}
			}

			/**
			 * Posts to Facebook through the stream.publish dialog. A stored access_token is
			 * applied first. Without a valid session, FbLoginCommon is started instead and nothing
			 * is posted.
			 */
			public void postOnWall(){
				Log.d("System out", "in wall post");
				String access_token=preferance.getString("access_token", null);
				if(access_token!=null){
					facebook.setAccessToken(access_token);
				}
				if(facebook.isSessionValid()){
					Log.d("System out", "in wall post sessin is valid");
					String url="";
					try{
						Bundle parameters = new Bundle();
						Log.d("System out", "in wall post in try");
						if(arrayspeedway.get(sharepos).getSharedByUserId().equalsIgnoreCase("")){
							if(arrayspeedway.get(sharepos).getUsStatusPhoto().length()!=0 && !arrayspeedway.get(sharepos).getUsStatusPhoto().equalsIgnoreCase("")){
								if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Vehicle")){
									url=Constants.SERVER_IMAGE_URL+arrayspeedway.get(sharepos).getUsUmId()+"/Vehicle/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
								}else if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Video")){
									url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getUsUmId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+width;
								}else{
									url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getUsUmId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
								}
								Log.d("System out", "speedway url"+url);
							}
						}else{
							if(arrayspeedway.get(sharepos).getUsStatusPhoto().length()!=0 && !arrayspeedway.get(sharepos).getUsStatusPhoto().equalsIgnoreCase("")){
								if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Vehicle")){
									url=Constants.SERVER_IMAGE_URL+arrayspeedway.get(sharepos).getSharedByUserId()+"/Vehicle/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
								}else if(arrayspeedway.get(sharepos).getUsType().equalsIgnoreCase("Video")){
									url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getUsUmId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+width;
								}else{
									url=Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(sharepos).getSharedByUserId()+"/"+arrayspeedway.get(sharepos).getUsStatusPhoto()+"&w="+width;
								}
							}
						}
						// url stays empty when the post has no photo, so the picture parameter is
						// sent empty.
						Log.d("System out", "in wall post below image url get"+url);
						parameters.putString("picture", url);
						parameters.putString("caption", "via @My Garage APP");
						Log.d("System out", "in wall post below name parameter");
						String name;
						if(!arrayspeedway.get(sharepos).getUsLocation().equalsIgnoreCase("") && !arrayspeedway.get(sharepos).getUsLocation().equalsIgnoreCase(" ")){
							name=arrayspeedway.get(sharepos).getUmFirstName()+" at "+arrayspeedway.get(sharepos).getUsLocation();
						}else if(!arrayspeedway.get(sharepos).getSharedBy().equalsIgnoreCase("") && !arrayspeedway.get(sharepos).getSharedBy().equalsIgnoreCase(" ")){
							name=arrayspeedway.get(sharepos).getSharedBy();
						}else{
							name=arrayspeedway.get(sharepos).getUmFirstName();
						}
						// The status goes from HTML to plain text, and any ` markers become line
						// breaks.
						Spanned msg=Html.fromHtml(arrayspeedway.get(sharepos).getUsStatusText());
						String description=String.valueOf(msg).replace("`", "\r\n");
						parameters.putString("name", arrayspeedway.get(sharepos).getUmFirstName());
						parameters.putString("description", description);
						parameters.putString("link", "https://developers.facebook.com/android");
						Log.d("System out", "in wall post below name parameter"+name+description);
						facebook.dialog(this, "stream.publish", parameters, new Facebook.DialogListener() {
							
							@Override
							public void onComplete(Bundle values) {
								Log.d("System out", "in wall post below name parameter"+values.toString());
								// A non-empty result bundle counts as a finished post. It is
								// logged as a facebook share after the same own-post check as the
								// other share paths.
								if(!values.isEmpty() && IsNetworkConnection.checkNetworkConnection(MySpeedwayActivity.this)){
									like="true";
									String id=preferance.getString("umId", "");
									if(arrayspeedway.get(sharepos).getUsUmId().equalsIgnoreCase(id)){
										Toast.makeText(MySpeedwayActivity.this, "Cant share own post", Toast.LENGTH_LONG).show();
									}else{
										String url;
										if(arrayspeedway.get(sharepos).getUsSharedOrgUsId().equalsIgnoreCase("null")){
											url=Constants.SERVER_URL+"action=sharepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(sharepos).getUsId()+"&slType=facebook";
											Log.d("System out", "url"+url);
										}else{
											url=Constants.SERVER_URL+"action=sharepost&umId="+preferance.getString("umId", "")+"&usId="+arrayspeedway.get(sharepos).getUsSharedOrgUsId()+"&slType=facebook";
											Log.d("System out", "url1"+url);
										}
										Log.d("System out", "speedway url"+url);
										arrayspeedway.get(sharepos).setUsSharedCount(String.valueOf(Integer.parseInt(arrayspeedway.get(sharepos).getUsSharedCount())+1));
										Constants.load=0;
										new post_async(MySpeedwayActivity.this, "reply1").execute(url);
									}
								}
								setResult(RESULT_OK);
							}
							
							@Override
							public void onCancel() {
								// Cancelling the Facebook dialog finishes this activity.
								finish();
							}
							
							@Override
							public void onFacebookError(FacebookError e) {
							}
							
							@Override
							public void onError(DialogError e) {
							}
						});
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					new FbLoginCommon(this);
				}
			}

			public void responseOfreplynew(String result){
				Log.d("System out", "reply"+result);
				Toast.makeText(this, "share successfully", 3000).show();
			}
			
			/**
			 * Copies the image at imageUrl to myImage.png in external storage, 1024 bytes at a
			 * time until read returns -1, and returns that path.
			 */
			public String StoreImage(String imageUrl)
			{
			     File storagePath = null;
			     InputStream input = null;
			     try {
			             URL url = new URL(imageUrl);
			             input = url.openStream();
			    } catch (MalformedURLException e) {
			          e.printStackTrace();
			    } catch (IOException e) {
			                   e.printStackTrace();
			    }
			     try {
			             storagePath = Environment.getExternalStorageDirectory();
			             OutputStream output = null;
			             try {
			                     output = new FileOutputStream(new File(storagePath, "myImage.png"));
			                     byte[] buffer = new byte[1024];
			                     int bytesRead;
			                     while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
			                             output.write(buffer, 0, bytesRead);
			                     }
			             } catch (FileNotFoundException e) {
			                     e.printStackTrace();
			             } finally {
			                     output.close();
			                     input.close();
			             }
			    } catch (IOException e) {
			                   e.printStackTrace();
			    } catch (NullPointerException e) {
			    	// No stream: a post without a photo, or a failed download.
			    	e.printStackTrace();
			    }
			   
			    // The path is returned even when the copy failed. When there was no stream, the
			    // file had been opened, and so emptied, before the read failed.
			    return storagePath.getAbsolutePath()+"/myImage.png";
			}

			/**
			 * Reads a string resource through the given context; an unknown id throws
			 * Resources.NotFoundException.
			 */
			public static String getXMLString(Context context, int stringID) {
				Resources res = context.getResources();
				return res.getString(stringID);
			}

}
