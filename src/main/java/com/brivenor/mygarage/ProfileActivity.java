/*
 * Runs the signed-in user's own profile screen: the header details, a horizontal strip of active
 * vehicles, a paged wall of posts from the server, and a rotating advert banner. Every request
 * goes through post_async with a tag such as "getprofile", "getwall", "delete", "like", "reply" or
 * "logAdvertshor", and the public response* methods accept the reply text. onCreate calls init and
 * then getdata; responseOfprofile fills arraymygarage and arrayspeed and calls setdata to bind
 * them. Pull-to-refresh and load-more call getdata1, and responseOfspeedway appends to the same
 * arrayspeed list that speed_adpater reads. The shared page counter, the "update" preference and
 * the static Constants fields tie these steps together across lifecycle callbacks.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.brivenor.mygarage.data.MyGarage;
import com.brivenor.mygarage.data.SpeedWay;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.DownloadCode;
import com.brivenor.mygarage.util.FlowLayout;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the header buttons and IXListViewListener so that the wall list's
 * pull-to-refresh and load-more gestures call onRefresh and onLoadMore.
 */
public class ProfileActivity extends Activity implements OnClickListener,IXListViewListener{
	ImageView userimg;
	TextView username,location,headertext,no_friend,userurl;
	LinearLayout editprofile,addpost,gallery_ll;
	SlideHolder slider;
	Button list,search;
	/**
	 * name, profilepic, friendcount, city, state and umProfileURL are overwritten from each
	 * profile response; id is the signed-in user's umId read from preferences in onCreate.
	 */
	String friendcount,id,profilepic,name,reply,city,state,umProfileURL;
	private DisplayImageOptions options,optionsnew,options1;
	/**
	 * All three fields are set from ImageLoader.getInstance(), which is the Universal Image Loader
	 * singleton, so they are one loader; the per-call DisplayImageOptions are what change the
	 * behaviour.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance(),imageLoadernew = ImageLoader.getInstance(),imageLoader1 = ImageLoader.getInstance();
	public com.brivenor.mygarage.util.ImageLoader loader;
	private SharedPreferences preferences;
	boolean purchase,first;
	HorizontalListView gallery;
	ArrayList<MyGarage> arraymygarage;
	gallery_adpter gallery_adapter ;
	MyGarage mygarage;
	SpeedWay speedway;
	speed_adpater adapter ;
	ArrayList<SpeedWay> arrayspeed;
	private XListView wall_list;
	/**
	 * Written by speed_adpater.getView with the position of the last row it built, and read after
	 * a reload to choose the list selection at pos + 1.
	 */
	int pos = 0;
	/**
	 * Page number sent as &page. It is incremented before each request and reset to 0 before a
	 * full reload, so the next request asks for page 1.
	 */
	private int counter = 0;
	String like;
	boolean userScrolled = false;
	TextView notcount;
	Dialog dialog1,dialog2,dialog3;
	/**
	 * firstLoad limits creation of the garage strip adapter to the first setdata call.
	 */
	boolean loadingMore = false,firstLoad = true;
	private Handler mHandler;
	SharedPreferences.Editor editor;
	Handler handler;
	Runnable runnable;
	 /**
	  * Index into Constants.addarray of the last tapped banner. It is read when the advert log
	  * reply arrives, to open that banner's link.
	  */
	 int adpos = 0;
	 /**
	  * Maps a mention name, including its leading '@', to the user id from the matching link. It
	  * is filled while rows are bound and read by the mention spans when tapped; it is shared by
	  * all rows, so a repeated name keeps the id from the row bound last.
	  */
	 HashMap<String,String> map = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		// Mode 0 is Context.MODE_PRIVATE. The editor is kept in a field so the lifecycle methods
		// can reset the "update" flag.
		preferences = getSharedPreferences(Constants.PREF, 0);
		editor = preferences.edit();
		// When true, the banner gallery is hidden below.
		purchase = preferences.getBoolean("purchase", false);
		init();
		loader = new com.brivenor.mygarage.util.ImageLoader(this);
		 
	 	   // Get tracker.
	 	   Tracker t = ((GoogleAnalyticsApp) getApplicationContext()).getTracker( GoogleAnalyticsApp.TrackerName.APP_TRACKER);
	 	 	 // Set screen name.
	 	 	 t.setScreenName("Profile Detail");

			// Send a screen view.
	 	 	 t.send(new HitBuilders.AppViewBuilder().build());
		id = preferences.getString("umId", "");
		
		
		// A badge text of exactly "0" hides the badge. A missing key returns "", which is not "0",
		// so the badge is then shown with empty text.
		if(preferences.getString("newcount", "").equalsIgnoreCase("0")){
			notcount.setVisibility(View.INVISIBLE);
		}else{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferences.getString("newcount", ""));
		}
		
		  list.setOnClickListener(this);
		  editprofile.setOnClickListener(this);
		  addpost.setOnClickListener(this);
		  
		  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
          .threadPriority(Thread.NORM_PRIORITY - 2)
          .denyCacheImageMultipleSizesInMemory()
          .discCacheFileNameGenerator(new Md5FileNameGenerator())
          .tasksProcessingOrder(QueueProcessingType.LIFO).build();
	       imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	// Post-row avatars and vehicle thumbnails use these options: the launcher icon for an empty
	// URI, default_user on a failed load, and caching in memory and on disk.
	options = new  DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.ic_launcher)
	        .showImageOnFail(R.drawable.default_user)
	        .cacheInMemory(true)
	        .cacheOnDisc(true).build();
	       ImageLoader.getInstance().init(config);
	       imageLoader1.init(ImageLoaderConfiguration.createDefault(this));
	      
	       // Same as options, but with corners rounded by 20 pixels; used for the header avatar in
	       // setdata.
	       options1 = new  DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.ic_launcher)
	        .showImageOnFail(R.drawable.default_user)
	        .cacheInMemory(true)
	        .displayer(new RoundedBitmapDisplayer(20))
	        .cacheOnDisc(true).build();
	       ImageLoader.getInstance().init(config);
	       imageLoadernew.init(ImageLoaderConfiguration.createDefault(this));
	       // Used for the large post photos. It sets no failure image, so a failed load leaves the
	       // view unchanged.
	       optionsnew = new  DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.ic_launcher)
	        .cacheInMemory(true)
	        .cacheOnDisc(true).build();
	       ImageLoader.getInstance().init(config);
		// A long press on a post asks to delete it. XListView puts its header row at list position
		// 0, so list position p is arrayspeed index p - 1.
		wall_list.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
			            @Override
			            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

			                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(ProfileActivity.this);
			 
			                // Setting Dialog Message
			                alertDialog2.setMessage("Are you sure you want delete this post?");
			                 
			                // Setting Positive "Yes" Button
			                alertDialog2.setPositiveButton("YES",
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                            if(IsNetworkConnection.checkNetworkConnection(ProfileActivity.this)){
			                           	 // The delete request carries only the post's usId; the
			                           	 // reply goes to responseOfdelete.
			                           	 String url = Constants.SERVER_URL +"action=deletestatusphoto&usId="+arrayspeed.get(position-1).getUsId();
			         					    Log.d("System out", "speedway url"+url);
			         					    new post_async(ProfileActivity.this, "delete").execute(url);
			                            }else{
			                            Toast.makeText(ProfileActivity.this,"No network",Toast.LENGTH_LONG).show();
			                            }
			                            // Runs after the network check on either branch, so the
			                            // row leaves the local list even when the device is
			                            // offline and no request was sent.
			                            arrayspeed.remove(position-1);
			                            adapter.notifyDataSetChanged();
			                            }
			                        });
			                 
			                // Setting Negative "NO" Button
			                alertDialog2.setNegativeButton("NO",
			                        new DialogInterface.OnClickListener() {
			                            public void onClick(DialogInterface dialog, int which) {
			                            dialog.cancel();
			                            }
			                        });
			 
			                // Showing Alert Message
			                alertDialog2.show();
			                // Returns false, so the long click is reported as not consumed.
			                return false;
			            }
			        });
		
		Log.d("System out", "add image length "+Constants.addarray.size());
		// The banner gallery shows Constants.addarray through Banner_adapter. When purchase is
		// true it is hidden but still filled and rotated.
		final Gallery gallery1 = (Gallery) findViewById(R.id.gallery1);
		if(purchase){
			gallery1.setVisibility(View.GONE);
		}
		 Banner_adapter adapter = new Banner_adapter(ProfileActivity.this, Constants.addarray);
			gallery1.setAdapter(adapter);
			
			 handler = new Handler();
			 
			
			
			 // Advances the banner by one and wraps from the last to the first, then reposts
			 // itself every 10000 ms. With three banners the selection runs 0, 1, 2, 0. onDestroy
			 // removes it, and a banner tap pauses it.
			 runnable = new Runnable() {
			    public void run() {
			       
			        if (gallery1.getSelectedItemPosition() == gallery1.getCount()-1)
			            gallery1.setSelection(0);
			        else
			            gallery1.setSelection(gallery1.getSelectedItemPosition()+1);                
			        handler.postDelayed(this, 10000);
			    }
			};
			
			handler.postDelayed(runnable, 10000);
			
			// A banner tap logs the view before opening its link. Rotation stops and adpos records
			// the banner, and responseofgetadvertisehorlog opens advertHorrURL and restarts
			// rotation once the log reply comes back. When offline, nothing is logged or opened.
			gallery1.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 
					if(IsNetworkConnection.checkNetworkConnection(ProfileActivity.this)){
						 
						 // Builds a JSON array holding one object by string concatenation. It
						 // takes the advert id, title and link from the tapped banner's map and
						 // the screen name from the header text.
						 String json = "[{\"logAdvertId\":\""+Constants.addarray.get(position).get("advertisementId")+"\","
							 		+ "\"logAdvertType\":\"Small\","
							 		+ "\"logSource\":\"Android\","
							 		+ "\"logUmId\":\""+preferences.getString("umId", "")+"\","
									+ "\"logScreen\":\""+headertext.getText().toString()+"\","
									+ "\"logURL\":\""+Constants.addarray.get(position).get("advertHorrURL")+"\","
									+ "\"logAdvertTitle\":\""+Constants.addarray.get(position).get("advertisementTitle")+"\"}]";
				 		 handler.removeCallbacks(runnable);
				 		adpos = position;
				 		 Log.d("System out", "json "+json);
						 String url = Constants.SERVER_URL+"action=LogAdverts";
						Constants. load = 0;
							new post_async(ProfileActivity.this, "logAdvertshor").execute(url,json);
						 }else{
						 Toast.makeText(ProfileActivity.this,"No network",Toast.LENGTH_LONG).show();
						 }
					
				}
			});
		// The first getdata call raises counter from 0 to 1, so the profile request asks for page
		// 1.
		getdata();
		
	}
	@Override
	protected void onStart() {
	  super.onStart();
	  
	    // Analytics activity tracking needs matching start and stop reports, so these calls are
	    // paired in onStart and onStop.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
	  super.onStop();
	  Log.d("System out", "on stop    ....");
	  
	  GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner rotation reposts itself; it ends with the screen.
		handler.removeCallbacks(runnable);
	}
	/**
	 * handler.post runs the rotation runnable at once, and it then reposts itself every 10 s. The
	 * browser intent uses adpos, which was stored when the banner was tapped.
	 */
	public void responseofgetadvertisehorlog(String response){
		handler.post(runnable);
   	 Log.d("System out", "response get horizontal advertise log"+response);
   	
   	 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.addarray.get(adpos).get("advertHorrURL")));
		startActivity(i);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("System out", "on resume    ....");
		// Besides this screen's badge, the shared badge views held in Constants (ll_noti_count and
		// Not_count) are updated, so they must already be set before this screen resumes.
		if(preferences.getString("newcount", "").equalsIgnoreCase("0")){
			Log.d("System out", "in if"+Constants.NOT_COUNT);
			notcount.setVisibility(View.INVISIBLE);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);
		}else{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferences.getString("newcount", ""));
			Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(preferences.getString("newcount", ""));
		}
		// The "update" flag is set back to "No" before reloading, so the reload happens only once
		// per flag. Clearing both lists and counter makes getdata fetch page 1 into empty lists.
		if(preferences.getString("update", "").equalsIgnoreCase("yes")){
			Log.d("System out", "on resume    ....");
			editor.putString("update", "No");
			editor.commit();
			counter = 0;
			arrayspeed.clear();
			arraymygarage.clear();
	getdata();
		}
		
	}
	/**
	 * Requests the user's own profile: umId and visitorId are both the stored umId. counter is
	 * raised first, so after a reset the page is 1.
	 */
	private void getdata() {
		 if(IsNetworkConnection.checkNetworkConnection(this)){
			 counter++;
			 String url = Constants.SERVER_URL+"action=userprofile&umId="+preferences.getString("umId", "")+"&visitorId="+preferences.getString("umId", "")+"&page="+counter;
			 Constants. load = 0;
				new post_async(this, "getprofile").execute(url);
			 }else{
			 Toast.makeText(ProfileActivity.this,"No network",Toast.LENGTH_LONG).show();
			 }
	}
	/**
	 * Replies of two characters or fewer, such as "[]", skip parsing, but setdata still runs, so
	 * the header binds whatever the fields already hold. A JSONException from a missing key ends
	 * parsing at that point and keeps the items added before it.
	 */
	public void responseOfprofile(String result){
		  Log.d("System out", "profile.............."+result);
	if(result.length()>2){
	   try {
		JSONArray array = new JSONArray(result);
		for(int i = 0 ;i<array.length();i++){
			
			 JSONObject jobj2 = array.getJSONObject(i);
			
			  // Header fields are overwritten for each element, so with several elements the last
			  // one wins. A JSON null comes back from getString as the text "null".
			  name = jobj2.getString("umFirstName");
			  profilepic = jobj2.getString("umProfilePic");
			  friendcount = jobj2.getString("friendCount");
			  city = jobj2.getString("umCity");
			  state = jobj2.getString("umState");
			  umProfileURL = jobj2.getString("umProfileURL");
			  
			  JSONArray array1 = jobj2.getJSONArray("photoList");
			  
			  for(int j = 0 ;j<array1.length();j++){
				  mygarage = new MyGarage();
				  JSONObject jobj1 = array1.getJSONObject(j);
				  
				  mygarage.setVhId(jobj1.getString("vhId"));
				  mygarage.setVhUmId(jobj1.getString("vhUmId"));
				  mygarage.setVhYear(jobj1.getString("vhYear"));
				  mygarage.setVhMakeId(jobj1.getString("vhMakeId"));
				  mygarage.setVhModelId(jobj1.getString("vhModelId"));
				  mygarage.setVhEngine(jobj1.getString("vhEngine"));
				  mygarage.setVhModification(jobj1.getString("vhModification"));
				  mygarage.setVhStatus(jobj1.getString("vhStatus"));
				  mygarage.setVhWishList(jobj1.getString("vhWishList"));
				  mygarage.setVhCreatedDate(jobj1.getString("vhCreatedDate"));
				  mygarage.setVhMake(jobj1.getString("vhMake"));
				  mygarage.setVhModel(jobj1.getString("vhModel"));
				  mygarage.setGrImage(jobj1.getString("grImage"));
				  mygarage.setGrId(jobj1.getString("grId"));
				  // Only vehicles whose vhStatus is "Active", in any letter case, enter the garage
				  // strip.
				  if(jobj1.getString("vhStatus").equalsIgnoreCase("Active")){
				  arraymygarage.add(mygarage);
				  }
			  }
			  loadingMore = false;
			  JSONArray jarray = jobj2.getJSONArray("postList");
				for(int j = 0 ;j<jarray.length();j++){
				 
				  JSONObject jobj = jarray.getJSONObject(j);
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
				  speedway.setUsLocation(jobj.getString("usLocation"));
				  speedway.setUsStatusURL(jobj.getString("usStatusURL"));
				  speedway.setAlreadyviewed(jobj.getString("alreadyviewed"));
				  speedway.setUsViewCount(jobj.getString("usViewCount"));
				  speedway.setUsSupercharged(jobj.getString("usSupercharged"));
				  
				 
				  // usFriendTags holds a JSON array encoded as text. Only its first object is
				  // read, and each of its fields is a comma-separated list such as "Sam,Lee".
				  JSONArray friendTags =  new JSONArray(jobj.getString("usFriendTags"));
				  JSONObject jobj1 = friendTags.getJSONObject(0);
				  speedway.setFriendTagNickName(jobj1.getString("friendTagNickName"));
				  speedway.setFriendTagIds(jobj1.getString("friendTagIds"));
				  speedway.setFriendTagProfilePic(jobj1.getString("friendTagProfilePic"));
				 
				  Log.d("System out",
				   "umid" + preferences.getString("umId", "")
				     + jobj.getString("usUmId"));
				 arrayspeed.add(speedway);
			  }
			  
		}
			
	} catch (OutOfMemoryError e)
 	{
		 e.printStackTrace();
 		Toast.makeText(this, "Could not post image due to insufficient storage memory", 3000).show(); 			
 		}
	catch (Exception e) {
	} 
		
	}else{
		Log.d("System out", "in else of getdata");
		
			   }
		  // Runs on every branch, including a short reply or a parse failure.
		  setdata();
	  }
	/**
	 * The post was already removed from the list when the delete was confirmed, so the reply is
	 * only logged.
	 */
	public void responseOfdelete(String response){
		 Log.d("System out", "response of delete post"+response);
		 }
	/**
	 * Fetches the next wall page. counter carries on from the profile load, so after the profile's
	 * page 1 the first load-more asks for page 2. onRefresh and onLoadMore both call this, so each
	 * gesture asks for the page after the last one.
	 */
	private void getdata1() {
		 if(IsNetworkConnection.checkNetworkConnection(this)){
			 counter++;
		  String url = Constants.SERVER_URL+"action=getwallofuser&umId="+preferences.getString("umId", "")+"&page="+counter;
		  Log.d("System out", "speedway url"+url);
		  Constants. load = 0;
			new post_async(this, "getwall").execute(url);
		 }else{
		 Toast.makeText(ProfileActivity.this,"No network",Toast.LENGTH_LONG).show();
		 }
		
	}
	/**
	 * Appends one page of posts to arrayspeed. A reply of two characters or fewer leaves the list
	 * and adapter unchanged.
	 */
	public void responseOfspeedway(String response){
		
		 Log.d("System out", "speesway list"+response.length());
		 int length = response.length();
		  
		 try {
			 if(length>2){
		  if(response.length()>2){
		  loadingMore = false;
		  JSONArray jarray = new JSONArray(response);
		  for(int i = 0 ;i <jarray.length();i++){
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
		   speedway.setAlreadyviewed(jobj.getString("alreadyviewed"));
		   speedway.setUsViewCount(jobj.getString("usViewCount"));
		   speedway.setUsType(jobj.getString("usType"));
		   speedway.setUsPhotoType(jobj.getString("usPhotoType"));
		   speedway.setSharedBy(jobj.getString("sharedBy"));
		   speedway.setUsSharedOrgUsId(jobj.getString("usSharedOrgUsId"));
		   // sharedByUserId is optional here. An empty string marks an original post, and getView
		   // then takes the image folder from usUmId instead.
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
		   speedway.setUsSupercharged(jobj.getString("usSupercharged"));
		  
		   JSONArray array = new JSONArray(jobj.getString("usFriendTags"));
		   JSONObject jobj1 = array.getJSONObject(0);
		   speedway.setFriendTagNickName(jobj1.getString("friendTagNickName"));
		   speedway.setFriendTagIds(jobj1.getString("friendTagIds"));
		   speedway.setFriendTagProfilePic(jobj1.getString("friendTagProfilePic"));
		  
		   Log.d("System out",
		     "umid" + preferences.getString("umId", "")
		       + jobj.getString("usUmId"));
		   arrayspeed.add(speedway);
		   }
		  
		  }else{
		  loadingMore = true;
		  Log.d("System out","Status..."+loadingMore);
		  }
		 // A new adapter is built over the same growing arrayspeed list. With the header at list
		 // position 0, selection pos + 1 is arrayspeed index pos, the last row getView built
		 // before the reload.
		 adapter = new speed_adpater(ProfileActivity.this, arrayspeed);
		 wall_list.setAdapter(adapter);
		 wall_list.setSelection(pos+1);
			 }
			 
		   } catch (OutOfMemoryError e) {
		    e.printStackTrace();
		    Toast.makeText(
		      this,
		      "Could not post image due to insufficient storage memory",
		      3000).show();
		   }catch (Exception e) {
			   e.printStackTrace();
		  }
		  
		 }
	/**
	 * Binds the header from the fields that responseOfprofile filled. It assumes umProfileURL,
	 * name and the lists are already set.
	 */
	private void setdata() {
		username.setText(name);
		headertext.setText(name);
		if(!(umProfileURL.equalsIgnoreCase("null")) && !(umProfileURL.equalsIgnoreCase(""))){
		if(umProfileURL.contains("http://") || umProfileURL.contains("https://") || umProfileURL.contains("Http://") || umProfileURL.contains("Https://")){
			String[] urlParts = umProfileURL.split("//");
		userurl.setText(urlParts[1]);
		}else{
			userurl.setText(umProfileURL);
		}
		}else{
			userurl.setVisibility(View.GONE);
		}
		userurl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					String link = umProfileURL;
					if(!(umProfileURL.contains("http://") || umProfileURL.contains("https://") || umProfileURL.contains("Http://") || umProfileURL.contains("Https://"))){
						link = "http://"+umProfileURL;
						}else{
							link = umProfileURL;
						}
					 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					            startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				
				
			}
		});
		Log.d("System out", "in set data");
		
		String url;
		if(Constants.WIDTH>=700){
			 url = Constants.SERVER_IMAGE_URL+ id + "/profilepic/"+ profilepic+"&w=140&h=140";
		}else{
			 url = Constants.SERVER_IMAGE_URL+ id + "/profilepic/"+ profilepic+"&w=105&h=105";
		}
		// The avatar is always requested at 105 by 105 and shown with options1, which rounds the
		// corners.
		String  profileurl  = Constants.SERVER_IMAGE_URL + id
				+ "/profilepic/" + profilepic +"&w=105&h=105";
imageLoader1.displayImage(profileurl, userimg,
   options1);
		location.setText(city+" "+state);
		no_friend.setText(friendcount+"  Friends");
		if(arraymygarage.size()>0){
			gallery_ll.setVisibility(View.VISIBLE);
		}else{
			gallery_ll.setVisibility(View.GONE);
		}
		no_friend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProfileActivity.this, FriendsNewActivity.class);
				i.putExtra("id", id);
				i.putExtra("name", name);
				startActivity(i);
				
			}
		});
		// The strip adapter keeps a reference to the arraymygarage field list, so vehicles added
		// by later reloads are read from that same list when the strip redraws.
		if(firstLoad){
			firstLoad = false;
		if(arraymygarage.size()>0){
			Log.d("System out", "in adapter");
			gallery_adapter = new gallery_adpter(ProfileActivity.this, arraymygarage);
			gallery.setAdapter(gallery_adapter);
		}else{
			Log.d("System out", "in else of my garage");
		}
	}
		Log.d("System out", "array speed"+arrayspeed.size());
		// A wall adapter is attached only when there are posts; with none, any adapter already
		// attached stays.
		if(arrayspeed.size() > 0){
		 adapter = new speed_adpater(ProfileActivity.this, arrayspeed);
		 wall_list.setAdapter(adapter);
		 wall_list.setSelection(pos+1);
		}
			
		
	}
	/**
	 * Binds the views and creates both lists. It must run before getdata or any response handler,
	 * since those use arraymygarage, arrayspeed and wall_list.
	 */
	private void init() {
		slider = (SlideHolder) findViewById(R.id.drawer_layout);
		list = (Button) findViewById(R.id.list);
		search = (Button) findViewById(R.id.search_btn);
		search.setVisibility(View.GONE);
		headertext = (TextView) findViewById(R.id.header_text);
		editprofile = (LinearLayout) findViewById(R.id.edit_profile);
		addpost = (LinearLayout) findViewById(R.id.add_post);
		no_friend = (TextView) findViewById(R.id.num_friend);
		username = (TextView) findViewById(R.id.username);
		userurl = (TextView) findViewById(R.id.userurl);
		gallery = (HorizontalListView) findViewById(R.id.gallery);
		userimg = (ImageView) findViewById(R.id.userimg);
		location = (TextView) findViewById(R.id.location);
		wall_list = (XListView) findViewById(R.id.wall_list);
		wall_list.setPullLoadEnable(true);
		wall_list.setXListViewListener(this);
		notcount = (TextView) findViewById(R.id.notcount);
		arraymygarage = new ArrayList<MyGarage>();
		arrayspeed = new ArrayList<SpeedWay>();
		gallery_ll = (LinearLayout) findViewById(R.id.gallery_ll);
		mHandler = new Handler();
	}
	@Override
	public void onClick(View v) {
		if(v == list){
			slider.toggle();
		}
		if(v == editprofile){
			Intent i = new Intent(this, EditProfileActivity.class);
			// Constants.selectedImagePath is cleared before opening the editor, so the next screen
			// starts with no picked image.
			Constants.selectedImagePath  ="";
			startActivity(i);
		}
		if(v == addpost){
			Intent i = new Intent(this, AddPost.class);
			i.putExtra("name", "photo");
			i.putExtra("from", "profile");
			Constants.selectedImagePath = "";
			startActivity(i);
		}
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("System out", "on restart    ....");
		// Closes the side drawer if it was left open when the user navigated away.
		if(slider.isOpened()){
			slider.toggle();
		}
		if(preferences.getString("newcount", "").equalsIgnoreCase("0")){
			notcount.setVisibility(View.INVISIBLE);
		}else{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferences.getString("newcount", ""));
		}
		
		// When Constants.bac is false, the post at Constants.composition, which a comment button
		// in speed_adpater set, gets its comment count raised by one locally, for example "4" to
		// "5". The flag is then set back to true so the raise happens once. The count must be
		// numeric.
		if(!Constants.bac){
    		int ncount = Integer.parseInt(arrayspeed.get(Constants.composition).getUsCommentCount())+1;
    		arrayspeed.get(Constants.composition).setUsCommentCount(String.valueOf(ncount));
    		Constants.bac = true;
    	}
		if(preferences.getString("update", "").equalsIgnoreCase("yes")){
			Log.d("System out", "on restart    ....");
			editor.putString("update", "No");
			editor.commit();
			counter = 0;
			arrayspeed.clear();
			arraymygarage.clear();
	getdata();
		}
	}
	/**
	 * Shows one thumbnail per active vehicle. A new row is inflated on every call, and convertView
	 * is not reused.
	 */
	public class gallery_adpter extends BaseAdapter{
		/**
		 * This field shadows the activity's arraymygarage; the constructor stores the list it is
		 * given.
		 */
		ArrayList<MyGarage> arraymygarage;
		MyGarage mygarage;
		Activity activity;
		 public gallery_adpter(Activity activity,ArrayList<MyGarage> arraymygarage){
			this.activity = activity;
			this.arraymygarage = arraymygarage;
			Log.d("System out", "in constructor...."+arraymygarage.size());
		}
	  
	@Override
	public int getCount() {
		return arraymygarage.size();
	}

	/**
	 * getItem and getItemId return placeholders. Rows are found by position in the list instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("System out", "image array adapter");
		LayoutInflater lf =(LayoutInflater) activity .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lf.inflate(R.layout.imageadapter,null);
		ImageView im = (ImageView) v.findViewById(R.id.image);
		mygarage = arraymygarage.get(position);
		try{
	 	 	try{
	 	 		
	 	 		// grImage may list several files separated by commas; only the first is shown.
	 	 		// "a.jpg,b.jpg" loads SERVER_IMAGE_URL + owner + "/Vehicle/a.jpg".
	 	 		String[] imge = mygarage.getGrImage().split(",");
	 	 	String  url  = Constants.SERVER_IMAGE_URL + mygarage.getVhUmId()
	 				+ "/Vehicle/" + imge[0];
	 	 	
	    	imageLoader.displayImage(url, im,
	     options);
	     

	 	 	}catch(Exception e){
	 	 		Log.e("Camera", e.toString());
	 	 	}
		}catch (OutOfMemoryError  e) {
		    e.printStackTrace();
		    Toast.makeText(
		     		ProfileActivity.this,
		                    "Could not post image due to insufficient storage memory",
		                    3000).show();
		   }catch(Exception e){Log.e("Camera", e.toString());}
		// A tap opens AddGarageActivity with the tapped vehicle and from "editpro".
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, AddGarageActivity.class);
				Bundle b = new Bundle();
				i.putExtra("garage", arraymygarage.get(position));
				i.putExtra("from", "editpro");
				startActivity(i);
			}
		});
		return v;	}
	  
  }
	/**
	 * Builds one wall post row. It reads the shared list that the activity appends to, and records
	 * each built position in pos.
	 */
	public class speed_adpater extends BaseAdapter{
		ArrayList<SpeedWay> arrayspeedway;
		SpeedWay speedway;
		String url = null;
		Activity activity;
		 public speed_adpater(Activity activity,ArrayList<SpeedWay> arrayspeedway){
			this.activity = activity;
			this.arrayspeedway = arrayspeedway;
		}
	  
	@Override
	public int getCount() {
		return arrayspeedway.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("System out", "1");
		 Log.d("System out", "in speedway adpter");
		 LayoutInflater lf = (LayoutInflater) activity
		   .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View v = lf.inflate(R.layout.speedway_adapter, null);
		 speedway =  arrayspeedway.get(position);
		  // pos ends up as the last position built, not necessarily the row the user is looking
		  // at.
		  pos =position;
		  
		  final TextView name = (TextView) v.findViewById(R.id.username);
		  final TextView time = (TextView) v.findViewById(R.id.time);
		  final TextView desc = (TextView) v.findViewById(R.id.desc),first = (TextView) v.findViewById(R.id.first_friend),second = (TextView) v.findViewById(R.id.second_friend),and = (TextView) v.findViewById(R.id.and);
		  final  FlowLayout layout = (FlowLayout) v.findViewById(R.id.desc_ll);
		  final ImageView userimage = (ImageView) v.findViewById(R.id.userimage),image = (ImageView) v.findViewById(R.id.image);
		     ImageView seeting_img = (ImageView) v.findViewById(R.id.setting_btn),cement_img = (ImageView) v.findViewById(R.id.cement_btn),reply_img = (ImageView) v.findViewById(R.id.reply_btn);
		     final TextView seeting_tv = (TextView) v.findViewById(R.id.setting_tv),cement_tv = (TextView) v.findViewById(R.id.cement_tv);
		  Log.d("System out", "2");
		  final TextView reply_tv = (TextView) v.findViewById(R.id.reply_tv),hastag = (TextView) v.findViewById(R.id.hastag),views_count = (TextView) v.findViewById(R.id.views_count);
		  
		  ImageView image_play = (ImageView) v.findViewById(R.id.image_play);
		  LinearLayout supercharge_ll = (LinearLayout) v.findViewById(R.id.supercharge_ll);
		  // Rows are inflated fresh on every call, so the layout's default visibility applies
		  // unless these flags turn the views on.
		  if(arrayspeedway.get(position).getUsSupercharged().equalsIgnoreCase("Yes")){
			  supercharge_ll.setVisibility(View.VISIBLE);
		  }
		  if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
			  image_play.setVisibility(View.VISIBLE);
		  }
		  name.setTypeface(null, Typeface.BOLD);
		  // If the server says this user has not viewed the post yet, the shown count includes
		  // this view: for example, "7" is displayed as 8. usViewCount must be numeric.
		  if(arrayspeedway.get(position).getAlreadyviewed().equalsIgnoreCase("true")){
		  views_count.setText("Views "+arrayspeedway.get(position).getUsViewCount());
		  }else{
			  views_count.setText("Views "+String.valueOf(Integer.parseInt(arrayspeedway.get(position).getUsViewCount())+1));
		  }
		  LinearLayout withlayout = (LinearLayout) v.findViewById(R.id.withlayout);
		  final TextView userurl = (TextView) v.findViewById(R.id.userurl);
		  // The link shown on every row is the profile owner's umProfileURL. It uses the same
		  // "null" and scheme rules as setdata.
		  if(umProfileURL.equalsIgnoreCase("")||(umProfileURL.equalsIgnoreCase("null"))){
			  userurl.setVisibility(View.GONE);  
		  }else{
			  if(umProfileURL.contains("http://") || umProfileURL.contains("https://") || umProfileURL.contains("Http://") || umProfileURL.contains("Https://")){
				  userurl.setText(umProfileURL.split("//")[1]);
				  }else{
				  userurl.setText(umProfileURL);
				  }	  
		  }
		  userurl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						
						String link = "";
					if(umProfileURL.contains("http://") || umProfileURL.contains("https://") || umProfileURL.contains("Http://") || umProfileURL.contains("Https://")){
						link = umProfileURL;
						}else{
					link= link+"http://"+umProfileURL;
						}
						 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						            startActivity(myIntent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					
					
				}
			});
		  // The raw comma-separated tag string is passed as the search term.
		  hastag.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(ProfileActivity.this,HashtagSearch.class);
						i.putExtra("search", arrayspeedway.get(position).getUsHashTags());
						startActivity(i);
						 
						
					}
				});
			
		  image_play.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The video file name is the stored photo name with ".jpg" replaced by
						// ".mp4", fetched from SERVER_VIDEO_URL through DownloadCode.
						DownloadCode code = new DownloadCode(ProfileActivity.this,Constants.SERVER_VIDEO_URL,arrayspeedway.get(position).getUsStatusPhoto().replace(".jpg", ".mp4"));
		            	code.share_image_text_GPLUS();
						
					}
				});
			
		  seeting_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileActivity.this, LikelistActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					startActivity(i);
					
				}
			});
			cement_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileActivity.this, CommentActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					i.putExtra("scUmId", arrayspeedway.get(position).getUsUmId());
					// Records the row so that onRestart can raise its comment count after a
					// comment is added.
					Constants.composition = position;
					i.putExtra("from", "profile");
					startActivity(i);
					
				}
			});
			cement_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileActivity.this, CommentActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					i.putExtra("scUmId", arrayspeedway.get(position).getUsUmId());
					i.putExtra("from", "profile");
					Constants.composition = position;
					
					startActivity(i);
					
				}
			});  
		  Log.d("System out", "3");
		  // Tag names are split on commas. "Sam" shows only "Sam". "Sam,Lee" shows "Sam" and "
		  // Lee". "Sam,Lee,Kim" shows "Sam" and "   2other", where 2 is the count minus one.
		  if(speedway.getFriendTagNickName().length() != 0 && !speedway.getFriendTagNickName().equalsIgnoreCase("null")){
			  String[] name1 = speedway.getFriendTagNickName().split(",");
			  Log.d("System out", "length"+name1.length);
			  if(name1.length > 1){
				  withlayout.setVisibility(View.VISIBLE);
				   if(name1.length > 2){
					  int total = name1.length-1;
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
		  }else{
			  withlayout.setVisibility(View.GONE);
		  } 
			 // The listener is attached even when the strip is hidden. A tap opens the
			 // tagged-friends dialog with the three comma-separated lists.
			 withlayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Constants.friend = "friend";
						selectfriend(arrayspeedway.get(position).getFriendTagNickName(), arrayspeedway.get(position).getFriendTagIds(), arrayspeedway.get(position).getFriendTagProfilePic());
							
					}
				});
			   Log.d("System out", "4");
			   if(speedway.getUsHashTags().length() != 0 && !speedway.getUsHashTags().equalsIgnoreCase("null")){
			   // Commas become " #", so "cars,race" shows "#cars #race". Html.fromHtml decodes
			   // entities, and concatenating it with "#" turns it into plain text.
			   hastag.setText("#"+Html.fromHtml(speedway.getUsHashTags().replace(",", " #")));
			   }else{
			   hastag.setVisibility(View.GONE);
			   }
			   Log.d("System out", "5");
			   // mintuesago must be a whole number of minutes, and integer division truncates. 45
			   // shows "45 minutes ago", 150 shows "2 hours ago", 3000 shows 3000/60/24 = "2 days
			   // ago", and 50000 shows 50000/30/60/24 = "1 months ago".
			   int mins = Integer.parseInt(arrayspeedway.get(position).getMintuesago()); 
			   String timer;
			   if(mins < 60){
			    timer = mins+" minutes ago";
			   }
			   else if (mins >= 60 && mins < 1440 ){
			    mins = mins/60;
			    timer =mins+" hours ago";
			   }
			   else if (mins >= 1440 && mins < 43200 ){
			    mins = ((((mins/60))/24));
			    timer =mins+" days ago";
			   }
			   else if (mins >= 43200 && mins < 518400){
			    mins = (((((mins/30)/60))/24));
			    timer = mins+" months ago";
			   }
			   else
			   {
			    mins = ((((((mins/12)/30)/60))/24));
			    timer = mins+" years ago";
			   }
			   time.setText(timer);
			   Log.d("System out", "6");
			   // The first matching case wins: a location other than "" or " ", then a shared
			   // video, then a shared photo, and otherwise the name alone.
			   if(!speedway.getUsLocation().equalsIgnoreCase("") && !speedway.getUsLocation().equalsIgnoreCase(" ")){
			    name.setText(speedway.getUmFirstName() + " at "
			      + speedway.getUsLocation());
			   }else if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")&& !speedway.getSharedBy().equalsIgnoreCase("")){
			    name.setText(speedway.getUmFirstName() + " shared " + speedway.getSharedBy()+ " video");
			   }
			   else if(!speedway.getSharedBy().equalsIgnoreCase("") && !speedway.getSharedBy().equalsIgnoreCase(" ")){
			    name.setText(speedway.getUmFirstName() + " shared from " + speedway.getSharedBy()+ " photo");
			   }else{
				   name.setText(speedway.getUmFirstName());
			   }
			   Log.d("System out", "7");
			 
			   // Text with an '@' is read as HTML mention links. "&quot;" and the style attribute
			   // are stripped first. One pass collects each href id and maps each name to the id
			   // before it. A second pass removes the link tags and makes each mention clickable.
			   // Text without '@' goes straight through Html.fromHtml.
			   try {
				   
				   Log.d("System out", "description msg before replced"+speedway.getUsStatusText());
					       
				        ArrayList<String> idss = new ArrayList<String>();
					       if(speedway.getUsStatusText().contains("@")){
			                    
					       String statusText = speedway.getUsStatusText().replace("&quot;", "");
					       Log.d("System out", "description msg replced &quot;"+statusText);
					       statusText = statusText.replace("style=text-decoration:none;", "");
					       
					       SpannableStringBuilder  stringBuilder = new SpannableStringBuilder ();
							 stringBuilder.append(statusText);
					       char[] chararray = statusText.toCharArray();
					       
					       Log.d("System out", "description msg after converting in character array1 "+chararray[0]);
					       Character[] characters = new Character[chararray.length];
					       for (int i = 0; i < chararray.length; i++) {
					        characters[i] = chararray[i];
					       }
						       
					       // Collect the href ids of mention links and map each mentioned name to its id
					       String tempid = "";
						       String tempname = "";
					       // After each '=', characters up to '>' are added to tempid and stored
					       // in idss. After each '@', characters from the '@' itself up to '<'
					       // form the name. For "<a href=12>@Sam</a> hi" this gives idss ["12"]
					       // and map "@Sam" to "12".
					       for(int i =0;i<characters.length;i++){
					        
					     
					        if(characters[i] == '='){
					         for(int j = i+1;j<characters.length;j++){
					          
					          if(characters[j] == '>')
					          {
					        
					           idss.add(tempid);
					           i=j;
					           break;
					          }else{
						    	tempid = tempid+characters[j];
						    	Log.d("System out", "id"+tempid);
						    	}
					          
					         }
					        }else if(characters[i] == '@'){
					         for(int j = i;j<characters.length;j++){
					          
					          if(characters[j] == '<')
					          {
					        
					           map.put(tempname.trim(), tempid.trim());
					           Log.d("System out", " start pos... "+tempname+" "+tempid+" "+map.get(tempname));
					           tempid = "";
					           tempname = "";
					           i=j;
					           break;
					          }else{
						    	tempname = tempname+characters[j];
						    	Log.d("System out", "id"+tempname);
						    	}
					          
					         }
					        }
					       }
					       Log.d("System out", "above replace...... "+statusText);
					       // Removing each "<a href=ID>" and turning "</a>" into a backtick gives
					       // "@Sam` hi" for the example. "<br>" becomes a newline and "</br>" is
					       // removed.
					       for(int c = 0;c<idss.size();c++){
					       Log.d("System out", "inner replace...... <a href="+idss.get(c)+" >");
					       statusText = statusText.replace("<a href="+idss.get(c)+">", "");
					       }
								 statusText = statusText.replace("</a>","`");
			              statusText = statusText.replace("<br>","\n");
			              statusText = statusText.replace("</br>","");
					           
					           Log.d("System out", "after replace...... "+statusText);
					           char[] chararray1 = statusText.toCharArray();
							       Log.d("System out", "description "+statusText);
					           Log.d("System out", "description msg after converting in character array1 "+chararray1[0]);
					           Character[] characters1 = new Character[chararray1.length];
					           for (int i = 0; i < chararray1.length; i++) {
					            characters1[i] = chararray1[i];
					           }
					     
						       SpannableStringBuilder  stringBuilder1 = new SpannableStringBuilder ();
							 stringBuilder1.append(statusText);
							 
					           // Make every "@name`" run clickable; the backtick marks the end of a mention
					           for(int i =0;i<characters1.length;i++){
					            
					          
					            // Each span runs from the '@' up to, but not including, the next
					            // backtick, so it covers "@Sam".
					            if(characters1[i] == '@'){
					             for(int j = i;j<characters1.length;j++){
					              
					              if(characters1[j] == '`')
					              {
					                 
					            	  
					            	 	  // A tap reads the text under its own span, trims it and
					            	 	  // looks it up in map, so "@Sam" opens ProfileNewActivity
					            	 	  // with id "12".
					            	 	  ClickableSpan clickableSpan = new NonUnderlinedClickableSpan() { 

					            		     public void onClick(View widget) {
					            		      TextView tv = (TextView) widget; 
					            		      Spanned s = (Spanned) tv.getText(); 
					            		      int start = s.getSpanStart(this); 
					            		      int end = s.getSpanEnd(this); 
					            		       
					            		      Log.d("System out", " start pos... "+s.subSequence(start,end)); 
					            		      Log.d("System out", " start pos... "+map.size()); 
					            		      Log.d("System out", " start pos... "+map.containsKey(s.subSequence(start,end).toString().trim()));
					            		      Log.d("System out", " start pos... "+map.get(s.subSequence(start,end).toString().trim()));
					            		      Intent i = new Intent(ProfileActivity.this, ProfileNewActivity.class);
									   	        	i.putExtra("id", map.get(s.subSequence(start,end).toString().trim()));
									   	        	startActivity(i);
					            		   
					            		     }
					            		     
					            		    }; 
							      
					            		    stringBuilder1.setSpan(clickableSpan, i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					                 
					                i=j;
					                break;
					              }
					             
					             }
					            }
					           }
					           stringBuilder1.append("  ");
							   // The marker backticks are deleted after the spans are set.
							   // SpannableStringBuilder shifts span bounds on deletion, so each
							   // span still covers its name.
							   for(int n = 0 ;n<stringBuilder1.length();n++){
							   if(stringBuilder1.charAt(n) == '`'){  
								   stringBuilder1.replace(n,n+1,""); 
							   }
							   }
							   desc.setText(stringBuilder1);
					           // LinkMovementMethod is what makes the ClickableSpans react to taps
					           // in a plain TextView.
					           desc.setMovementMethod(LinkMovementMethod.getInstance());
				           
					       }else{
							   
						    desc.setText(
								     Html.fromHtml(
								       speedway.getUsStatusText()
								       ));                           
					       }
				   } catch (Exception e) {
						   e.printStackTrace();
					   }
			   if (speedway.getUmProfilePic().equalsIgnoreCase("")) {
			   } else {
			   }
				   like = speedway.getLiked();
				   // The red icons mark posts the user has shared or liked, as the server's "true"
				   // flags report.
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
			   if (speedway.getUmProfilePic().equalsIgnoreCase("")) {
			   } else {
			   }
			   seeting_tv.setText(speedway.getUsLikedCount());
			   cement_tv.setText(speedway.getUsCommentCount());
			   reply_tv.setText(speedway.getUsSharedCount());
			   try {
				   // The avatar width is 20% of the screen width, for example 720 * 20 / 100 =
				   // 144, and the URL asks the server for w=144&zc=2.
				   int widthf = (Constants.WIDTH*(20))/100;
				   android.widget.LinearLayout.LayoutParams param = new android.widget.LinearLayout.LayoutParams(widthf , LinearLayout.LayoutParams.WRAP_CONTENT);
				   userimage.setLayoutParams(param);
				   userimage.setScaleType(ImageView.ScaleType.CENTER);
				    String profileurl = Constants.SERVER_IMAGE_URL+speedway.getUsUmId()+"/profilepic/"+speedway.getUmProfilePic()+"&w="+widthf+"&zc=2";
				    
				    imageLoader.displayImage(profileurl, userimage, options);
			    
			   }catch (OutOfMemoryError   e) {
			    e.printStackTrace();
			    Toast.makeText(
			    		ProfileActivity.this,
			                    "Could not post image due to insufficient storage memory",
			                    3000).show();
			   }catch(Exception e){userimage.setImageResource(R.drawable.default_user);Log.e("Camera", e.toString());}
			   
			   // An empty sharedByUserId marks an original post, so the image folder comes from
			   // usUmId; otherwise it comes from sharedByUserId. "Vehicle" posts load from owner +
			   // "/Vehicle/". Videos load their ".jpg" thumbnail from "Mygarage/" + owner, and
			   // other posts load from "Mygarage/" + owner. Each request adds w = screen width.
			   try{
				  if(arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")){
					   image.setVisibility(View.VISIBLE);
				   	   if( !arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("null") && (arrayspeedway.get(position).getUsStatusPhoto().length() != 0 && !arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase(""))){
				   	   if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
				   		  // url is a field of the adapter, so each row overwrites it while
				   		  // building.
				   		  url  = Constants.SERVER_IMAGE_URL + speedway.getUsUmId()
			    					+ "/Vehicle/" + speedway.getUsStatusPhoto()+ "&w=" +Constants.WIDTH;
				   	   }else if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
				   		  url  = Constants.SERVER_IMAGE_URL +"Mygarage/" + speedway.getUsUmId()
			    					+  "/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+ "&w=" +Constants.WIDTH;
				   		Log.d("System out", "vehicle image"+url);
				   		imageLoader.displayImage(url, image, optionsnew);  
				   	   }
				   	   else{
				   		  url  = Constants.SERVER_IMAGE_URL +"Mygarage/" + speedway.getUsUmId()
		    					+ "/" + speedway.getUsStatusPhoto()+ "&w=" +Constants.WIDTH;
				   	   }
				   		imageLoader.displayImage(url, image, optionsnew); 
				   	   
					   }else{
						   image.setVisibility(View.GONE);
					   }
				   }
				  else{
				   		
					  if(!arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("null") && arrayspeedway.get(position).getUsStatusPhoto().length() != 0){
						if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
						   		  url  = Constants.SERVER_IMAGE_URL + arrayspeedway.get(position).getSharedByUserId()
					    					+ "/Vehicle/" + arrayspeedway.get(position).getUsStatusPhoto() + "&w=" +Constants.WIDTH;
						   	   }
						else if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){  
							
							url  = Constants.SERVER_IMAGE_URL +"Mygarage/" + arrayspeedway.get(position).getSharedByUserId()
		    					+ "/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+ "&w=" +Constants.WIDTH;
					   		Log.d("System out", "vehicle image"+url);
					   		imageLoader.displayImage(url, image, optionsnew); 
							
						 
						}
						else{
						  url  = Constants.SERVER_IMAGE_URL +"Mygarage/" + arrayspeedway.get(position).getSharedByUserId()
			    					+ "/" + arrayspeedway.get(position).getUsStatusPhoto() + "&w=" +Constants.WIDTH;
						   	   }
						Log.d("System out", "speedway url"+url); 
						imageLoader.displayImage(url, image, optionsnew); 
					   
					  }else{
					   image.setVisibility(View.GONE);
					  }
				  
				  }
				   
			  }catch (OutOfMemoryError  e) {
			    e.printStackTrace();
			    Toast.makeText(
			    		ProfileActivity.this,
			                    "Could not post image due to insufficient storage memory",
			                    3000).show();
			   }
			   
			   catch(Exception e){Log.e("Camera", e.toString());}
			   // Sharing your own post is refused. For a post that is itself a share,
			   // usSharedOrgUsId names the original, and that id is shared instead. The count is
			   // raised from the shown text, so "3" becomes "4", and the icon turns red straight
			   // away.
			   reply_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(IsNetworkConnection.checkNetworkConnection(activity)){
							like = "true";
					   	 	String id = preferences.getString("umId", "");
					  		 if(arrayspeedway.get(position).getUsUmId().equalsIgnoreCase(id)){
					  			 Toast.makeText(ProfileActivity.this, "Cant share own post", Toast.LENGTH_LONG).show();
					  		 }else{
					  			String url;
					  			 if(arrayspeedway.get(position).getUsSharedOrgUsId().equalsIgnoreCase("null")){
					  				url = Constants.SERVER_URL +"action=sharepost&umId="+preferences.getString("umId", "")+"&usId="+arrayspeedway.get(position).getUsId()+"&slType="+"mygarage";
					  				 Log.d("System out", "url"+url);
					  			 }else{
					  				url = Constants.SERVER_URL +"action=sharepost&umId="+preferences.getString("umId", "")+"&usId="+arrayspeedway.get(position).getUsSharedOrgUsId()+"&slType="+"mygarage";
					  				Log.d("System out", "url1"+url);
					  			 }
					  			 Log.d("System out", "speedway url"+url);
					  	          		new post_async(ProfileActivity.this,"reply").execute(url);
					  	          	arrayspeedway.get(position).setUsSharedCount(String.valueOf(Integer.parseInt(reply_tv.getText().toString())+1));
					  	          	reply_tv.setText(arrayspeedway.get(position).getUsSharedCount());
					  	          	 reply_img.setBackgroundResource(R.drawable.reply_icon_red);
					  		 }
						}else{
							Toast.makeText(activity,"No network",Toast.LENGTH_LONG).show();
						}
					}
				});
				// A video tap fetches the stored file name through DownloadCode. Otherwise the
				// full-size image, with no width parameter, opens in showMygarageImage, using the
				// same owner and folder rules as the thumbnail.
				image.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
							DownloadCode code = new DownloadCode(ProfileActivity.this,Constants.SERVER_VIDEO_URL,arrayspeedway.get(position).getUsStatusPhoto());
			            	code.share_image_text_GPLUS();
			            }else{
					   Intent i = new Intent(ProfileActivity.this,showMygarageImage.class);
					   if(arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")){
						   image.setVisibility(View.VISIBLE);
						   if(arrayspeedway.get(position).getUsStatusPhoto().length() != 0  && !arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")){
							   if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
						    i.putExtra("url", Constants.SERVER_IMAGE_URL + arrayspeedway.get(position).getUsUmId()
				    					+ "/Vehicle/" + arrayspeedway.get(position).getUsStatusPhoto());
							   }else{
								   i.putExtra("url", Constants.SERVER_IMAGE_URL + "Mygarage/" + arrayspeedway.get(position).getUsUmId()
					    					+ "/" + arrayspeedway.get(position).getUsStatusPhoto());  
							   }
						    Log.d("System out", "speedway url"+url);
						   }else{
							   image.setVisibility(View.GONE);
						   }
					   }else{
			    	  
						   
						   if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")){
						  i.putExtra("url", Constants.SERVER_IMAGE_URL + arrayspeedway.get(position).getSharedByUserId()
				    					+ "/Vehicle/" + arrayspeedway.get(position).getUsStatusPhoto());
							   }else{
								   i.putExtra("url", Constants.SERVER_IMAGE_URL +"Mygarage/" + arrayspeedway.get(position).getSharedByUserId()
					    					+ "/" + arrayspeedway.get(position).getUsStatusPhoto());  
							   }
						   
					    Log.d("System out", "speedway url"+url);
					   }
			            	startActivity(i);
			            }
					}
				});
				// Toggles the like. A liked post gets an unlike request and its shown count
				// lowered by one, for example 10 to 9. Any other post gets a like request and the
				// count raised. The liked flag is then changed, so the next tap takes the other
				// branch.
				seeting_img.setOnClickListener(new OnClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
								if(arrayspeedway.get(position).getLiked().equalsIgnoreCase("true")){
									seeting_img.setBackgroundResource(R.drawable.settings_icon);
							      if(IsNetworkConnection.checkNetworkConnection(ProfileActivity.this)){
							      String url = Constants.SERVER_URL +"action=unlikepost&umId="+preferences.getString("umId", "") +"&usId="+arrayspeedway.get(position).getUsId();
									Log.d("System out", "speedway url"+url);
							   	 	new post_async(ProfileActivity.this,"like").execute(url);
							   	 	seeting_img.setBackgroundResource(R.drawable.settings_icon);
							   	 	// Any value other than "true" counts as not liked on the next
							   	 	// tap.
							   	 	arrayspeedway.get(position).setLiked("flase");
							   	 	arrayspeedway.get(position).setUsLikedCount(String.valueOf(Integer.parseInt(seeting_tv.getText().toString())-1));
							   	 	seeting_tv.setText(arrayspeedway.get(position).getUsLikedCount());
							   	 	Toast.makeText(ProfileActivity.this,"Unliked Post",Toast.LENGTH_LONG).show();
							   	 	 }else{
									    	Toast.makeText(ProfileActivity.this,"No network",Toast.LENGTH_LONG).show();
									    }
					   	 	
					     }else{
					    	 if(IsNetworkConnection.checkNetworkConnection(ProfileActivity.this)){
							        String url = Constants.SERVER_URL +"action=likepost&umId="+preferences.getString("umId", "") +"&usId="+arrayspeedway.get(position).getUsId();
								    Log.d("System out", "speedway url"+url);
							   	 	new post_async(ProfileActivity.this,"like").execute(url);
							   	 	seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
							   	 	arrayspeedway.get(position).setLiked("true");
							   	   arrayspeedway.get(position).setUsLikedCount(String.valueOf(Integer.parseInt(seeting_tv.getText().toString())+1));
							   	  seeting_tv.setText(arrayspeedway.get(position).getUsLikedCount());
							   	 	Toast.makeText(ProfileActivity.this,"Liked Post",Toast.LENGTH_LONG).show();
						  		
							   	 	 }else{
									    	Toast.makeText(ProfileActivity.this,"No network",Toast.LENGTH_LONG).show();
									    }
					     }
					}
				});
		  
		return v;
	}
  
}
	/**
	 * Like, flag and share replies are only logged, because the row was already updated when
	 * tapped.
	 */
	public void responseOflike(String response){
		Log.d("System out", "like"+response);
	}
	public void responseOfflag(String response){
		Log.d("System out", "like"+response);
	}
	public void responseOfreply(String response){
		Log.d("System out", "reply"+response);
	}
	@Override
	public void onLowMemory() {
	
		super.onLowMemory();
	}
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then requests the next wall page. onLoad stops the header and footer
		// indicators straight away, before the reply arrives.
		mHandler.postDelayed(new Runnable() {      
		    @Override
		    public void run() {
		    	getdata1();
		    	onLoad();
		    }
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {      
		    @Override
		    public void run() {
		    	getdata1();
		    	onLoad();
		    }
		}, 2000);
	}
	private void onLoad() {
		wall_list.stopRefresh();
		wall_list.stopLoadMore();
		// The list shows the text "Loading" in place of a refresh time.
		wall_list.setRefreshTime("Loading");
	}
	/**
	 * Shows a full-screen advert dialog with its own gallery, rotated every 10 s by a local
	 * handler. Dismissing the dialog removes the callback, and a tapped item opens its advertURL.
	 */
	public  void dialog(){
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.laradd);
		Gallery gallery = (Gallery) dialog.findViewById(R.id.gallery);
		final ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		LinearLayout close_ll = (LinearLayout) dialog.findViewById(R.id.close_ll);
		close_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		closebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		 Banner_adapter1 adapter = new Banner_adapter1(ProfileActivity.this, Constants.addarray);
			gallery.setAdapter(adapter);
			Handler handler = new Handler();
			
			final Gallery gallery2 = gallery;
			 Runnable runnable = new Runnable() {
			    public void run() {
			       
			        if (gallery2.getSelectedItemPosition() == gallery2.getCount()-1)
			            gallery2.setSelection(0);
			        else
			            gallery2.setSelection(gallery2.getSelectedItemPosition()+1);                
			        handler.postDelayed(this, 10000);
			    }
			};
			handler.postDelayed(runnable, 10000);
			// The rotation ends with the dialog.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface d) {
					handler.removeCallbacks(runnable);
				}
			});
			
			gallery.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.addarray.get(position).get("advertURL")));
					startActivity(i);
					
				}
			});
		dialog.show();
	}
	/**
	 * Opens a dialog listing a post's tagged friends, with the footer and search box hidden. All
	 * three buttons only dismiss it.
	 */
	private void selectfriend(String name, String id, String profilepic) {
		dialog1 = new Dialog(this);
		Log.d("System out", "name "+name+" id "+id);
		 dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		  dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog1.setContentView(R.layout.selectfriend);
		  final ListView friendlist = (ListView) dialog1.findViewById(R.id.frindlist);
			Button submit = (Button) dialog1.findViewById(R.id.submit),cancel= (Button) dialog1.findViewById(R.id.cancel),close = (Button) dialog1.findViewById(R.id.close_btn);
			LinearLayout footer = (LinearLayout) dialog1.findViewById(R.id.footer);
			footer.setVisibility(View.GONE);
			TextView title = (TextView) dialog1.findViewById(R.id.title);
			EditText search = (EditText) dialog1.findViewById(R.id.search);
			search.setVisibility(View.GONE);
			title.setText("Tagged Friends");
			dialog1.show();
			 // The lists are split only when all three contain a comma: "Sam,Lee", "1,2" and
			 // "a.jpg,b.jpg" give two rows. Otherwise the whole strings form one row.
			 if(name.contains(",") && id.contains(",") && profilepic.contains(",")){
				 String[] name1 = name.split(",");
				 String[] id1 = id.split(",");
				 String[] profilepic1 = profilepic.split(",");
				 friendstag_adapter adpater = new friendstag_adapter(ProfileActivity.this, name1, id1, profilepic1);
				 friendlist.setAdapter(adpater);
			 }else{
				 String name2 = name;
				 String id2 = id;
				 String profilepic2 = profilepic;
				 friendstag_adapter_new adpater = new friendstag_adapter_new(ProfileActivity.this, name2, id2, profilepic2);
				 friendlist.setAdapter(adpater);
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
	 * Builds one row per tagged name from three parallel arrays. A tap opens that friend's
	 * profile.
	 */
	public class friendstag_adapter extends BaseAdapter{
		Activity activity;
		String[] namearray,id,profile1;
			
         
		 
		   public friendstag_adapter(Activity act, String[] name, String[] id, String[] profilepic) {
		    activity = act;
		    this.namearray = name;
		    this.profile1 = profilepic;
		    this.id = id;
		 
		   }
		 
		   @SuppressWarnings("static-access")
		   @Override
		   public View getView(final int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		    View v = inflater.inflate(R.layout.tagfriend_adapter, null);
		    Log.d("System out", "friend position"+id[position]);
		    TextView name = (TextView) v.findViewById(R.id.fname);
		    ImageView userimage = (ImageView) v.findViewById(R.id.userimage);
		    name.setText(namearray[position]);
		    // String.split drops trailing empty strings, so "a.jpg,," yields only ["a.jpg"];
		    // positions past the end fall back to default_user.
		    if(position < profile1.length){
		    if(profile1[position].equalsIgnoreCase("")){
		    	userimage.setBackgroundResource(R.drawable.default_user);
		    }else{
		    String profileurl = Constants.SERVER_IMAGE_URL+id[position]+"/profilepic/"+profile1[position];
		    Log.d("System out", "speedway url"+profileurl);
		    imageLoader.displayImage(profileurl, userimage, options);
		    }
		    }else{
		    	userimage.setBackgroundResource(R.drawable.default_user);
		    }
		    // Each id must parse as an int, since it becomes the name view's id.
		    name.setId(Integer.parseInt(id[position]));
		    v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileActivity.this, ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(id[position]));
					startActivity(i);
					
				}
			});
		 
		    return v;
		   }
		 
		   @Override
		   public int getCount() {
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
		  }
	/**
	 * Single-row version for one tagged friend. getCount is always 1, and a tap also sets
	 * Constants.friend to "search".
	 */
	public class friendstag_adapter_new extends BaseAdapter{
		Activity activity;
		String namearray,id,profile1;
			
         
		 
		   public friendstag_adapter_new(Activity act, String name, String id, String profilepic) {
		    activity = act;
		    this.namearray = name;
		    this.profile1 = profilepic;
		    this.id = id;
		 
		   }
		 
		   @SuppressWarnings("static-access")
		   @Override
		   public View getView(final int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		    View v = inflater.inflate(R.layout.tagfriend_adapter, null);
		    Log.d("System out", "friend position"+id);
		    TextView name = (TextView) v.findViewById(R.id.fname);
		    ImageView profilepic = (ImageView) v.findViewById(R.id.userimage);
		    name.setText(namearray);
		    if(profile1.equalsIgnoreCase("")){
		    	profilepic.setBackgroundResource(R.drawable.default_user);
		    }else{
		    String profileurl = Constants.SERVER_IMAGE_URL+id+"/profilepic/"+profile1;
		    Log.d("System out", "speedway url"+profileurl);
		    imageLoader.displayImage(profileurl, profilepic, options);
		    }
		    name.setId(Integer.parseInt(id));
		    v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileActivity.this, ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(id));
					Constants.friend = "search";
					startActivity(i);
					
				}
			});
		 
		    return v;
		   }
		 
		   @Override
		   public int getCount() {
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
		  }
	/**
	 * Looks up a string resource by id through the given context's Resources.
	 */
	public static String getXMLString(Context context, int stringID) {
	    Resources res = context.getResources();
	    return res.getString(stringID);
	}
	/**
	 * Mention style: blue, bold and not underlined. Its own onClick only logs, and the mention
	 * spans in speed_adpater override it to open a profile.
	 */
	public class NonUnderlinedClickableSpan extends ClickableSpan {
 			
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
	
}
