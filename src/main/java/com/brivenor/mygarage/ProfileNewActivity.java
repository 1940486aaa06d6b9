/*
 * Shows another user's profile: a header with name, site link, picture, friend count and place, a
 * horizontal gallery of the user's active vehicles, and a paged wall of the user's posts with
 * like, share, comment and view actions. onCreate reads the "id" extra, sets up image loading and
 * sends the profile request through post_async. The public responseOf methods take the JSON
 * replies: the profile reply fills arraymygarage and arrayspeed and calls setdata to bind the
 * header and build both adapters, and each later wall page is appended to the same arrayspeed
 * before the wall adapter is rebuilt. The counter field is shared by every profile and wall
 * request, so each request asks for the next page number.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ProfileNewActivity extends Activity implements OnClickListener,IXListViewListener {
	TextView username,userurl;
	TextView no_friend;
	TextView address;
	ImageView userimg;
	TextView headertext;
	TextView headertext1;
	TextView right_tv;
	Button pluse;
	Button search;
	Button list;
	/**
	 * Last like state set by a wall click handler: "true" after a like or share, "flase" after an
	 * unlike.
	 */
	String like;
	TextView back;
	/**
	 * Id of the profile being shown, taken from the intent; used in every request URL and in the
	 * profile picture path.
	 */
	String id="";
	/**
	 * Id sent back by the server in the profile reply; compared with the signed-in user's id to
	 * hide the friend button on one's own profile.
	 */
	String umId;
	LinearLayout editprofile;
	LinearLayout addpost;
	/**
	 * Vehicles shown in the gallery; filled only from the profile reply, and only with entries
	 * whose vhStatus is Active.
	 */
	ArrayList<MyGarage> arraymygarage;
	/**
	 * Wall posts, in server order across all pages loaded so far; the same list object is handed
	 * to every speed_adpater, so changes made here show when a row is rebuilt.
	 */
	ArrayList<SpeedWay> arrayspeed;
	MyGarage mygarage;
	speed_adpater adapter;
	SpeedWay speedway;
	String name;
	String city;
	String state;
	private DisplayImageOptions optionsnew;
		public ImageLoader imageLoader = ImageLoader.getInstance();
		public ImageLoader imageLoader1 = ImageLoader.getInstance();
		private DisplayImageOptions options;
		private DisplayImageOptions options1;
	String isfriend;
	String umProfileURL;
	HorizontalListView gallery;
	gallery_adpter gallery_adapter;
	LinearLayout gallery_ll;
	String profilepic;
	String friendcount;
	/**
	 * Page number shared by getdata and getdata1. It goes up by one before each request, so the
	 * profile request asks for page 1 and the first wall request asks for page 2.
	 */
	private int counter=0; 
	boolean userScrolled=false;
	boolean loadingMore=false; 
	com.brivenor.mygarage.util.ImageLoader loader;
	com.brivenor.mygarage.util.ImageLoader imageloader1;
	private XListView wall_list;
	boolean purchase;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Handler mHandler;
	String reply;	
	SlideHolder	slider;
	 /**
	  * Set true so that setdata builds the gallery only on the first profile reply.
	  */
	 boolean firstLoad=true;
	 boolean first;
	 /**
	  * Position of the row whose view was built last by speed_adpater.getView; after the adapter
	  * is replaced, the list is scrolled to pos+1 because the list's header row takes index 0.
	  */
	 int pos;
	// mentioned nick name -> user id, filled while parsing post texts
	HashMap<String, String> map = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_new);
		init();
		  Tracker t = ((GoogleAnalyticsApp) getApplicationContext()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
	        t.setScreenName("Friend Profile");
	        t.send(new HitBuilders.AppViewBuilder().build());
		Intent i = getIntent();		
		// The launching intent must carry an "id" extra; without extras, getExtras() returns null
		// and this line throws.
		id=i.getExtras().getString("id");		
			preferences = getSharedPreferences(Constants.PREF, 0);
			editor = preferences.edit();
			// Resets the shared "add" flag to false and commits it before "purchase" is read from
			// the same preferences.
			editor.putBoolean("add",false);
			editor.commit();
			purchase = preferences.getBoolean("purchase", false);
		back.setOnClickListener(this);
		pluse.setOnClickListener(this);
		loader = new com.brivenor.mygarage.util.ImageLoader(ProfileNewActivity.this);
		// Configuration with lowered thread priority, one cached size per image, MD5 disk file
		// names and last-in-first-out loading; it is passed to init on the shared ImageLoader
		// instance further down.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		// imageLoader and imageLoader1 both come from ImageLoader.getInstance(), so every init
		// call here targets the same shared loader.
		imageLoader1.init(ImageLoaderConfiguration.createDefault(this));
    	// Options for the profile picture: rounded corners of radius 20, the launcher icon when
    	// the URI is empty and default_user when loading fails, cached in memory and on disk.
    	options1 = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.default_user)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().init(config);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Options for wall avatars and gallery thumbnails: default_user both for an empty URI and
		// for a failed load.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_user)
		.showImageOnFail(R.drawable.default_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	// Options for post images: a placeholder only for an empty URI, so a failed load leaves the
	// view without one.
	optionsnew = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().init(config);
	// The first request goes out before the scroll listener is set; its reply binds the header and
	// builds the wall adapter.
	getdata();
	wall_list.setOnScrollListener(new OnScrollListener() {
		// First visible position already handled, so scroll events that keep the same row at the
		// top send nothing more.
		int previousFirst = 0;	  

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Position 0 is the list's header row, so wall rows start at position 1 and map to
			// arrayspeed index firstVisibleItem-1; a row at position 3 reports the post at index
			// 2.
			if (firstVisibleItem - 1 == -1 || previousFirst == firstVisibleItem) {
				return;
			}
			previousFirst = firstVisibleItem;
			TextView textView = (TextView) view.findViewById(R.id.title);
			if (textView != null)
				textView.setText("First: "+ firstVisibleItem);
			
				// report the post as viewed once it scrolls to the top
				if(!arrayspeed.get(firstVisibleItem-1).getAlreadyviewed().equalsIgnoreCase("true")){
					if(IsNetworkConnection.checkNetworkConnection(ProfileNewActivity.this)){
						String url = Constants.SERVER_URL+"action=ViewPost&umId="+preferences.getString("umId","")+"&usId="+arrayspeed.get(firstVisibleItem-1).getUsId();
						// The local copy is marked viewed and its count raised by one before the
						// request goes out, so the adapter, which adds one only to unviewed posts,
						// keeps showing the same number; a count of "7" becomes "8" and stays "8".
						arrayspeed.get(firstVisibleItem-1).setAlreadyviewed("true");
						arrayspeed.get(firstVisibleItem-1).setUsViewCount(String.valueOf(Integer.parseInt(arrayspeed.get(firstVisibleItem-1).getUsViewCount())+1));
						// The view request sets Constants.load to 1, while every other request
						// here sets it to 0.
						Constants.load=1;
						new post_async(ProfileNewActivity.this,"viewpost").execute(url);	
					}else{
						Toast.makeText(ProfileNewActivity.this, "No network", Toast.LENGTH_LONG).show();
					}
				}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// do nothing
		}
	});


}
/**
 * Reply to a view report; it is only logged, since the count was already updated locally.
 */
public void responseOfviewpost(String response){
	Log.d("System out", "Response of View post List  "+response);

}
@Override
protected void onStart() {
super.onStart();
GoogleAnalytics.getInstance(this).reportActivityStart(this);}
@Override
protected void onStop() {
super.onStop();
GoogleAnalytics.getInstance(this).reportActivityStop(this);}

/**
 * Requests the profile with the visitor's own id from preferences, using the next page number;
 * with counter at 0 the URL carries page=1.
 */
private void getdata() {
		 
		if(IsNetworkConnection.checkNetworkConnection(ProfileNewActivity.this)){
			counter = counter+1;
	 		String profileurl = Constants.SERVER_URL+"action=userprofile&umId="+id+"&visitorId="+preferences.getString("umId","")+"&page="+counter;
		 	
	 		Constants.load = 0;
	 		new post_async(ProfileNewActivity.this,"").execute(profileurl);	
		}else{
			Toast.makeText(ProfileNewActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Requests the next page of this user's wall; since counter is shared, the first call after
	 * the profile request asks for page=2, the next for page=3.
	 */
	private void getdata1() {
		
		if(IsNetworkConnection.checkNetworkConnection(ProfileNewActivity.this)){
			counter = counter+1;
	 		String speedurl= Constants.SERVER_URL+"action=getwallofuser&umId="+id+"&page="+counter;
	 		Log.d("System out", "speedway url"+speedurl);
		 	
	 		Constants.load = 0;
	 		new post_async(ProfileNewActivity.this,"getwallforprofile").execute(speedurl);	
		}else{
			Toast.makeText(ProfileNewActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Parses one wall page and appends each post to arrayspeed. A reply of two characters or
	 * fewer, such as the empty array "[]", changes nothing, not even the adapter.
	 */
	public void responseOfspeedway(String response) {
		Log.d("System out", "speesway list"+response.length());		
		int length = response.length();

		try {
			
		if(length >2){
			if(response.length()> 2){		
				loadingMore = false;
				JSONArray jarray=new JSONArray(response);
				for (int i =0; i < jarray.length(); i++) {
					JSONObject jobj = jarray.getJSONObject(i);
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
					speedway.setAlreadyviewed(jobj.getString("alreadyviewed"));
					speedway.setUsViewCount(jobj.getString("usViewCount"));
					speedway.setUsSharedOrgUsId(jobj.getString("usSharedOrgUsId"));
					// This reply may omit sharedByUserId; an empty string then marks the post as
					// not shared, which the adapter checks to choose the image folder.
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
					// Here usFriendTags arrives as a string holding a JSON array, and only its
					// first element is read; an empty array throws, and the catch below then ends
					// parsing for the rest of the page, keeping the posts already added.
					JSONArray friendarray=new JSONArray(jobj.getString("usFriendTags"));
					JSONObject friendobject=friendarray.getJSONObject(0);
					speedway.setFriendTagNickName(friendobject.getString("friendTagNickName"));
					speedway.setFriendTagIds(friendobject.getString("friendTagIds"));
					Log.d("System out", "umid"+preferences.getString("umId","")+jobj.getString("usUmId"));
						arrayspeed.add(speedway);
				}
			}else{
				loadingMore = true;
				Log.d("System out", "Status..."+loadingMore);
			}
			// The adapter is replaced instead of notified, then the list jumps back to the row
			// last built so the new items appear below it.
			adapter=new speed_adpater(ProfileNewActivity.this,arrayspeed);
			wall_list.setAdapter(adapter);
			wall_list.setSelection(pos+1);
		}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(ProfileNewActivity.this, "Could not post image due to insufficient storage memory", 3000).show();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Parses the profile reply, a JSON array of user objects; each object overwrites the header
	 * fields, so the last one wins. Its photoList feeds the gallery and its postList feeds the
	 * wall, and setdata runs once after the loop. If parsing throws, the catch below skips setdata
	 * and the header stays unbound.
	 */
	public void responseOfprofile(String result) {
		Log.d("System out", "profile" +result);
		try {
			JSONArray  array=new JSONArray(result); 					
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.getJSONObject(i);
				umId=jobj.getString("umId");
				name=jobj.getString("umFirstName");
				profilepic = jobj.getString("umProfilePic");
				friendcount = jobj.getString("friendCount");
				city = jobj.getString("umCity");
				state = jobj.getString("umState");
				isfriend = jobj.getString("isfriend");
				umProfileURL = jobj.getString("umProfileURL");
				JSONArray garagearray=jobj.getJSONArray("photoList");
				for (int j = 0; j < garagearray.length(); j++) {
						mygarage=new MyGarage();
						JSONObject jobj1=garagearray.getJSONObject(j);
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
						// Vehicles with any status other than Active (compared ignoring case) are
						// parsed but dropped.
						if(jobj1.getString("vhStatus").equalsIgnoreCase("Active")){
							arraymygarage.add(mygarage);
						}						
					}
				loadingMore = false;
				JSONArray speedarray=jobj.getJSONArray("postList");	
				// The test counts keys on the user object, not posts, so an empty postList simply
				// adds nothing.
				if(jobj.length() > 0){
					for (int j = 0; j < speedarray.length(); j++) {
						speedway=new SpeedWay();
						JSONObject jobj2=speedarray.getJSONObject(j);
						speedway.setUsId(jobj2.getString("usId"));
						speedway.setUsUmId(jobj2.getString("usUmId"));
						speedway.setUsStatusText(jobj2.getString("usStatusText"));
						speedway.setUsStatusPhoto(jobj2.getString("usStatusPhoto"));
						speedway.setUsLikedCount(jobj2.getString("usLikedCount"));
						speedway.setUsSharedCount(jobj2.getString("usSharedCount"));
						speedway.setUsFlagCount(jobj2.getString("usFlagCount"));
						speedway.setUsCommentCount(jobj2.getString("usCommentCount"));
						speedway.setMintuesago(jobj2.getString("mintuesago"));
						speedway.setUmFirstName(jobj2.getString("umFirstName"));
						speedway.setUmProfilePic(jobj2.getString("umProfilePic"));
						speedway.setUsType(jobj2.getString("usType"));
						speedway.setUsPhotoType(jobj2.getString("usPhotoType"));
						speedway.setSharedBy(jobj2.getString("sharedBy"));
						speedway.setUsSharedOrgUsId(jobj2.getString("usSharedOrgUsId"));
						speedway.setSharedByUserId(jobj2.getString("sharedByUserId"));
						speedway.setLiked(jobj2.getString("liked"));
						speedway.setFlagged(jobj2.getString("flagged"));
						speedway.setShared(jobj2.getString("shared"));
						speedway.setUsHashTags(jobj2.getString("usHashTags"));
						speedway.setUsLocation(jobj2.getString("usLocation"));
						speedway.setUsStatusURL(jobj2.getString("usStatusURL"));
						speedway.setAlreadyviewed(jobj2.getString("alreadyviewed"));
						speedway.setUsViewCount(jobj2.getString("usViewCount"));
						speedway.setUsSupercharged(jobj2.getString("usSupercharged"));
						// Unlike the wall reply, usFriendTags is a real JSON array here,
						// sharedByUserId is required, and only the nick name of the first tag is
						// kept.
						JSONArray friendarray=jobj2.getJSONArray("usFriendTags");
						JSONObject friendobject=friendarray.getJSONObject(0);
						speedway.setFriendTagNickName(friendobject.getString("friendTagNickName"));						
							arrayspeed.add(speedway);
					}
				}else{
					loadingMore = true;     
					Log.d("System out", "Status..."+loadingMore);
				}
			}
			setdata();

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(ProfileNewActivity.this, "Could not post image due to insufficient storage memory", 3000).show();
		}catch (Exception e) {
		}
	}

	/**
	 * Runs when the user returns from another screen, such as CommentActivity.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// a comment was added to the post at Constants.composition
		if(!Constants.bac){
			// Constants.composition holds the wall index stored by a comment click before
			// CommentActivity was started; resetting bac to true makes the increment happen once
			// per return. The new count shows when that row's view is next built.
			int ncount=Integer.parseInt(arrayspeed.get(Constants.composition).getUsCommentCount())+1;
			arrayspeed.get(Constants.composition).setUsCommentCount(String.valueOf(ncount));			
			Constants.bac=true;
		}

	}
/**
 * Binds the header from the fields set by responseOfprofile, so it must run after a reply has been
 * parsed; it also builds the gallery once and replaces the wall adapter.
 */
private void setdata() {
		username.setText(name);
		// A name longer than 16 characters hides right_tv to leave room in the header.
		if (name.length() > 16) {
			right_tv.setVisibility(View.GONE);
		}
		headertext.setText(name);	
		// The server sends the text "null" or an empty string when there is no site; either hides
		// the link.
		if(!umProfileURL.equalsIgnoreCase("null") && !umProfileURL.equalsIgnoreCase("")){
			if (umProfileURL.contains("http://") || umProfileURL.contains("https://") || umProfileURL.contains("Http://") || umProfileURL.contains("Https://")) {
				String urlParts[]=umProfileURL.split("//");
				userurl.setText(urlParts[1]);
			} else {
				userurl.setText(umProfileURL);
			}
		}else{
			userurl.setVisibility(View.GONE);
		}
		
		userurl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					String link  = umProfileURL;
					if (!umProfileURL.contains("http://") && !umProfileURL.contains("https://") && !umProfileURL.contains("Http://") && !umProfileURL.contains("Https://")) {
						link = "http://" + umProfileURL; 
						}
					Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
					startActivity(myIntent);
				}catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		});
		String profileurl="";
		// Screens at least 700 pixels wide ask the image server for a 140 by 140 picture, narrower
		// ones for 105 by 105.
		if(Constants.WIDTH>=700){
			profileurl = Constants.SERVER_IMAGE_URL+id+"/profilepic/"+profilepic+"&w=140"+"&h=140";
		}else{
			profileurl = Constants.SERVER_IMAGE_URL+id+"/profilepic/"+profilepic+"&w=105"+"&h=105";				
		}
		
		imageLoader1.displayImage(profileurl,userimg,options1);
		
		no_friend.setText(friendcount+"  Friends");
		address.setText(city+"  "+state);
		// The add-friend button shows only when no request is pending, the users are not yet
		// friends and the profile is not the viewer's own.
		if(isfriend.equalsIgnoreCase("Pending")){
			pluse.setVisibility(View.INVISIBLE);
		}else if(isfriend.equalsIgnoreCase("Accepted")){
			pluse.setVisibility(View.INVISIBLE);
		}else if (umId.equalsIgnoreCase(preferences.getString("umId",""))){
			pluse.setVisibility(View.INVISIBLE);
		}else{
			pluse.setVisibility(View.VISIBLE);
		}
		no_friend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ProfileNewActivity.this,FriendsNewActivity.class);
				i.putExtra("id", id);
				i.putExtra("name", name);
				startActivity(i);
			}
		});
		// Only the first reply builds the gallery; later calls leave it as it is.
		if(firstLoad){
			firstLoad=false;
			if(arraymygarage.size() > 0){
				gallery_ll.setVisibility(View.VISIBLE);
				gallery_adapter=new gallery_adpter(ProfileNewActivity.this,arraymygarage);
				gallery.setAdapter(gallery_adapter);				
			}else{
				gallery_ll.setVisibility(View.GONE);
			}
		}
			adapter=new speed_adpater(ProfileNewActivity.this,arrayspeed);
			wall_list.setAdapter(adapter);
			wall_list.setSelection(pos+1);
	}



	/**
	 * Binds the views and creates both lists; it must run before any reply arrives, since the
	 * response handlers append to these lists.
	 */
	private void init(){
		headertext = (TextView)findViewById(R.id.header_text);
		headertext1 = (TextView)findViewById(R.id.header_text1);
		no_friend = (TextView)findViewById(R.id.num_friend);
		username = (TextView)findViewById(R.id.username);
		userurl = (TextView)findViewById(R.id.userurl);
		gallery = (HorizontalListView)findViewById(R.id.gallery);
		userimg = (ImageView)findViewById(R.id.userimg);
		wall_list = (XListView) findViewById(R.id.wall_list);
		// Enables the list's load-more footer; this activity is set as its listener, so onRefresh
		// and onLoadMore drive paging.
		wall_list.setPullLoadEnable(true);
		wall_list.setXListViewListener(this);
		gallery_ll = (LinearLayout)findViewById(R.id.gallery_ll);
		arraymygarage=new ArrayList<MyGarage>();
		arrayspeed=new ArrayList<SpeedWay>();
		right_tv = (TextView)findViewById(R.id.right_tv);
		right_tv.setVisibility(View.INVISIBLE);
		back = (TextView)findViewById(R.id.back);
		address = (TextView)findViewById(R.id.address);
		pluse = (Button)findViewById(R.id.pluse);
		mHandler = new Handler();
	
	}

	/**
	 * Back closes the screen; the plus button sends a friend request.
	 */
	@Override
	public void onClick(View v) {
		if(v==back){
			finish();

		}
		if(v==pluse){
			sendreguest();
		}}
	private void sendreguest() {
		
		if(IsNetworkConnection.checkNetworkConnection(ProfileNewActivity.this)){
			// Builds a one-element JSON array and puts it straight into the query; with the viewer
			// "5" and the profile "9" it is [{"ufUmId":"5","ufFriendId":"9"}].
			String json = "[{\"ufUmId\":\""+preferences.getString("umId", "")+"\",\"ufFriendId\":\""+id+"\"}]";
			String url = Constants.SERVER_URL+"action=insertfriends&json="+json;
			Constants.load = 0;
			new post_async(ProfileNewActivity.this, "sendrequest").execute(url);
		}else{
			Toast.makeText(ProfileNewActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Reads the status of the first reply element. The button is hidden either way; any status
	 * other than "true" is shown as the toast text. If the reply does not parse, the button stays
	 * visible.
	 */
	public void responseofrequest(String response) {
		Log.d("System out", "response of send request"+response);
		try {
			JSONArray resarray=new JSONArray(response);
			JSONObject resobject=resarray.getJSONObject(0);
			if(resobject.getString("status").equalsIgnoreCase("true")){
				pluse.setVisibility(View.INVISIBLE);
				Toast.makeText(ProfileNewActivity.this, "Friend request sent", 2000).show();
			}else{
				pluse.setVisibility(View.INVISIBLE);
				Toast.makeText(ProfileNewActivity.this, resobject.getString("status"), 2000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
     

	
	/**
	 * Gallery adapter over the active vehicles; it returns no item object and id 0, and inflates a
	 * new view on every call without reusing convertView.
	 */
	public class gallery_adpter extends BaseAdapter {
		ArrayList<MyGarage> arraymygarage;
		Activity activity;
		MyGarage mygarage;

		public gallery_adpter(Activity ac,ArrayList<MyGarage> garages) {
			activity=ac;
			arraymygarage=garages;
		}

		@Override
		public int getCount() {
			return arraymygarage.size();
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
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.imageadapter, null);
			ImageView im = (ImageView) v.findViewById(R.id.image);
			mygarage=arraymygarage.get(position);
			try {
				// grImage holds comma-separated file names; only the first is shown as the
				// thumbnail.
				String imge[]= mygarage.getGrImage().split(",");
				String url=Constants.SERVER_IMAGE_URL+mygarage.getVhUmId()+"/Vehicle/"+imge[0];
				imageLoader.displayImage(url,im,options);
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(ProfileNewActivity.this, "Could not post image due to insufficient storage memory", 3000).show();
			}catch (Exception e) {
				Log.e("Camera", e.toString());
			}
			v.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					 
					Intent i = new Intent(activity, ShowGarageActivity.class);
					Bundle bundle=new Bundle();
					// The whole MyGarage object is passed as an extra, which compiles only because
					// it is Serializable or Parcelable.
					i.putExtra("garage",arraymygarage.get(position));
					startActivity(i);
				}
			});
			return v;
		
		}
}


/*------------------------Work on Wall-----------------------*/
	public class speed_adpater extends BaseAdapter {
		/**
		 * The same list object as the activity's arrayspeed, so updates made by onScroll and
		 * onRestart reach rows when they are rebuilt.
		 */
		ArrayList<SpeedWay> arrayspeedway;
		Activity activity;
		/**
		 * Overwritten by every getView call, so click handlers read arrayspeedway.get(position)
		 * instead of this field, which by click time belongs to another row.
		 */
		SpeedWay speedway;
		

		public speed_adpater(Activity con,ArrayList<SpeedWay> speedways) {
			activity=con;
			arrayspeedway=speedways;
			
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) { 
			final LayoutInflater lf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh view is inflated for each row, so every visibility set below starts from the
			// layout's defaults and needs no else branch to reset it.
			final View v = lf.inflate(R.layout.speedway_adapter, null);
			speedway = arrayspeedway.get(position); 
			// Records the row being built; the response handlers use it to restore the scroll
			// position after replacing the adapter.
			pos=position;
			TextView name = (TextView) v.findViewById(R.id.username);
			TextView time= (TextView) v.findViewById(R.id.time);
			TextView desc= (TextView) v.findViewById(R.id.desc);
			TextView view = (TextView) v.findViewById(R.id.first_friend);
			FlowLayout layout = (FlowLayout)v. findViewById(R.id.desc_ll);
			ImageView userimage = (ImageView)v. findViewById(R.id.userimage);
			final ImageView image = (ImageView) v.findViewById(R.id.image);
			final ImageView seeting_img = (ImageView) v.findViewById(R.id.setting_btn);
			final ImageView cement_img = (ImageView) v.findViewById(R.id.cement_btn);
			final ImageView reply_img = (ImageView) v.findViewById(R.id.reply_btn);
			
			final TextView seeting_tv=(TextView)v.findViewById(R.id.setting_tv);
			final TextView cement_tv=(TextView)v.findViewById(R.id.cement_tv);
			final TextView reply_tv=(TextView)v.findViewById(R.id.reply_tv);
			
			TextView hastag = (TextView)v.findViewById(R.id.hastag);
		
			TextView views_count = (TextView)v.findViewById(R.id.views_count);
			
			
			name.setTypeface(null, Typeface.BOLD);
			final ImageView image_play = (ImageView)v.findViewById(R.id.image_play);		
			LinearLayout supercharge_ll = (LinearLayout)v.findViewById(R.id.supercharge_ll);
			
			if(arrayspeedway.get(position).getUsSupercharged().equalsIgnoreCase("Yes")){
				supercharge_ll.setVisibility(View.VISIBLE);
			}
	 
			if(arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")){
				image_play.setVisibility(View.VISIBLE);
			}
			// For a post not yet viewed, the shown count is the server count plus one; onScroll
			// stores it when it reports the view.
			if(arrayspeedway.get(position).getAlreadyviewed().equalsIgnoreCase("true")){
				views_count.setText("Views "+arrayspeedway.get(position).getUsViewCount());
				
			}else{
				Log.d("System out", "value of viewcount"+arrayspeedway.get(position).getUsViewCount());
				views_count.setText("Views "+String.valueOf(Integer.parseInt(arrayspeedway.get(position).getUsViewCount())+1));
			}
																								 
			LinearLayout withlayout = (LinearLayout)v.findViewById(R.id.withlayout);
			withlayout.setVisibility(View.GONE);
			// Comma-separated tags become space-separated hashtags: "v8,track" is shown as "#v8
			// #track".
			if (speedway.getUsHashTags().length() != 0 && !speedway.getUsHashTags().equalsIgnoreCase("null")) {
				hastag.setText("#" + Html.fromHtml(speedway.getUsHashTags().replace(",", " #")));

			} else {
				hastag.setVisibility(View.GONE);
			}
		
			TextView userurl = (TextView)v. findViewById(R.id.userurl);
			// Every row shows the profile owner's site link from umProfileURL, not the post
			// author's, using the same scheme stripping as the header.
			if(!umProfileURL.equalsIgnoreCase("") && !umProfileURL.equalsIgnoreCase("null")){
				if (umProfileURL.contains("http://") || umProfileURL.contains("https://")  || umProfileURL.contains("Http://")  || umProfileURL.contains("Https://") ) {					
					String urlParts[]=umProfileURL.split("//");
					userurl.setText(urlParts[1]);
				} else {
					userurl.setText(umProfileURL);
				}
			}else{
				userurl.setVisibility(View.GONE);
			}
			

			userurl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						String link  = umProfileURL;
						if (!umProfileURL.contains("http://") && !umProfileURL.contains("https://") && !umProfileURL.contains("Http://") && !umProfileURL.contains("Https://")) {
							link = "http://" + umProfileURL; 
							}
						Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(link));
						startActivity(myIntent);
					}catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}

				}
			});
			
			
			// Only the text "true", in any case, counts as liked; any other value shows the plain
			// icon.
			like = speedway.getLiked();
			if(like.equalsIgnoreCase("true")){
				seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
			}else{
				seeting_img.setBackgroundResource(R.drawable.settings_icon);
			}
			if(speedway.getShared().equalsIgnoreCase("true")){
				reply_img.setBackgroundResource(R.drawable.reply_icon_red);
			}else{
				reply_img.setBackgroundResource(R.drawable.reply_icon);
			}
			// Stores the row index in Constants.composition before opening comments, so onRestart
			// knows which post's comment count to raise.
			cement_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileNewActivity.this,CommentActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					i.putExtra("scUmId", arrayspeedway.get(position).getUsUmId());
					i.putExtra("from", "profilenew");
					Constants.composition=position;
					startActivity(i);
				}
			});
			cement_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileNewActivity.this,CommentActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					i.putExtra("scUmId", arrayspeedway.get(position).getUsUmId());
					Constants.composition=position;
					i.putExtra("from", "profilenew");
					startActivity(i);
				}
			});
			
			seeting_tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileNewActivity.this,LikelistActivity.class);
					i.putExtra("usId", arrayspeedway.get(position).getUsId());
					startActivity(i);
				}
			});
			
			reply_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// Sharing is refused for the viewer's own posts; otherwise the request is sent
					// and the count and icon change right away without waiting for the reply.
					if (IsNetworkConnection.checkNetworkConnection(activity)) {
						like="true";
						String id=preferences.getString("umId", "");
						
						if(arrayspeedway.get(position).getUsUmId().equalsIgnoreCase(id)){
							Toast.makeText(ProfileNewActivity.this, "Cant share own post", Toast.LENGTH_LONG).show();
						}else{
							String url;
							// a reshared post is shared from its original
							if(arrayspeedway.get(position).getUsSharedOrgUsId().equalsIgnoreCase("null")){
								 url = Constants.SERVER_URL+"action=sharepost&umId="+preferences.getString("umId","")+"&usId="+arrayspeedway.get(position).getUsId()+"&slType=mygarage";
							Log.d("System out", "url"+url);
							}else{
								 url = Constants.SERVER_URL+"action=sharepost&umId="+preferences.getString("umId","")+"&usId="+arrayspeedway.get(position).getUsSharedOrgUsId()+"&slType=mygarage";
								Log.d("System out", "url1"+url);
							}
							Log.d("System out", "speedway url"+url);
							Constants.load = 0;
							new post_async(ProfileNewActivity.this,"reply").execute(url);
							// The new count comes from the number on screen, so that text must
							// hold an integer: "4" becomes 5 both in the model and on screen.
							arrayspeedway.get(position).setUsSharedCount(String.valueOf(Integer.parseInt(reply_tv.getText().toString())+1));
							reply_tv.setText(String.valueOf(Integer.parseInt(reply_tv.getText().toString())+1));
							reply_img.setBackgroundResource(R.drawable.reply_icon_red);
						}	
					} else {
						Toast.makeText(ProfileNewActivity.this, "No network", Toast.LENGTH_LONG).show();
					}
				}
			});
			

			// A video is handed to DownloadCode; any other post opens showMygarageImage with a
			// large version of the picture (w=1100), taken from the uploader's folder or, for a
			// shared post, from the sharer's.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")) {
						DownloadCode download = new DownloadCode(ProfileNewActivity.this,Constants.SERVER_VIDEO_URL,arrayspeedway.get(position).getUsStatusPhoto());
						download.share_image_text_GPLUS();
					} else {
						Intent i = new Intent(ProfileNewActivity.this, showMygarageImage.class);
						String url = null;
						if (arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")) {
							image.setVisibility(View.VISIBLE);
							if (arrayspeedway.get(position).getUsStatusPhoto().length() != 0 && !arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")) {
								if (arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")) 
									url = Constants.SERVER_IMAGE_URL+arrayspeedway.get(position).getUsUmId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w=1100&zc=4";
								 else 
									url = Constants.SERVER_IMAGE_URL+"Mygarage/"+ arrayspeedway.get(position).getUsUmId() + "/"+ arrayspeedway.get(position).getUsStatusPhoto()+"&w=1100&zc=4";
								 
							} else 
								image.setVisibility(View.GONE);
						}else {
							if (arrayspeedway.get(position).getUsStatusPhoto().length() != 0&& !arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")) {
								if ( arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")) 
									url = Constants.SERVER_IMAGE_URL+arrayspeedway.get(position).getSharedByUserId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w=1100&zc=4";
								else 
									url = Constants.SERVER_IMAGE_URL+"Mygarage/"+ arrayspeedway.get(position).getSharedByUserId()+ "/"+ arrayspeedway.get(position).getUsStatusPhoto()+"&w=1100&zc=4";
								 
								Log.d("System out", "speedway url"+url);
							
							} else {
								image.setVisibility(View.GONE);
							}
						}
					
						i.putExtra("url", url);
						startActivity(i);
					}}
			});
			
			// Toggles the like: a liked post sends unlikepost and lowers the on-screen count by
			// one, anything else sends likepost and raises it; both update the model so a rebuilt
			// row matches.
			seeting_img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (arrayspeedway.get(position).getLiked().equalsIgnoreCase("true")) {
						seeting_img.setBackgroundResource(R.drawable.settings_icon);
						// Any value other than "true" counts as not liked in every check here, so
						// this text works as false.
						like = "flase";
						if (IsNetworkConnection.checkNetworkConnection(ProfileNewActivity.this)) {
							String url = Constants.SERVER_URL+ "action=unlikepost&umId="+ preferences.getString("umId", "")+ "&usId="+arrayspeedway.get(position).getUsId();
							Log.d("System out", "speedway url"+url);
							Constants.load = 0;
							new post_async(ProfileNewActivity.this,"like").execute(url);
							seeting_img.setBackgroundResource(R.drawable.settings_icon);
							arrayspeedway.get(position).setLiked("flase");
							arrayspeedway.get(position).setUsLikedCount(String.valueOf(Integer.parseInt(seeting_tv.getText().toString())-1));
							seeting_tv.setText(arrayspeedway.get(position).getUsLikedCount());
							Toast.makeText(ProfileNewActivity.this, "Unliked Post", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ProfileNewActivity.this, "No network", Toast.LENGTH_LONG).show();
						}
					} else {
						if (IsNetworkConnection.checkNetworkConnection(ProfileNewActivity.this)) {
							like = "true";
							String url = Constants.SERVER_URL+ "action=likepost&umId="+ preferences.getString("umId", "")+ "&usId="+arrayspeedway.get(position).getUsId();
							Log.d("System out", "speedway url"+url);
							Constants.load = 0;
							new post_async(ProfileNewActivity.this,"like").execute(url);
							seeting_img.setBackgroundResource(R.drawable.settings_icon_red);
							arrayspeedway.get(position).setLiked("true");
							arrayspeedway.get(position).setUsLikedCount(String.valueOf(Integer.parseInt(seeting_tv.getText().toString())+1));
							seeting_tv.setText(arrayspeedway.get(position).getUsLikedCount());
							Toast.makeText(ProfileNewActivity.this, "Liked Post", Toast.LENGTH_LONG).show();	
						} else {
							Toast.makeText(ProfileNewActivity.this, "No network", Toast.LENGTH_LONG).show();
						}
					}
				}
			});

			// Converts minutes to the largest whole unit, with 30-day months and 360-day years:
			// 150 gives "2 hours ago", 3000 gives "2 days ago", 50000 gives "1 months ago".
			int mins = Integer.parseInt(arrayspeedway.get(position).getMintuesago());
			String timer;
			if (mins < 60) {
				timer = mins + " minutes ago";
			} else if (mins >= 60 && mins < 60 * 24) {
				mins = mins / 60;
				timer = mins + " hours ago";
			} else if (mins >= 60 * 24 && mins < 60 * 24 * 30) {
				mins = mins / 60 / 24;
				timer = mins + " days ago";
			} else if (mins >= 60 * 24 * 30 && mins < 60 * 24 * 30 * 12) {
				mins = mins / 30 / 60 / 24;
				timer = mins + " months ago";
			} else {
				mins = mins / 12 / 30 / 60 / 24;
				timer = mins + " years ago";
			}

			time.setText(timer);
			
			// A location takes priority; otherwise a non-empty sharedBy produces a "shared ...
			// video" or "shared ... photo" line, and a plain post shows only the name.
			if (!speedway.getUsLocation().equalsIgnoreCase("")&& !speedway.getUsLocation().equalsIgnoreCase(" ")) {
				name.setText(speedway.getUmFirstName() + " at "+ speedway.getUsLocation());
			} else {
				if (arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")&& !speedway.getSharedBy().equalsIgnoreCase("")) 
					name.setText(speedway.getUmFirstName() + " shared "+ speedway.getSharedBy()+" video");
				 else{ 
					if(!speedway.getSharedBy().equalsIgnoreCase("")&&!speedway.getSharedBy().equalsIgnoreCase(" "))
						name.setText(speedway.getUmFirstName() + " shared "+ speedway.getSharedBy()+" photo");
					else
						name.setText(speedway.getUmFirstName());
				}
				}

			   try {
			 		
			 		 Log.d("System out", "description msg before replced"+speedway.getUsStatusText());
			 		 ArrayList<String> idss=new ArrayList<String>();
			 		 // mentions come as <a href=ID>@name</a>; turn them into clickable spans
			 		 if(speedway.getUsStatusText().contains("@")){
			 		String	desctext=	speedway.getUsStatusText().replace("&quot;", "");
			 		 		Log.d("System out", "description msg replced &quot;"+desctext); 			 		
			 			 // The style attribute contains '=' characters that the scan below would
			 			 // treat as ids, so it is stripped first.
			 			 desctext=desctext.replace("style=text-decoration:none;", "");
				 		SpannableStringBuilder b=new SpannableStringBuilder();
				 		b.append(desctext);
			 		 char[] chararray=desctext.toCharArray();
			 		 Log.d("System out", "description msg after converting in character array1 "+chararray[0]);
			 		 Character[]  characters=new Character[chararray.length];
			 		for (int j = 0; j < chararray.length; j++) {
			 			characters[j]=chararray[j];
			 		}
			 		 String tempid="";
			 		 String tempname="";
			 		 for(int i=0;i<characters.length;i++){
			 			 if(characters[i]=='='){
			 				 for(int j=i+1;j<characters.length;j++){
			 					 if(characters[j]=='>'){
			 						idss.add(tempid);
			 						 i=j;
				 					 break;
			 					 }else{
			 						tempid=tempid+characters[j];
			 						 Log.d("System out", "id"+tempid);
			 					 }
			 				 }
			 				 
			 				 
			 			 }else if(characters[i]=='@'){ 
			 				 for(int j=i;j<characters.length;j++){
			 					 if(characters[j]=='<'){
			 						map.put(tempname.trim(), tempid.trim());
			 						Log.d("System out", " start pos... "+tempname+" "+tempid+" "+map.get(tempname));
			 						tempid="";
			 						tempname="";
			 						 i=j;
				 					 break;
			 					 }else{
			 						tempname=tempname+characters[j];
			 						 Log.d("System out", "id"+tempname);
			 					 }
			 				 }
			 				 
			 			 }
			 			 
			 		 }
					Log.d("System out", "above replace...... "+desctext);
			 			// Removes each opening tag by exact text, so only tags written as "<a
			 			// href=ID>" with no extra spaces disappear.
			 			for(int i=0;i<idss.size();i++){
			 				Log.d("System out", "inner replace...... "+"<a href="+idss.get(i)+" >");
			 				desctext=desctext.replace("<a href="+idss.get(i)+">", "");
			 			}
			 			 // a backtick marks the end of each mention
			 			 desctext=desctext.replace("</a>", "`").replace("<br>", "\n").replace("</br>", "");
			 			Log.d("System out", "after replace...... "+desctext);
				 			 char[] chararray1=desctext.toCharArray();
					 		 Log.d("System out", "description "+desctext);
					 		 Log.d("System out", "description msg after converting in character array1 "+chararray1[0]);
					 		 Character[]  characters1=new Character[chararray1.length];
					 		for (int j = 0; j < chararray1.length; j++) {
					 			characters1[j]=chararray1[j];
					 		}
							SpannableStringBuilder descBuilder=new SpannableStringBuilder();
							descBuilder.append(desctext);
	
					 		 // Second pass: each span runs from an '@' up to, but not including,
					 		 // the next backtick, so it covers exactly "@Sam" and its click text
					 		 // matches a key in map.
					 		 for(int i=0;i<characters1.length;i++){
					 			  if(characters1[i]=='@'){
					 				 for(int j=i;j<characters1.length;j++){
					 					 if(characters1[j]=='`'){
					 						        descBuilder.setSpan(new NonUnderlinedClickableSpan() 
					 					        {
					 					            @Override
					 					            public void onClick(View widget) 
					 					            {
					 					                TextView tv = (TextView) widget;
					 					                Spanned s = (Spanned) tv.getText();
					 					                int start = s.getSpanStart(this);
					 					                int end = s.getSpanEnd(this);
					 					            	Log.d("System out"," start pos... "+s.subSequence(start, end));
					 					            	Log.d("System out"," start pos... "+map.size());
					 					            	Log.d("System out"," start pos... "+map.containsKey(s.subSequence(start, end).toString().trim()));
					 					            	Log.d("System out"," start pos... "+map.get(s.subSequence(start, end).toString().trim()));
					 					            	 // The span's trimmed text is looked up in map, and a
					 					            	 // new instance of this activity opens for that id.
					 					            	 Intent i=new Intent(ProfileNewActivity.this,ProfileNewActivity.class);
					 					            	 i.putExtra("id", map.get(s.subSequence(start, end).toString().trim()));
					 					            	 startActivity(i);
					 					            }         
					 					        }, i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					 						 i=j;
						 					 break;
					 					 }
					 				 }
					 			 }
					 		 }
						// Two spaces are added at the end, then every backtick marker is deleted;
						// deleting through SpannableStringBuilder shifts the spans, so they stay
						// on the names.
						descBuilder.append("  ");
						for(int n = 0; n < descBuilder.length(); n++) {
							if(descBuilder.charAt(n) == '`') {
							  descBuilder.replace(n, n + 1, "");
						   }
						}
						
						desc.setText(descBuilder);	
						desc.setMovementMethod(LinkMovementMethod.getInstance());
			 		 }else{
			 			 // Text with no mention is shown as plain HTML, without links.
			 			 desc.setText(Html.fromHtml(speedway.getUsStatusText()));
						}
					
			 	} catch (Exception e1) {
			 		e1.printStackTrace();
			 	}
			if (speedway.getUmProfilePic().equalsIgnoreCase("")) {
					
			}else{
				
			}
			
			// The like and share handlers read these numbers back from the views to compute the
			// next value, so they must be integer text.
			seeting_tv.setText(speedway.getUsLikedCount());
			cement_tv.setText(speedway.getUsCommentCount());
			reply_tv.setText(speedway.getUsSharedCount());
			
			try{
			if (speedway.getUmProfilePic().equalsIgnoreCase("")) {
				userimage.setImageResource(R.drawable.default_user);
			} else {
				// The avatar takes 20 percent of the screen width, and that width is sent to the
				// image server: with WIDTH 1080 the view is 216 pixels wide and the URL ends in
				// "&w=216&zc=2".
				int widthf = (Constants.WIDTH * 20 / 100);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(widthf, LinearLayout.LayoutParams.WRAP_CONTENT);
				userimage.setLayoutParams(param);
				userimage.setScaleType(ImageView.ScaleType.CENTER);
				String profileurl = Constants.SERVER_IMAGE_URL + speedway.getUsUmId()+ "/profilepic/"+speedway.getUmProfilePic()+"&w="+widthf+"&zc=2";
				
				Log.d("System out", "speedway url"+profileurl);
				imageLoader.displayImage(profileurl,userimage, options);	
			}
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(ProfileNewActivity.this, "Could not post image due to insufficient storage memory", 3000).show();
			}
			catch(Exception e){
				userimage.setImageResource(R.drawable.default_user);
				Log.e("Camera", e.toString());
			}
			
			try {
				// An empty sharedByUserId means the post is the uploader's own, so its image is
				// under the uploader's id; otherwise it is under the sharer's id. The text "null"
				// or an empty name hides the image.
				if (arrayspeedway.get(position).getSharedByUserId().equalsIgnoreCase("")) {
					image.setVisibility(View.VISIBLE);
					if (arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("null") || arrayspeedway.get(position).getUsStatusPhoto().length() == 0 || arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")) {
						image.setVisibility(View.GONE);
					} else {
						String url;
						if (arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")) {
							url = Constants.SERVER_IMAGE_URL+speedway.getUsUmId()+"/Vehicle/"+speedway.getUsStatusPhoto()+"&w="+Constants.WIDTH;
						} else if (arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")) {
							// Video posts show a still image with the same file name as the clip
							// but ".jpg" instead of ".mp4".
							url = Constants.SERVER_IMAGE_URL+ "Mygarage/"+ speedway.getUsUmId()+ "/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+Constants.WIDTH;
						} else {
							url = Constants.SERVER_IMAGE_URL+"Mygarage/"+ speedway.getUsUmId()+ "/"+speedway.getUsStatusPhoto()+"&w="+Constants.WIDTH;
						}
						imageLoader.displayImage( url, image, optionsnew);
					}
					
				} else {
					if (arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("null") || arrayspeedway.get(position).getUsStatusPhoto().length() == 0 || arrayspeedway.get(position).getUsStatusPhoto().equalsIgnoreCase("")) {
						image.setVisibility(View.GONE);
					} else {
						String url;
						if (arrayspeedway.get(position).getUsType().equalsIgnoreCase("Vehicle")) {
							url = Constants.SERVER_IMAGE_URL+arrayspeedway.get(position).getSharedByUserId()+"/Vehicle/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+Constants.WIDTH;
						} else if (arrayspeedway.get(position).getUsType().equalsIgnoreCase("Video")) {
							url = Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(position).getSharedByUserId()+"/"+arrayspeedway.get(position).getUsStatusPhoto().replace(".mp4", ".jpg")+"&w="+Constants.WIDTH;
						} else {
							url = Constants.SERVER_IMAGE_URL+"Mygarage/"+arrayspeedway.get(position).getSharedByUserId()+"/"+arrayspeedway.get(position).getUsStatusPhoto()+"&w="+Constants.WIDTH;
						}
						Log.d("System out", "speedway url"+url);
						imageLoader.displayImage(url, image, optionsnew);
					}
				}
			
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(ProfileNewActivity.this, "Could not post image due to insufficient storage memory", 3000).show();
			}catch (Exception e) {
				Log.e("Camera", e.toString());
			}
			return v;
		}
	}
	
	
	
	/**
	 * After a two-second delay, fetches the next wall page and closes the refresh header. Because
	 * counter only grows, a pull appends the next page rather than reloading the first.
	 */
	@Override		
	public void onRefresh() {
		mHandler.postDelayed(new Runnable(){
 
			@Override
			public void run() {
				getdata1();
			 
				onLoad();
			}
		}, 2000);
	
	}

	@Override
	public void onLoadMore() {
				// Load-more requests the next wall page right away, then stops the footer
				// indicator so the next load-more can start.
				getdata1();
				onLoad();
	}
	@Override
	public void onBackPressed() {		
		super.onBackPressed();		
	}
	/**
	 * Stops both the refresh header and the load-more footer so the next pull or load-more can
	 * start, and sets the header's time label to "Loading".
	 */
	private void onLoad() {
		wall_list.stopRefresh();
		wall_list.stopLoadMore();
		wall_list.setRefreshTime("Loading");
	}
	 /**
	  * Static helper that resolves a string resource id through the given context.
	  */
	 public static String getXMLString(Context context, int stringID) {
	    	Resources res = context.getResources();
	    	return res.getString(stringID);
	    }
	 
	 /**
	  * Draws mention links in bold blue without underline; its own onClick only logs, and each
	  * mention span overrides it to open the named user's profile.
	  */
	 public class NonUnderlinedClickableSpan extends ClickableSpan 
	 {
	        @Override
	        public void updateDrawState(TextPaint ds) 
	        {
	            ds.setColor(Color.BLUE);
	            ds.setUnderlineText(false);
	            ds.setTypeface(Typeface.DEFAULT_BOLD);
	        }
	        @Override
	        public void onClick(View v){
	        	Log.d("System out", " in click event");
	        }
	 }
	 
	 
}
