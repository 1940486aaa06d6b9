/*
 * Composes and sends one post from this screen: text with @-mentions and #hashtags, an optional
 * place, ticked friend tags, and an optional photo, map snapshot or video. Media reaches the
 * screen in two ways: activity results set fields here, and the shared Constants.selectedImagePath
 * and Constants.bm are shown by onResume. Pressing post starts a chain of background tasks. A
 * photo goes through RetrieveFeedTask and then poastdata, and a located text post with no image
 * goes through download first. A video goes through RetrieveFeedTaskVideo, RetrieveFeedTasknew and
 * poastdata_new, and every chain ends with buildPostJson sent to the addPostPhoto action. Friend
 * lists from getfriendlist and searchfriendtags refill the static arrayfriend that both adapters
 * read.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.data.Friendslist;
import com.brivenor.mygarage.util.AndroidMultiPartEntity;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.GoogleAnalyticsApp;
import com.brivenor.mygarage.util.ImageLoader2;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPost extends Activity implements OnClickListener,LocationListener {
	TextView back,header,done;
	/**
	 * usid is the comma separated list of ticked friend ids built by friends_adapter and sent as
	 * usFriendTags. nameOFimageName takes the fileName from a video upload reply, and while it is
	 * empty the video chain stops. address, city and country come from the reverse geocode in
	 * onCreate and prefill the place dialog.
	 */
	String path = "",imgName = "",imgStore ="",nameOFimageName="",usid="",temp="",locationname="",postdata = "",address = "",city = "",country = "";
	EditText detail,detail1;
	Button add_location,add_user,add_photo,post,add_video;
	PopupWindow popup;
	int height,width;
	TextView location_tv;
	ImageView postimage;
	/**
	 * mode comes from the name extra and picks the photo or text flow. latitute and longitute
	 * start null and are set by addlocation. title is the uploaded image name sent as
	 * usStatusPhoto. mediaType is "video" after add_video and empty after add_photo.
	 */
	String mode, latitute, longitute,title="",mediaType="";
	Boolean abc = true,fromsearch = false;
	LinearLayout post_ll;
	Bitmap bm;
	File f;
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	/**
	 * Request codes for startActivityForResult. onActivityResult compares against these and
	 * against the literal 12 used for the video gallery pick.
	 */
	private static int TAKE_PICTURE = 1,SELECT_PICTURE = 0;
	private static int PIC_CROP = 2;
	/**
	 * Static, so the list is shared by every instance of this screen. Each friend response clears
	 * and refills it, and the adapters read the list passed to them, which is usually this one.
	 */
	public static ArrayList<Friendslist> arrayfriend = new ArrayList<Friendslist>();
	/**
	 * Holds the arrayfriend entries whose name starts with the text typed after @, rebuilt by
	 * showPopup for each search longer than three characters.
	 */
	public static ArrayList<Friendslist> subarray = new ArrayList<Friendslist>();
	Friendslist friendlist;
	LinearLayout friend;
	TextView and,second,first;
	/**
	 * tagfrindname is null until the first checkbox is ticked. It runs parallel to usid, one name
	 * per id, and both submit handlers treat null and empty alike as no tags.
	 */
	String searchstring = "",poststring = "",ResponseString,selectedImagePath,tagfrindname;
	boolean lastupdate = false;
	String newanc = "";
	/**
	 * Shared by the watchers of detail and detail1. detail's watcher skips a change while this is
	 * true and then sets it false. detail1's watcher skips changes while it is false and then sets
	 * it true.
	 */
	Boolean newavca = true;
	friends_adapter fadapter;
	ListView friendlist1;
	ArrayList<String> name = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> htmlname = new ArrayList<String>();
	private StringBuilder sbr = new StringBuilder();
	int detaillenght =0;
	int detaillenght1=0;
	boolean cmp = true;
	Point p;
	EditText posturl;
	File pictureFile;
	Dialog dialog1,dialog,dialog2;
	ProgressBar progressbar;
	long timeForImgname;
	String from;
	private LocationManager locationManager;
	private String provider;
	Geocoder geocoder;
	List<Address> addresses;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	Double currlatitute,currlongitute;
	String inlinetagid ="",videoname;
	private File cacheDir;
	/**
	 * SELECT_VIDEOS and TRIM_VIDEOS share the value 3, and the camera capture screen is started
	 * with SELECT_VIDEOS.
	 */
	private static int SELECT_VIDEOS = 3,TRIM_VIDEOS=3,SELECT_VIDEOS_NEW=4;
	/**
	 * videoimagepath and videoimagebit hold the video thumbnail made in onActivityResult. filename
	 * and videoname hold the chosen video's file name.
	 */
	String imgURL,filename,videoimagepath="",path1;
	String fromdata = "",fromvideo = "";
	Bitmap videoimagebit;
	/**
	 * Byte length of the video multipart body. It is set before the upload starts, and the
	 * progress listener divides by it.
	 */
	long totalSize=0;
	/**
	 * Set true when post is pressed and false when the video task is cancelled. The upload only
	 * logs it.
	 */
	boolean running=false;
	RetrieveFeedTaskVideo videotask;
	ProgressDialog progressbardialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpost);
		init();
		
		// Sends one screen view named Add Post/Add Photo each time the screen is created.
		Tracker t = ((GoogleAnalyticsApp) getApplicationContext()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER); t.setScreenName("Add Post/Add Photo"); t.send(new HitBuilders.AppViewBuilder().build());
		Intent i = getIntent();
		// mode decides the header, postdata and which upload path post takes. from decides which
		// screen responseOfpost opens after a successful post.
		mode = i.getExtras().getString("name");
		from = i.getExtras().getString("from");

		// get display height and width function
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		preferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		editor = preferences.edit();
		// Writes add=false to the shared preferences each time this screen is created.
		editor.putBoolean("add", false);
		editor.commit();	
		// Add photo 
		if (mode.equalsIgnoreCase("photo")) {
			header.setText("Add Photo/Video");
			postdata = "Photo";
		} else {
			header.setText("Add Post");
			postdata = "Post";
		}
		add_location.setOnClickListener(this);
		add_photo.setOnClickListener(this);
		add_user.setOnClickListener(this);
		post.setOnClickListener(this);
		post_ll.setOnClickListener(this);
		friend.setOnClickListener(this);
		friend.setVisibility(View.GONE);
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE); 
		// Define the criteria how to select the location provider -> use default  
		Criteria criteria = new Criteria(); 
		// Passing false lets getBestProvider return a disabled provider. getLastKnownLocation may
		// then give null, and the address fields stay empty.
		provider = locationManager.getBestProvider(criteria, false); 
		Location location = locationManager.getLastKnownLocation(provider); 
		// Initialize the location fields
		if (location != null) { try { 
			System.out.println("Provider " + provider + " has been selected.");
			// onLocationChanged is reused to copy the fix into currlatitute and currlongitute
			// before the reverse geocode below reads them.
			onLocationChanged(location);
			geocoder = new Geocoder(this, Locale.getDefault());
			try { addresses = geocoder.getFromLocation(currlatitute,currlongitute,1); }
			catch (IOException e) { 
				e.printStackTrace(); 
			} 
			// One result is asked for, and its first three address lines are taken. If the lookup
			// threw or found nothing, the outer catch leaves address, city and country as they
			// were.
			address = addresses.get(0).getAddressLine(0);
			city = addresses.get(0).getAddressLine(1);
			country = addresses.get(0).getAddressLine(2); 
			Log.d("System out","address" + address + city + country);
		} catch (Exception e) {  
			e.printStackTrace(); 
		} 
		
		}
		
		detail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				int[] location = new int[2];
				// Get the x, y location and store it in the location[] array
				// location[0] = x, location[1] = y.
				detail.getLocationOnScreen(location);

				// Initialize the Point with x, and y positions
				p = new Point();
				p.x = location[0];
				p.y = location[1];
				// The first change after newavca becomes true is skipped. After that, each change
				// is checked for a mention.
				if (newavca) {	
					newavca = false;
				}else{
					// The popup opens when the fourth character from the end is @. With "Hi @Ann"
					// that character is @, newst is "Ann", and showPopup asks the server for
					// matching friends.
					if(detail.getText().toString().length()>=4){
						if( detail.getText().toString().charAt(detail.length()-4) == '@'){							
							String newst = detail.getText().toString().substring(detail.getText().toString().lastIndexOf("@")+1,detail.getText().toString().length());		
							cmp = false;
							Log.d("System out","position"+detail.getHeight());
							Log.d("System out","search string   " + newst);

							// Once the text holds more than 100 @ characters, a toast shows
							// instead of the popup.
							if (StringUtils.countMatches(detail.getText().toString(), "@") > 100) {
								Toast.makeText(AddPost.this, "You reached maximum limit for tagging friends.", 1000).show();
							}else {
								showPopup(AddPost.this, p,newst,detail.getHeight());
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				detaillenght = detail.getText().toString().length();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d("System out","detail value after replaced in after text change" + arg0.toString());


			}
		});
		detail1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				int[] location = new int[2];
				// Get the x, y location and store it in the location[] array
				// location[0] = x, location[1] = y.
				detail1.getLocationOnScreen(location);

				// Initialize the Point with x, and y positions
				p = new Point();
				p.x = location[0];
				p.y = location[1];
				// detail1 uses the same three-characters-after-@ rule without the 100 tag limit,
				// and it flips newavca the other way.
				if (!newavca) {
					newavca = true;
				}else{
					if(detail1.getText().toString().length()>=4){
						if( detail1.getText().toString().charAt(detail1.length()-4) == '@'){
							String newst = detail1.getText().toString().substring(detail1.getText().toString().lastIndexOf("@")+1,detail1.getText().toString().length());		
							cmp = false;
							Log.d("System out","position"+detail1.getHeight());
							showPopup(AddPost.this, p,newst,detail1.getHeight());
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				detaillenght1 = detail1.getText().toString().length();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				Log.d("System out","detail value after replaced in after text change" + arg0.toString());


			}
		});
	}

	/**
	 * Screen start and stop are reported to Google Analytics so that activity time is tracked.
	 */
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

	public void printval(String newstr){
		// Html.fromHtml turns markup such as <br> into styled text, so the tags are not shown
		// literally in the box.
		detail.setText(Html.fromHtml(newstr));
	}

	@Override
	protected void onResume() {
		Log.d("System out","in on resume");
		super.onResume();
		try{
		// A non-empty shared path shows the shared Constants.bm in postimage each time the screen
		// resumes. download is one place that sets both.
		if (Constants.selectedImagePath.equalsIgnoreCase("")) {
			Log.d("System out","in on resume in if");
		} else {
			Log.d("System out","in on resume in else");
		postimage.setVisibility(View.VISIBLE);	
		postimage.setImageBitmap(Constants.bm);
		}
		// Location updates come at most every 400 ms and after at least 1 m of movement. onPause
		// removes them, so they arrive only while the screen is in front. A failure here, for
		// example a null provider, is caught and logged.
		locationManager.requestLocationUpdates(provider, 400, 1, this); 
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			Toast.makeText(this, "Could not post image due to insufficient storage memory", 3000).show();
		}
		catch (Exception e) {
			Log.e("Camera", e.toString());
		}
	}

	/* Remove the locationlistener updates when Activity is paused */
	protected void onPause() {
	    super.onPause();
	     locationManager.removeUpdates(this); 
	}
	    
	//Location functionality
	@Override
	public void onLocationChanged(Location location) { 
		// Only these coordinates are kept. They feed the reverse geocode in onCreate and are not
		// sent with the post, which uses latitute and longitute from addlocation.
		currlatitute = location.getLatitude();
		currlongitute = location.getLongitude();
		Log.d("System out", "latlong"+currlatitute +currlongitute);

	}
	      @Override
		public void onStatusChanged(String provider, int status, Bundle extras) { 
	    	  } 

	      @Override
		public void onProviderEnabled(String provider) { 
	    	  Toast.makeText(this, "Enabled new provider " + provider, Toast.LENGTH_SHORT).show();
	      } 

	      @Override
		public void onProviderDisabled(String provider) { 
	    	  Toast.makeText(this, "Disabled provider " + provider, Toast.LENGTH_SHORT).show();
	    	 } 

		/**
		 * Binds the layout views. onCreate calls it right after setContentView and before it
		 * attaches the other listeners.
		 */
		private void init() {
			back = (TextView) findViewById(R.id.back);
			header = (TextView) findViewById(R.id.header_text);
			done = (TextView) findViewById(R.id.right_tv);			
			done.setVisibility(View.INVISIBLE);
			detail = (EditText) findViewById(R.id.details);
			detail1 = (EditText) findViewById(R.id.details1);
			add_photo = (Button) findViewById(R.id.add_photo);
			add_user = (Button) findViewById(R.id.add_user);
			add_location = (Button) findViewById(R.id.add_location);
			post = (Button) findViewById(R.id.post_btn);
			location_tv = (TextView) findViewById(R.id.location);
			postimage = (ImageView) findViewById(R.id.postimage);
			post_ll = (LinearLayout) findViewById(R.id.post_ll);
			friend = (LinearLayout) findViewById(R.id.friend);
			first = (TextView) findViewById(R.id.first_friend);
			second = (TextView) findViewById(R.id.second_friend);
			and = (TextView) findViewById(R.id.and);
			posturl = (EditText) findViewById(R.id.posturl);
			back.setOnClickListener(this);
			add_video = (Button) findViewById(R.id.add_video);
			add_video.setOnClickListener(this);	
		}

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == add_photo) {
				// add_photo clears mediaType, so the next post press takes the photo or text path
				// instead of the video path.
				abc = true;
				mediaType ="";
				Intent intent = new Intent(AddPost.this,MainActivity.class);
				startActivity(intent);
			} else 
				if(v == add_user){
					// Tagging friends and adding a place both need some text first. With an empty
					// detail, only a toast shows.
					if(detail.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(AddPost.this, "Please the post first", 3000).show();
					}else{
					int[] location = new int[2];
					// Get the x, y location and store it in the location[] array
					// location[0] = x, location[1] = y.
					add_user.getLocationOnScreen(location);

					// Initialize the Point with x, and y positions
					p = new Point();
					// The popup is placed just below add_user, measured from its position on
					// screen.
					p.x = location[0];
					p.y = location[1];
					showPopup_friend(AddPost.this, p, add_user.getHeight());
				}
			} else
				if(v== add_location){
					if(detail.getText().toString().equalsIgnoreCase(""))  {
						Toast.makeText(AddPost.this, "Please the post first", 3000).show();
					}else{
					addlocation();
				}
				}
					
					else if ( v == post) {
						// The upload path is chosen in this order: a video chosen through
						// add_video, then the photo screen, then a text post. mediaType is set by
						// add_video and cleared by add_photo, so whichever was pressed last
						// decides. A text post with a location but no visible image first fetches
						// a map snapshot through download, which then uploads it like a photo.
						running = true;
						//Check for video post
						if (mediaType.equalsIgnoreCase("video"))
						{
							// The video path does not check mode or the text, so the caption may
							// be empty. poastdata_new reads the caption only after both uploads
							// succeed.
							videotask = new RetrieveFeedTaskVideo();
							videotask.execute();
						}
						else{
						//Check for photo posts
						if(mode.equalsIgnoreCase("photo")){ 
							if (Constants.selectedImagePath.equalsIgnoreCase("")) {
								Toast.makeText(AddPost.this, "Please select photo", 3000).show();
							} else {
							  new RetrieveFeedTask().execute("");
							}
						}else {
							if(detail.getText().toString().equalsIgnoreCase(""))  {
								Toast.makeText(AddPost.this, "Please enter post", 3000).show();
							}else{
								// With no place set, the text post uploads the shared image if one
								// was chosen, or otherwise sends text only through poastdata.
								if(location_tv.getText().toString().equalsIgnoreCase("") ){
									if (!Constants.selectedImagePath.equalsIgnoreCase("")) { 
									 new RetrieveFeedTask().execute("");
									}else{
										poastdata();
									}
								}else if (postimage.getVisibility() == View.VISIBLE) {
								 new RetrieveFeedTask().execute("");
								}else {
									// A place but no visible image: download fetches a map
									// snapshot of latitute,longitute and uploads it as the post
									// image.
									new download().execute("");
								}
							}
						}
						}
						
						Log.d("System out","selected friend  "+usid) ;
					}
					
				else if (v == post_ll) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Tapping the post area forces the soft keyboard open.
					inputMethodManager.toggleSoftInputFromWindow(post_ll.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				}

				else if (v == friend) {
					selectfriend();				
				}
				else if (v == add_video) {
					// mediaType is set as soon as the chooser opens, which sends the next post
					// press to the video upload.
					mediaType = "video";	
					dialog();
			}

		}
		 @Override
		    protected void onRestart() {
			 Log.d("system out", "in restart");
		        super.onRestart();
		        
		        
		    }

		/**
		 * Builds the final status text from detail and sends it as a Photo or Other post. It is
		 * called directly for plain text, and from RetrieveFeedTask after an image upload has left
		 * its name in title.
		 */
		private void poastdata() {
			
			String detil;
			String detil1,hashvalue;
			// Newlines become <br> before the split, so line breaks are part of the text the
			// hashtag rule sees.
			detil = detail.getText().toString().replace("\n", "<br>");
			detil1="";
			hashvalue ="";
			
			Log.d("System out", "desciption if in \n "+detil);
			// Split hashtags out of the text
			if (detil.contains("#")) {
				
				// Each #word up to the next space becomes a tag, and the rest of that piece stays
				// in the text. "Hi #car is fast" splits into "Hi " and "car is fast", giving tag
				// "car" and text "Hi  is fast". "#a #b x" gives "a,b" and "  x". A piece with no
				// space, as in "Hi #car", is taken whole as a tag.
				String[] first = detil.split("#");  
							if(!first[0].isEmpty()){
							detil1 = detil1+first[0];
							Log.d("System out", "first add test "+first[0]);
						}
						Log.d("System out", "text in detail first"+detil1);	
						for(int i=1;i<first.length ;i++){
						Log.d("System out", "# value split size "+first.length +first[i]);	
						if(first[i].contains(" ")&& (i != first.length)){
							String second = first[i].substring(0, first[i].indexOf(" "));	
							String sthird = first[i].substring(first[i].indexOf(" "),first[i].length());
							Log.d("System out", "first add test i"+sthird);
							// The comma is left off after the last piece, so the tags read "a,b"
							// and not "a,b,".
							if (i==first.length-1) {
								hashvalue = hashvalue+second;	
							} else {
								hashvalue = hashvalue+second+",";
							}
							
							if(sthird.isEmpty()){
								detil1 = detil1+"";
							}else{
								detil1 = detil1+sthird;
							}
						}else{
							if (i==first.length-1) {
							 hashvalue = hashvalue+first[i];
							} else {
								hashvalue = hashvalue+first[i]+",";
							}
						}
						Log.d("System out", "text in detail "+detil1);
					}
			}else{
				detil1 = detil;
			}
			// Only the status text gets apostrophes turned into &#39;; hashtags are sent as typed.
			// This runs before the mention swap, so the anchor markup added below is not touched.
			detil1 = detil1.contains("'") ? detil1.replace("'", "&#39;") : detil1;	
			if(IsNetworkConnection.checkNetworkConnection(AddPost.this)){
				Constants.load = 0;
						// Each recorded "@Name " that still appears is swapped for its anchor
						// markup, and its id is added to inlinetagid. Names the user has since
						// deleted from the text are skipped. The comma is left off only at the
						// last list index.
						if (detil1.contains("@")) {
						for(int i=0;i<name.size();i++){
							//Replace the @ name strings to a href tag
							if(detil1.contains(name.get(i))){
							detil1=detil1.replace(name.get(i), htmlname.get(i));
							//For Inlinetaging also
							if(i==name.size()-1){
							inlinetagid+=ids.get(i);	
							}else{
							inlinetagid+=ids.get(i)+",";
							}
						}
						}}
					Log.d("System out", "title of status image  ...."+title);
					// A visible postimage marks the post as Photo, otherwise it is Other. Both go
					// to the same addPostPhoto action through post_async with the tag post.
					if(postimage.getVisibility() == View.VISIBLE){	
					String json;
					try {
						json = buildPostJson(detil1, hashvalue, "Photo");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Log.d("System out", "json "+json);
					String url = Constants.SERVER_URL + "action=addPostPhoto";
					new post_async(AddPost.this, "post").execute(url,json);
				}else{
					String json;
					try {
						json = buildPostJson(detil1, hashvalue, "Other");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					Log.d("System out", "json "+json);
					String url = Constants.SERVER_URL + "action=addPostPhoto";
					new post_async(AddPost.this, "post").execute(url,json);
				}
				
			}else{
				Toast.makeText(AddPost.this, "No network", Toast.LENGTH_LONG).show();
			}

		}

		/**
		 * Wraps one post object in a one-element JSON array. Each value passes through
		 * String.valueOf, so a null field such as latitute, before any place is set, goes out as
		 * the text "null". usPhotoType is always Other, while usType carries the caller's Photo,
		 * Other or Video. The device size is the width and height last read from the display, and
		 * the image size comes from the shared Constants.image_width and image_height.
		 */
		private String buildPostJson(String statusText, String hashTags, String type) throws JSONException {
			JSONObject post = new JSONObject();
			post.put("usUmId", String.valueOf(preferences.getString("umId", "")));
			post.put("usStatusText", String.valueOf(statusText));
			post.put("usStatusPhoto", String.valueOf(title));
			post.put("usFriendTags", String.valueOf(usid));
			post.put("usHashTags", String.valueOf(hashTags));
			post.put("usPhotoType", "Other");
			post.put("usType", type);
			post.put("usLocation", String.valueOf(locationname));
			post.put("usLatitude", String.valueOf(latitute));
			post.put("usLongitude", String.valueOf(longitute));
			post.put("image_x", "00");
			post.put("image_y", "00");
			post.put("image_device", "Android");
			post.put("image_device_width", String.valueOf(width));
			post.put("image_device_height", String.valueOf(height));
			post.put("image_width", String.valueOf(Constants.image_width));
			post.put("image_height", String.valueOf(Constants.image_height));
			post.put("usStatusURL", String.valueOf(preferences.getString("umProfileURL", "")));
			post.put("usInLineTags", String.valueOf(inlinetagid));
			return new JSONArray().put(post).toString();
		}

		/**
		 * Expects a JSON array whose first object has status "true". On success it closes this
		 * screen, resets Constants.load to 0, and opens ProfileActivity when from is profile, or
		 * MySpeedwayActivity otherwise. Any other status shows a toast, and a parse failure is
		 * only logged, so the user stays here.
		 */
		public void responseOfpost(String response){
	    	Log.d("System out", "response of post"+response);
	    	try {
			JSONArray jarray = new JSONArray(response);
			
			JSONObject jobj = jarray.getJSONObject(0);
			if(jobj.getString("status").equalsIgnoreCase("true")){
				if (from.equalsIgnoreCase("profile")) {
					finish();
					Constants.load = 0;
					Intent i = new Intent(AddPost.this,ProfileActivity.class);
					startActivity(i);
				} else {
					finish();
					Constants.load = 0;
					Intent i = new Intent(AddPost.this,MySpeedwayActivity.class);
					startActivity(i);
				}
			} else {
				Toast.makeText(AddPost.this, "Photo not Uploaded", 3000).show();
			}
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(this, "Could not post image due to insufficient storage memory", 3000).show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	    }

		// add a location into post
		private void addlocation() {
			final Dialog dialog = new Dialog(AddPost.this);
		
			// The coordinates are cleared first, so a failed geocode sends empty strings rather
			// than an earlier place's coordinates.
			latitute = "";
			longitute = "";
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.location_adapter);
			final EditText location = (EditText) dialog.findViewById(R.id.location);
			Button cancel = (Button) dialog.findViewById(R.id.closebtn);
			Log.d("System out", "addresse" + address+city+","+country);
			// The prefill joins the geocoded lines as address+city+","+country with nothing
			// between the first two, so lines A, B and C read "AB,C".
			if(address.equals("")){
				location.setText("");
			}else{
				location.setText(address+city+","	+country);
			}
			
			final Geocoder coder = new Geocoder(this);
			location.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// On Done, the text is geocoded to up to five matches and the first match's
					// coordinates are kept. No match, or a failed lookup, is caught and leaves the
					// coordinates empty.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						try {
							List<Address> address = coder.getFromLocationName(location.getText().toString(), 5);
							final Address location1 = address.get(0);
									Log.d("System out","addresse" + address.get(0).toString());
									if(address==null){
									Log.d("System out", "latititute" + location1.getLatitude()+"Longitute"+location1.getLongitude());
								
									}
									latitute =String.valueOf(location1.getLatitude());
									longitute = String.valueOf(location1.getLongitude());
									Log.d("System out", "latititute" + location1.getLatitude()+"Longitute"+location1.getLongitude());
									location_tv.setText("at-       " + location.getText().toString());
									locationname = location.getText().toString();
							
						}catch(OutOfMemoryError e){
							e.printStackTrace();
							Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
						}
						catch (Exception e) {
						  e.printStackTrace();
						}
					}
					
					// This runs for every editor action, not only Done. Any non-empty text becomes
					// the place name and the label, and the dialog closes.
					if (!location.getText().toString().equals("")) {
						locationname = location.getText().toString();
						location_tv.setText("at-       " + location.getText().toString());
					}
					Log.d("System out", "out of if");
					dialog.dismiss();
					// Returning false lets the editor's default handling of the action run as
					// well.
					return false;
				}

			});

			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialog.show();

		}

		/**
		 * Opens the checkbox friend picker in a popup under add_user. It first loads the whole
		 * friend list through post_async with the tag friends. The search box can then narrow the
		 * list, and submit sums up the ticked names in the friend row.
		 */
		private void showPopup_friend(Activity context, Point p, int h) {

			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout = layoutInflater.inflate(R.layout.selectfriend,null);
			friendlist1 = (ListView) layout.findViewById(R.id.frindlist);
			Button submit = (Button) layout.findViewById(R.id.submit);
			Button cancel = (Button) layout.findViewById(R.id.cancel);
			Button close = (Button) layout.findViewById(R.id.close_btn);
			final EditText search = (EditText) layout.findViewById(R.id.search);
			//hide keyboard
	    	InputMethodManager inputManager1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	    	inputManager1.hideSoftInputFromWindow(layout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			int OFFSET_X = 30;

			// Get the h, w of the window
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int h1 = dm.heightPixels;

			// Popup spans the width and fills the space below the anchor
		popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		// The popup fills the space from the anchor's bottom edge to the foot of the screen. On a
		// 1920 px screen, with an anchor at y 1500 that is 100 px tall, it is 320 px high, shown
		// at y 1600 and moved 30 px right.
		popup.setHeight(h1 - (p.y + h));
		popup.setFocusable(true);
		

		// Show the popup just below the anchor
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X,p.y + h);

		search.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// Only the keyboard's search action runs a query. The request and the read
					// happen inside this listener, and the reply replaces arrayfriend before a new
					// friends_adapter is bound.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						//hide keyboard
						inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					try {
						
						// fetch response
						String obj = Constants.SERVER_URL + "action=getfriendlist&umId="+preferences.getString("umId", "") +"&searchQ="+ Uri.encode(search.getText().toString());						
						// The search text is percent-encoded, so the space and apostrophe swaps
						// below find nothing left to change.
						String urlStr = obj.replaceAll(" ", "%20");
						String urlStr1 = urlStr.replaceAll("'", "%27");
						Log.d("System out", "Url==> " + urlStr1);
						URL aUrl = null;
						StringBuffer buffer = null;
						try {
							aUrl = new URL(urlStr1);
							HttpURLConnection urlConnection = (HttpURLConnection) aUrl.openConnection();
							buffer = new StringBuffer();
							InputStreamReader inputReader = new InputStreamReader(urlConnection.getInputStream());
							BufferedReader buffReader = new BufferedReader(inputReader, 20000);
							String line;
							do {

								line = buffReader.readLine();
								if (line != null)
									buffer.append(line);
							} while (line != null);
							buffReader.reset();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}catch(OutOfMemoryError e){
							e.printStackTrace();
						} 
						
						catch (IOException e) {
							e.printStackTrace();
							}
						
						String result = buffer.toString();

						
						try {
							arrayfriend.clear();


							JSONArray jarray = new JSONArray(result);

							for (int i = 0; i < jarray.length(); i++) {
								friendlist = new Friendslist();
								JSONObject jobj = jarray.getJSONObject(i);
								friendlist.setUfId(jobj.getString("ufId"));

								String name = jobj.getString("fFirstName");

								// A row whose f side is the user, or whose fFirstName is empty, is
								// read from ufUmId, friendFirstName and umProfilePic instead. That
								// way the other person is listed rather than the user.
								if (
										jobj.getString("ufFriendId").equals(preferences.getString("umId", "")) || (name.equalsIgnoreCase(""))) {
									Log.d("System out", "in else");

									friendlist.setUfFriendId(jobj.getString("ufUmId"));

									friendlist.setfFirstName(jobj.getString("friendFirstName"));

									friendlist.setfProfilePic(jobj.getString("umProfilePic"));

								} else {
									Log.d("System out", "in if");
									friendlist.setUfFriendId(jobj.getString("ufFriendId"));

									friendlist.setfFirstName(jobj.getString("fFirstName"));

									friendlist.setfProfilePic(jobj.getString("fProfilePic"));

								}

								friendlist.setUfStatus(jobj.getString("ufStatus"));
								arrayfriend.add(friendlist);
							}
							Log.d("System out", "friend array size"+ Constants.arrayfriend.size());
							fadapter = new friends_adapter(AddPost.this, arrayfriend);
							friendlist1.setAdapter(fadapter);
						}catch(OutOfMemoryError e){
							e.printStackTrace();
							Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
						}

					} catch (Exception connect_post_error) {
						Log.d("rupam", "connect_post_error>>" + connect_post_error.getMessage());
					}
				}
				return false;
				}

			});
		// The first load uses searchstring, which nothing in this class changes from its empty
		// start, so the full list is asked for.
		if(IsNetworkConnection.checkNetworkConnection(this)){
			String url = Constants.SERVER_URL+"action=getfriendlist&umId="+preferences.getString("umId", "")+"&searchQ="+searchstring;
			Constants.load = 0;
			new post_async(this, "friends").execute(url);
		}else{
			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
		}
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// temp keeps a copy of usid as it stands at submit. The checkbox handlers have
				// already brought usid and tagfrindname up to date.
				temp = usid;
				Log.d("System out", "temp valu" + temp);
				Log.d("System out", "orignal valu" + usid);
				// tagfrindname holds the checked names, comma separated. One name is shown alone,
				// two as "A and B", and more as the first name plus a count of the rest, so
				// "Ann,Bob,Cy" shows Ann and "2other". Nobody checked hides the row.
				if (tagfrindname == null || tagfrindname.equals("")) { friend.setVisibility(View.GONE); popup.dismiss(); return; }
				String[] name = tagfrindname.split(",");
				if (name.length > 1) {
					friend.setVisibility(View.VISIBLE);
					if (name.length > 2) {
						int total = name.length - 1;
						and.setVisibility(View.VISIBLE);
						second.setVisibility(View.VISIBLE);
						first.setText(name[0]);
						second.setText("   " + total + "other");
					} else {
						and.setVisibility(View.VISIBLE);
						second.setVisibility(View.VISIBLE);
						first.setText(name[0]);
						second.setText("  " + name[1]);
					}

				} else {
					friend.setVisibility(View.VISIBLE);
					and.setVisibility(View.GONE);
					second.setVisibility(View.GONE);
					first.setText(name[0]);
				}

				popup.dismiss();
			}
		});
		}
	
		
		/**
		 * Builds the same picker as showPopup_friend inside dialog1, for use from the
		 * tagged-friends row. friends_adapter ticks the rows already in usid ahead of time, so
		 * earlier choices can be changed.
		 */
		private void selectfriend() {

			dialog1 = new Dialog(AddPost.this);

			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.selectfriend);
			friendlist1 = (ListView) dialog1.findViewById(R.id.frindlist);
			Button submit = (Button) dialog1.findViewById(R.id.submit);
			Button cancel = (Button) dialog1.findViewById(R.id.cancel);
			Button close = (Button) dialog1.findViewById(R.id.close_btn);
			final EditText search = (EditText) dialog1.findViewById(R.id.search);
			
			search.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						//hide keyboard
						inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					try {
						
						// fetch response
						String obj = Constants.SERVER_URL + "action=getfriendlist"
								+ "&umId="
								+ preferences.getString("umId",
										"") + "&searchQ="
								+ Uri.encode(search.getText().toString());
						String urlStr = obj.replaceAll(" ", "%20");
						String urlStr1 = urlStr.replaceAll("'", "%27");
						Log.d("System out", "Url==> " + urlStr1);
						URL aUrl = null;
						StringBuffer buffer = null;
						try {
							aUrl = new URL(urlStr1);
							HttpURLConnection urlConnection = (HttpURLConnection) aUrl.openConnection();
							buffer = new StringBuffer();
							InputStreamReader inputReader = new InputStreamReader(urlConnection.getInputStream());
							BufferedReader buffReader = new BufferedReader(inputReader, 20000);
							String line;
							do {

								line = buffReader.readLine();
								if (line != null)
									buffer.append(line);
							} while (line != null);
							buffReader.reset();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}catch(OutOfMemoryError e){
							e.printStackTrace();
						} 
						
						catch (IOException e) {
							e.printStackTrace();
							}
						
						String result = buffer.toString();

						
						try {
							arrayfriend.clear();


							JSONArray jarray = new JSONArray(result);

							for (int i = 0; i < jarray.length(); i++) {
								friendlist = new Friendslist();
								JSONObject jobj = jarray.getJSONObject(i);
								friendlist.setUfId(jobj.getString("ufId"));

								String name = jobj
										.getString("fFirstName");

								// This is the same direction rule as in showPopup_friend's search.
								if (jobj.getString("ufFriendId")
										.equals(preferences
												.getString(
														"umId",
														""))
										|| (name.equalsIgnoreCase(""))) {
									Log.d("System out", "in else");

									friendlist.setUfFriendId(jobj.getString("ufUmId"));

									friendlist.setfFirstName(jobj.getString("friendFirstName"));

									friendlist.setfProfilePic(jobj.getString("umProfilePic"));

								} else {
									Log.d("System out", "in if");
									friendlist
											.setUfFriendId(jobj.getString("ufFriendId"));

									friendlist
											.setfFirstName(jobj.getString("fFirstName"));

									friendlist.setfProfilePic(jobj.getString("fProfilePic"));

								}

								friendlist.setUfStatus(jobj.getString("ufStatus"));
								arrayfriend.add(friendlist);
							}
							Log.d("System out", "friend array size"+ Constants.arrayfriend.size());
							fadapter = new friends_adapter(AddPost.this,arrayfriend);
							friendlist1.setAdapter(fadapter);
						}catch(OutOfMemoryError e){
							e.printStackTrace();
							Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
						}

					} catch (Exception connect_post_error) {
						Log.d("rupam", "connect_post_error>>"
								+ connect_post_error.getMessage());
					}
				}
				return false;
				}

			});
			
		if(IsNetworkConnection.checkNetworkConnection(this)){
			String url = Constants.SERVER_URL+"action=getfriendlist&umId="+preferences.getString("umId", "")+"&searchQ="+searchstring;
			Constants.load = 0;
			new post_async(this, "friends").execute(url);
		}else{
			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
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
					temp = usid;
					Log.d("System out", "temp valu" + temp);
					Log.d("System out", "orignal valu" + usid);
					// This is the same summary rule as the popup's submit handler.
					if (tagfrindname == null || tagfrindname.equals("")) { friend.setVisibility(View.GONE); dialog1.dismiss(); return; }
					String[] name = tagfrindname.split(",");
					if (name.length > 1) {
						friend.setVisibility(View.VISIBLE);
						if (name.length > 2) {
							int total = name.length - 1;
							and.setVisibility(View.VISIBLE);
							second.setVisibility(View.VISIBLE);
							first.setText(name[0]);
							second.setText("   " + total + "other");
						} else {
							and.setVisibility(View.VISIBLE);
							second.setVisibility(View.VISIBLE);
							first.setText(name[0]);
							second.setText("  " + name[1]);
						}

					} else {
						friend.setVisibility(View.VISIBLE);
						and.setVisibility(View.GONE);
						second.setVisibility(View.GONE);
						first.setText(name[0]);
					}

					dialog1.dismiss();
				}
			});

		}
		/*
		 * Response of the friend search used for inline tags
		 */
	public void responseOfnewfriendlist(String result){
			// Rows here carry umId, umFirstName and umProfilePic. umId is stored as ufId because
			// friends_adapter_new builds both the image URL and the row id from getUfId. The list
			// is bound to friendlist1, so it shows in whichever popup last set that field.
			Log.d("System out", "friend list" + result);
			arrayfriend.clear();
			try {

				JSONArray jarray = new JSONArray(result);
				for (int i = 0; i < jarray.length(); i++) {
					friendlist = new Friendslist();
					JSONObject jobj = jarray.getJSONObject(i);
					
					friendlist.setUfId(jobj.getString("umId"));
					friendlist.setfFirstName(jobj.getString("umFirstName"));
					friendlist.setfProfilePic(jobj.getString("umProfilePic"));
					arrayfriend.add(friendlist);
				}
				Log.d("System out", "friend array size"+ Constants.arrayfriend.size());
				friends_adapter_new fadapter = new friends_adapter_new(AddPost.this,arrayfriend);
				friendlist1.setAdapter(fadapter);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}	
	/*
	 * Response of the friend list
	 */
	public void responseOffriendlist(String result){
		// Fills arrayfriend for the checkbox picker. friends_adapter uses ufFriendId, taken from
		// whichever side is not the user, for the image URL and the checkbox id.
		Log.d("System out", "friend list" + result);
		arrayfriend.clear();
		try {

			JSONArray jarray = new JSONArray(result);
			for (int i = 0; i < jarray.length(); i++) {
				friendlist = new Friendslist();
				JSONObject jobj = jarray.getJSONObject(i);
				friendlist.setUfId(jobj.getString("ufId"));

				String name = jobj.getString("fFirstName");

				// This is the same direction rule as in the search handlers, written as the
				// negated test. Only when the f side is not the user and fFirstName is not empty
				// are the f fields used.
				if (!jobj.getString("ufFriendId").equals(preferences.getString("umId", ""))
				&& !(name.equalsIgnoreCase(""))) {
					Log.d("System out", "in if");
					friendlist.setUfFriendId(jobj.getString("ufFriendId"));
					friendlist.setfFirstName(jobj.getString("fFirstName"));
					friendlist.setfProfilePic(jobj.getString("fProfilePic"));
				} else {
					Log.d("System out", "in else");
					friendlist.setUfFriendId(jobj.getString("ufUmId"));
					friendlist.setfFirstName(jobj.getString("friendFirstName"));
					friendlist.setfProfilePic(jobj.getString("umProfilePic"));
				}
				friendlist.setUfStatus(jobj.getString("ufStatus"));
				arrayfriend.add(friendlist);
			}
			Log.d("System out", "friend array size"+ Constants.arrayfriend.size());
			fadapter = new friends_adapter(AddPost.this,
					arrayfriend);
			friendlist1.setAdapter(fadapter);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * get path of the image
	 */
	public String getPath(Uri uri) {
		// Returns the file path stored in the DATA column for a content URI, or the URI's own path
		// when the query gives no cursor. A null uri gives null. DATA is the column shared by all
		// MediaStore media, so the video picks use this too.
		String path1 = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path1 = cursor.getString(column_index);
			} else {
				path1 = uri.getPath();
			}
		}
		return path1;
	}
	
	/**
	 * Shows the mention list under the text box and fills it by how much follows the @. Exactly
	 * three characters query searchfriendtags through post_async with the tag newfriend. More than
	 * three filter the current arrayfriend by name prefix into subarray. Fewer than three show the
	 * popup with nothing bound, and the back button is wired only in the three-character case.
	 */
	private void showPopup(Activity context, Point p, String search,int h) {
		
		//Get layout inflater
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		//inflate layout
		View layout = layoutInflater.inflate(R.layout.tag_adapter,null);
		friendlist1 = (ListView) layout.findViewById(R.id.frindlist);
		Button back = (Button) layout.findViewById(R.id.back);	

		// hide keyboard
		InputMethodManager inputManager1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager1.hideSoftInputFromWindow(layout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		int OFFSET_X = 30;

		// Get the h, w of the window
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h1 = dm.heightPixels;
		popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(h1 - (p.y + h));
		popup.setFocusable(true);

		// Show the popup just below the anchor
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X,p.y + h);

		if (search.length() > 3) {
			subarray.clear();
			
			for (int i = 0; i < arrayfriend.size(); i++) {
				// startsWith is case-sensitive. With Anna and Annie in arrayfriend, "Anni" keeps
				// only Annie and "anni" keeps neither.
				if (arrayfriend.get(i).getfFirstName().startsWith(search)) {
					subarray.add(arrayfriend.get(i));
				}

			}
			if (subarray.size() > 0) {
				friends_adapter_new fadapter = new friends_adapter_new(AddPost.this, subarray);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//hide keyboard
				inputManager.hideSoftInputFromWindow(layout.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				friendlist1.setAdapter(fadapter);
			}else{
				friends_adapter_new fadapter = new friends_adapter_new(AddPost.this, subarray);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//hide keyboard
				inputManager.hideSoftInputFromWindow(layout.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				friendlist1.setAdapter(fadapter);
				
			}

		}
		if (search.length() == 3) {
			if(IsNetworkConnection.checkNetworkConnection(this)){
				String url = Constants.SERVER_URL+"action=searchfriendtags&umId="+preferences.getString("umId", "")+"&searchQ="+search;
				Constants.load = 0;
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//hide keyboard
				inputManager.hideSoftInputFromWindow(layout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				new post_async(this, "newfriend").execute(url);
			}else{
				Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
			}
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});			

			
		}
		}

	private void selectfriend1(String str) {

		dialog1 = new Dialog(AddPost.this);

		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.tag_adapter);
		friendlist1 = (ListView) dialog1.findViewById(R.id.frindlist);
		if(IsNetworkConnection.checkNetworkConnection(this)){
			String url = Constants.SERVER_URL+"action=getfriendlist&umId="+preferences.getString("umId", "")+"&searchQ="+str;
			Constants.load = 0;
			new post_async(this, "newfriend").execute(url);
		}else{
			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
		}
	}
	
	public class friends_adapter_new extends BaseAdapter {

		ArrayList<Friendslist> arrayfriend;
		Activity activity;
		Friendslist friendlist1;
		public friends_adapter_new(Activity context,ArrayList<Friendslist> friends) {
			this.activity = context;
			arrayfriend = friends;					
		}

		@Override
		public int getCount() {
			return arrayfriend.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			Log.d("System out", "friend array size in getview"+ arrayfriend.size());
			LayoutInflater layoutInflater = ((LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE));
			// A new row is inflated on every call, and the recycled view in arg1 is not reused.
			final View v = layoutInflater.inflate(R.layout.tag_friend_adapter, null);
			friendlist1 = arrayfriend.get(position);
			Log.d("System out", "friend position" + position);
			TextView name = (TextView) v.findViewById(R.id.fname);
			ImageView userimage = (ImageView) v.findViewById(R.id.userimage);

			try {	
				

				String profileurl = Constants.SERVER_IMAGE_URL + arrayfriend.get(position).getUfId() + "/profilepic/"+ arrayfriend.get(position).getfProfilePic();
				Log.d("System out", "speedway url" + profileurl);

				new ImageLoader2(AddPost.this).DisplayImage(profileurl,
						R.drawable.user_blank, userimage);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// The row id is the ufId parsed as an int, so the id must be all digits. It becomes
			// this tag's entry in ids and the href in the markup.
			v.setId(Integer.parseInt(arrayfriend.get(position).getUfId()));
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View buttonView) {
					Log.d("System out", "in checkbox ");

					cmp = true;

					String text = detail.getText().toString();
					Log.d("System out", "String value" + text);
						// Everything from the last @ to the end is cut, then "@Name " is added, so
						// "Hi @Ann" becomes "Hi " and then "Hi @Anna ".
						detail.setText(text.replace(text.subSequence(text.lastIndexOf("@"),text.length()), ""));


						Log.d("System out", "String value after remove @" + detail.getText().toString());
						String finalstr = detail.getText().toString()+ "@"
								+ arrayfriend.get(position).getfFirstName()+ " ";

						Log.d("System out", "String value after adding @"+ finalstr);
						
						// The check searches the printed list, such as "[@Anna ]", so tagging the
						// same friend again records nothing new.
						if(!AddPost.this.name.toString().contains("@" + arrayfriend.get(position).getfFirstName())){
						ids.add(v.getId()+ "");
							AddPost.this.name.add("@" + arrayfriend.get(position).getfFirstName() + " ");
							
							// The attribute quotes are stored as &quot; entities. poastdata later
							// replaces the plain "@Name " text, including its trailing space, with
							// this markup.
							htmlname.add("<a href=&quot;"+v.getId()+"&quot; style=&quot;text-decoration:none;&quot;" + ">@" + arrayfriend.get(position).getfFirstName() + " </a>");
						
						}

							poststring = finalstr;
						
							// setText fires detail's watcher again with the finished text. The
							// cursor is then moved to the end so typing carries on after the name.
							detail.setText(finalstr);
							detail.setSelection(detail.getText().toString().length());
							lastupdate = true;

					popup.dismiss();
				}
			});
			name.setText(friendlist1.getfFirstName());
			return v;
		}
	}
	
	/**
	 * Checkbox rows of the friend picker. Each checkbox's id is the friend's ufFriendId parsed as
	 * an int. It is ticked ahead of time when that id is in usid, and ticking or unticking edits
	 * usid and tagfrindname together.
	 */
	public class friends_adapter extends BaseAdapter{

		ArrayList<Friendslist> arrayfriend;
		Activity activity;
		Friendslist friendlist1;
		
		public friends_adapter(Activity context,ArrayList<Friendslist> friends){
			this.activity = context;
			arrayfriend = friends;
		}

		@Override
		public int getCount() {
			return arrayfriend.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			Log.d("System out", "friend array size in getview"+ arrayfriend.size());
			LayoutInflater layoutInflater = ((LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE));
			View v = layoutInflater.inflate(R.layout.selectfriend_adapter, null);
			friendlist1 = arrayfriend.get(position);
			Log.d("System out", "friend position" + position);
	  		TextView name = (TextView) v.findViewById(R.id.fname);
			   CheckBox   selectf = (CheckBox) v.findViewById(R.id.selectf);
			ImageView userimage = (ImageView) v.findViewById(R.id.userimage);
			
			try {	
								
				
				String profileurl = Constants.SERVER_IMAGE_URL+ arrayfriend.get(position).getUfFriendId()+"/profilepic/"+arrayfriend.get(position).getfProfilePic();
				Log.d("System out", "speedway url"+profileurl);
								
				new ImageLoader2(AddPost.this).DisplayImage(profileurl, R.drawable.user_blank, userimage);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			selectf.setId(Integer.parseInt(friendlist1.getUfFriendId()));
				 if(usid.length()>0){
					 Log.d("System out", "1");
					 String[] list = usid.split(","); 
					 
					 for(int i=0;i<list.length;i++) {
						 Log.d("System out", "in for"+ list.length );
						 
						 if(friendlist1.getUfFriendId().equalsIgnoreCase(list[i])){
							 Log.d("System out", "in for"+ friendlist1.getUfFriendId() +"  "+list[i]);
							 // The tick is set before the listener is attached, so restoring it
							 // does not add the id a second time.
							 selectf.setChecked(true);
							 }
						 }
				 }
				selectf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked)
					{
							// The first tick starts both lists, and later ticks add a comma and
							// the new entry, so ticking 4 then 9 gives usid "4,9".
							if(usid.length()==0){
								usid = String.valueOf(buttonView.getId());
								tagfrindname = arrayfriend.get(position).getfFirstName();
							}else{
								usid = usid+","+String.valueOf(buttonView.getId());
								tagfrindname = tagfrindname+","+arrayfriend.get(position).getfFirstName();
							}
						} else {
							// drop the entry wherever it sits in the comma separated lists
							usid = (","+ usid + ",").replace(","+ String.valueOf(buttonView.getId()) + ",",",");
							// Wrapping in commas lets one replace match the id at either end.
							// "4,7,9" without 7 becomes ",4,7,9,", then ",4,9,", then "4,9".
							// Removing the only id leaves ",", which becomes "". Names go through
							// the same steps.
							usid = usid.length() > 1 ? usid.substring(1, usid.length() - 1) : "";
							tagfrindname = ("," + tagfrindname + ",").replace(","
									+ arrayfriend.get(position).getfFirstName() + ",",",");
							tagfrindname = tagfrindname.length() > 1 ? tagfrindname.substring(1, tagfrindname.length() - 1) : "";
						}
												
					}
				});
				
				
			name.setText(friendlist1.getfFirstName());
			return v;
		}
		
	}
	
	/**
	 * Starts a logcat process that writes debug-level and higher lines, with times, to
	 * logoutputforToast.log. The file goes in a mygarage folder on mounted external storage, or in
	 * the app cache otherwise, and rotates through 10 files of 60 KB each. The process runs on its
	 * own once exec returns, and a failure to start it is only logged.
	 */
	public void executeLogcat() {

		Log.d("System out", "Create Log file..");

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),"mygarage");
		} else {
			cacheDir = getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();

		File logFile = new File(cacheDir, "logoutputforToast.log");

		int sizePerFile = 60;
		int rotationCount = 10;

		String filter = "D";

		// Command as String[] in parameters
		String[] args = new String[] { "logcat", "-v", "time", "-f",
				logFile.getAbsolutePath(), "-r",
				Integer.toString(sizePerFile), "-n",
				Integer.toString(rotationCount), "*:" + filter };

		try {
			Runtime.getRuntime().exec(args);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Lets the user pick a video from the gallery or record one
	 */
	public void dialog(){
		// Offers gallery or camera for a video, and fromdata records the choice. onActivityResult
		// uses it to read either a path extra or a content URI. Closing this chooser finishes the
		// whole screen, not only the dialog.
		final Dialog dialog = new Dialog(AddPost.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery);
		Button gal = (Button) dialog.findViewById(R.id.gal);			
		Button camera = (Button) dialog.findViewById(R.id.camera);	
		ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		gal.setTypeface(null, Typeface.BOLD);
		camera.setTypeface(null, Typeface.BOLD);
		
		
		// click on close button
		closebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		// click on gallery button
		gal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("video/*");
				Log.d("System out", "Select gallery option");	
				fromdata = "gallery";
				startActivityForResult(Intent.createChooser(intent, "Select Picture"),
										12);
			}
		});

		// click on camera button
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Log.d("System out", "Select camera option");
				
				Intent intent = new Intent(AddPost.this, AndroidVideoCaptureExample.class);	
				fromdata = "camera";
				startActivityForResult(intent, SELECT_VIDEOS);
				
			}
		});
		dialog.show();
	}	
	
	
class download extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			// A translucent dialog holding a 40 px spinner covers the screen while the map
			// downloads.
			dialog2 = new Dialog(AddPost.this, android.R.style.Theme_Translucent_NoTitleBar);
			progressbar = new ProgressBar(AddPost.this);
			progressbar.setBackgroundResource(R.drawable.progress_background);
			dialog2.addContentView(progressbar, new LayoutParams(40, 40));
			Window window = dialog2.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			dialog2.show();
		}


		@Override
		protected String doInBackground(String... params) {
			
			 // The folder is created on every run, and mkdirs just returns false when it already
			 // exists.
			 String root = Environment.getExternalStorageDirectory().toString();
			 File rootSdDirectory = new File(root + "/Mygarage");
			 Log.d("System out", "file path"+rootSdDirectory.toString());
		        rootSdDirectory.mkdirs();
			long timeForImgname1 = System.currentTimeMillis();
			// The saved name follows the upload naming: img_, the current milliseconds, and .jpg,
			// so a clock reading of 42 gives img_42.jpg.
			imgName = "img_" + timeForImgname1 + ".jpg";
			filename = imgName;
			 if (!rootSdDirectory.exists()) { 
				 rootSdDirectory.mkdir(); 
			}
			 	  
			System.out.println("++++++++++++++++++++"+filename);
				if(filename.contains("/")){
					Log.d("System out", "In Download Code"+filename);
					System.out.println("++++++++++++++++++++//////////////////////////////////in if condition"+filename);
					String[] spit = filename.split("/");
					
					filename = spit[1];
				}
				System.out.println("++++++++++++++++++++//////////////////////////////////"+filename);
				
				 pictureFile = new File(rootSdDirectory,filename);
			 
			try {
				if (pictureFile.exists()) {
					pictureFile.delete();
				}

				FileOutputStream fos = new FileOutputStream(pictureFile);
				
				
				
				
				 // The map is centred on latitute,longitute at zoom 16, 600x400, roadmap, with a
				 // red marker labelled S at the same point.
				 imgURL = Constants.MAP_URL +
	                 "center="+latitute+","+longitute+"&zoom=16&size=600x400&"+
	                 "&maptype=roadmap"+
	                 "&markers=color:red%7Clabel:S%7C"+latitute+","+longitute+
	                 "&sensor=false";
				 Log.d("System out", "In Download Code Path "+imgURL);
				
				
				Log.d("System out", "In Download Code Path "+filename);
				
				URL url = new URL(imgURL);
				
				Log.d("System out", "above http ");
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				Log.d("System out", "after http");
				connection.setRequestMethod("GET");
				Log.d("System out", "after get");
				connection.setDoOutput(true);
				connection.connect();
				Log.d("System out", "after connect");
				InputStream in = connection.getInputStream();
				Log.d("System out", "afeter in");
				int size = 0;
				byte[] buffer = new byte[1024];

		
				// The body is copied 1 KB at a time until read gives no more bytes.
				while ((size = in.read(buffer)) > 0) {
				
					fos.write(buffer, 0, size);
				}
				fos.close();
				
				
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
			}
			catch (Exception e) {
				System.out.print(e);
				e.printStackTrace();
			}
			return null;
		}
		
		protected void onPostExecute(String image) {
			dialog2.dismiss();
			Log.d("System out", "image path"+pictureFile.getPath());
			// Setting the shared path and bitmap hands the map to RetrieveFeedTask. onResume will
			// also show it on later returns to this screen.
			Constants.selectedImagePath = pictureFile.getPath();
			
			Uri pictureUri = Uri.fromFile(pictureFile);
			
				try {
					Constants.bm = MediaStore.Images.Media.getBitmap(getContentResolver(), pictureUri);
					new RetrieveFeedTask().execute("");
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * This uploads Constants.bm as a JPEG through the imageUpload action, then, once it is on the
	 * service, calls poastdata to send the post itself.
	 */
	class RetrieveFeedTask extends AsyncTask<String, String, String> {

		private Exception exception;

		protected void onPreExecute() {
			// The spinner dialog is kept in the shared dialog field, which onPostExecute
			// dismisses. RetrieveFeedTasknew and handler1 use the same field.
			dialog = new Dialog(AddPost.this, android.R.style.Theme_Translucent_NoTitleBar);
			progressbar = new ProgressBar(AddPost.this);
			progressbar.setBackgroundResource(R.drawable.progress_background);
			dialog.addContentView(progressbar, new LayoutParams(40, 40));
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			dialog.show();
		}

		protected String doInBackground(String... urls) {

			try {

				// Reads the shared bitmap, so Constants.bm must be set before this task runs, as
				// download does.
				selectedImagePath = Constants.selectedImagePath;
					bm = Constants.bm;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					
					timeForImgname = System.currentTimeMillis();
					// title is reset to a new img_<millis>.jpg name on each run, and poastdata
					// later sends it as usStatusPhoto.
					imgName = "img_" + timeForImgname + ".jpg";
					
						imgStore = imgName;
						
						title = imgName;
						
						// Quality 75 is used for both image uploads. The bitmap is not recycled: it
						// is still on screen, and a retry compresses it again.
						bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
						
							Log.i("System out", "on data array");
						byte[] data = bos.toByteArray();
						Log.i("System out", "on under data array");
						HttpClient httpClient = new DefaultHttpClient();
						Log.i("System out", "on upper post");
									
						HttpPost postRequest = new HttpPost(Constants.SERVER_URL + "json.php?");

						Log.i("System out", "on underpost");
					    Log.i("System out", "in image name" + title);
						// When the shared trace flag is 1, a second millisecond stamp goes in
						// front, as in 42_img_42.jpg. The flag is then cleared, so only this
						// upload gets the prefix.
						if (Constants.trace == 1) {
							timeForImgname = System.currentTimeMillis();
							title = String.valueOf(timeForImgname)+"_"+title;
							Constants.trace = 0;
						}
						
						
						
						if(title.contains(" ")){
							title = title.replace(" ", "");	
							Log.i("System out", "after replace" + title);
						}
						ByteArrayBody bab = new ByteArrayBody(data,title);
						
						MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
						Log.i("System out", "on addpart");	
						// The form sends action imageUpload, folder Mygarage, the JPEG as
						// imageField and the user's umId as subimagePath, to json.php? under
						// SERVER_URL.
						reqEntity.addPart("action", new StringBody("imageUpload"));
						
						reqEntity.addPart("imagePath", new StringBody("Mygarage"));
						reqEntity.addPart("imageField", bab);
						reqEntity.addPart("subimagePath", new StringBody(preferences.getString("umId", "")));
						Log.i("System out", "under add part");
						postRequest.setEntity(reqEntity);
						Log.i("System out", "under postrequest");
						
						HttpResponse response = httpClient.execute(postRequest);
						Log.i("System out", "underhttp response");
						BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
						Log.i("System out", "under reader" + reader.toString());
						String sResponse;
						StringBuilder s = new StringBuilder();

						while ((sResponse = reader.readLine()) != null) {

							s = s.append(sResponse);
							Log.i("System out", "under reader1" + s.toString());
						}

						JSONArray jarray = new JSONArray(s.toString());
						JSONObject jobJ = jarray.getJSONObject(0);
						// The reply is a JSON array whose first object carries Status, with a
						// capital S unlike the status key in responseOfpost. Its value is returned
						// for onPostExecute to compare with true. Any exception ends in null,
						// which onPostExecute treats as a failed upload.
						if (jobJ.getString("Status").equalsIgnoreCase("true")) {
							ResponseString = s.toString();

						}
						System.out.println("Response: " + s);
					
					
					ResponseString = s.toString();
					return jobJ.getString("Status");
			}catch(OutOfMemoryError e){
				e.printStackTrace();
				Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {

			dialog.dismiss();
			// poastdata runs only once the picture is on the service, and it relies on title
			// holding the name set in doInBackground.
			if ("true".equalsIgnoreCase(result)) {
				poastdata();
			} else {
				Toast.makeText(AddPost.this, "Photo not Uploaded", 3000).show();
			}
		}
	}
	
	/**
	 * Starts the camera with an output file in the external storage root named img_<millis>.jpg. f
	 * keeps that file, so the TAKE_PICTURE result can find it again.
	 */
	private void dispatchTakePictureIntent(int actionCode) {
		
		timeForImgname = System.currentTimeMillis();
		imgName = "img_" + timeForImgname + ".jpg";
		imgStore = imgName;
		Log.d("System out", "Image name which capture from camera"+ imgName);
		f = new File(android.os.Environment.getExternalStorageDirectory(),
				imgName);
	
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(cameraIntent, TAKE_PICTURE);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("System out", "result code"+ resultCode + "    "+ requestCode);
		
		// Only RESULT_OK reaches this branch, and it is sorted by request code. The camera capture
		// screen is started with request code 3, which this branch does not handle. Its reply is
		// used only when it comes back with result code 12 and reaches the branch below.
		if (resultCode == RESULT_OK) {
			Log.d("System out", "result code"+ resultCode + "    "+ requestCode);
			
			// get display height and width function
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			height = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;
			
			// Check from picture option
			if (requestCode == TAKE_PICTURE) {
				Log.d("System out", "result code in data not null"+ resultCode + "    "
						+ requestCode);
				try {

					// The photo's path is read back from f, the file named in
					// dispatchTakePictureIntent.
					Uri pictureUri = Uri.fromFile(f);
					selectedImagePath = getPath(pictureUri);		
					
				}catch(OutOfMemoryError e){
					e.printStackTrace();
					Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
				}
				catch (Exception e) {
					Log.e("Camera", e.toString());
				}
			}else if (requestCode == SELECT_PICTURE) { // selected image from the gallery

				try {
					Uri selectedImage = data.getData();

					selectedImagePath = getPath(selectedImage);
					Log.d("System out","Video path "+selectedImagePath);
					String[] split = selectedImagePath.split("/");
					// title becomes the last path segment, so /a/b/pic.jpg gives pic.jpg.
					title = split[split.length-1];
				}catch(OutOfMemoryError e){
					e.printStackTrace();
					Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
				}
				catch (Exception e) {
				}

			}else if (requestCode == SELECT_VIDEOS_NEW) {
				try {
					Uri selectedImage = data.getData();

					selectedImagePath = getPath(selectedImage);
					Log.d("System out", "Video path " + selectedImagePath);
					String[] split = selectedImagePath.split("/");
					title = split[split.length-1];
				}catch(OutOfMemoryError e){
					e.printStackTrace();
					Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
				}
				catch (Exception e) {
				}

			}
			// video picked from the gallery
				else if (requestCode == 12) {
					// A recorded video passes its path and name as the videopath and videoname
					// extras. A gallery pick passes a content URI that getPath resolves.
					if(fromdata.equalsIgnoreCase("camera"))
					{
						selectedImagePath = data.getStringExtra("videopath");
						videoname = data.getStringExtra("videoname");
						filename = data.getStringExtra("videoname");
					}
					else{
					Uri selectedImage = data.getData();
					selectedImagePath = getPath(selectedImage);
					Log.d("System out","Video path "+selectedImagePath);
					String[] split = selectedImagePath.split("/");
					videoname = split[split.length-1];
					filename = videoname;
					}
					
					Log.d("System out", "Video path from camera before rename" + selectedImagePath);
					Log.d("System out", "Video path from camera before video name   " + videoname);
					String[] split = selectedImagePath.split("/");
					String lastSegment = split[split.length-1];
					Log.d("System out", "Video path from camera video name after split    " + lastSegment);
			
					DisplayMetrics displaymetrics1 = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics1);
					height = displaymetrics1.heightPixels;
					width = displaymetrics1.widthPixels; 
					Log.d("System out","device width "+width + height );
					MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
					metaRetriever.setDataSource(selectedImagePath);
					int height_v = 0 ,width_v = 0;
					// If the height or width metadata is missing, both stay 0, which counts as
					// portrait below.
					if(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) != null &&
							metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) !=null) {
						
						height_v = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
						 width_v = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					}
					Log.d("System out","video file height "+height_v + "width "+width_v);
					// Thumbnails are cut to sizes taken from the screen. On a 1080x1920 screen, a
					// landscape video (height_v < width_v) gives 1920 wide by 1080 high. Any other
					// video gives width+width, 2160 wide, by 1920 high.
					if(height_v<width_v){
						Log.d("system oput", "in if height is less then width " );
						bm = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(selectedImagePath,MediaStore.Video.Thumbnails.MINI_KIND), height, width);
					}else{
						Log.d("system oput", "in if height is greater  then width " );
						bm = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(selectedImagePath,MediaStore.Video.Thumbnails.MINI_KIND), width + width , height);
					}
					
					File rootsd = Environment.getExternalStorageDirectory();
					
					File yakkatimesFolder = new File(rootsd.getAbsolutePath() +"/"+ "MyGarage Images");
					yakkatimesFolder.mkdirs();
					File f1;
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// The thumbnail is saved as a quality 40 JPEG in MyGarage Images, named after
					// the video with .mp4 swapped for .jpg, so clip.mp4 gives clip.jpg. Names with
					// other endings keep them unchanged.
					bm.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
					String[] split1 = selectedImagePath.split("/");
					String videoName = split1[split1.length-1];
					f1 = new File(yakkatimesFolder.getAbsolutePath() + "/"+ videoName.replace(".mp4", ".jpg"));
					try {
						f1.createNewFile();
						FileOutputStream fo = new FileOutputStream(f1);
						fo.write(bytes.toByteArray());
						fo.close();
						
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					Matrix matrix = new Matrix();
					if(getBitmapRotation(f1.getAbsolutePath()) == 90){
						Log.d("System out","90dre ");
						matrix.setRotate(90);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 180){
						Log.d("System out","180dre ");
						matrix.setRotate(180);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 270){
						matrix.setRotate(270);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 360){
						matrix.setRotate(360);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 0){
						matrix.setRotate(90);
						Log.d("System out", "Orientaion :  in funtion 0 " + getBitmapRotation(f1.getAbsolutePath()));
						
					}		
					
					// videoimagepath and videoimagebit are what RetrieveFeedTasknew reads when the
					// video post is sent.
					videoimagepath = f1.getAbsolutePath(); 
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The saved JPEG is decoded again and redrawn at the size it was cut to.
					// Landscape keeps 0 degrees, so on the example screen it shows 1920x1080.
					// Other videos turn 90 degrees, so 2160x1920 shows 1920 wide by 2160 high. The
					// camera and gallery branches do the same, and videoimagebit keeps the result
					// for RetrieveFeedTasknew.
					Bitmap bitmap = BitmapFactory.decodeFile(f1.getAbsolutePath(), options);
					if(fromdata.equalsIgnoreCase("camera")){
						if(height_v<width_v){
							matrix.setRotate(0);
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, false);
							postimage.setVisibility(View.VISIBLE);	
							postimage.setImageBitmap(rotatedBitmap);
							videoimagebit = rotatedBitmap;
						}else{
							matrix.setRotate(90);
								Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width + width, height, matrix, false);
								postimage.setVisibility(View.VISIBLE);	
								postimage.setImageBitmap(rotatedBitmap);
								videoimagebit = rotatedBitmap;
						}
					}else{
					if(height_v<width_v){
						matrix.setRotate(0);
						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, false);
						postimage.setVisibility(View.VISIBLE);	
						postimage.setImageBitmap(rotatedBitmap);
						videoimagebit = rotatedBitmap;
					}else{
							matrix.setRotate(90);
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width + width, height, matrix, false);
							postimage.setVisibility(View.VISIBLE);	
							postimage.setImageBitmap(rotatedBitmap);
							videoimagebit = rotatedBitmap;
					}}
		}
		}
		// video recorded with the camera screen
		else if ((resultCode == 12 || requestCode == 12) && data != null) {
					// This branch repeats the video handling of the request code 12 case above,
					// for replies that did not come back as RESULT_OK.
					if(fromdata.equalsIgnoreCase("camera"))
					{
						selectedImagePath = data.getStringExtra("videopath");
						videoname = data.getStringExtra("videoname");
						filename = data.getStringExtra("videoname");
					}
					else{
					Uri selectedImage = data.getData();
					selectedImagePath = getPath(selectedImage);
					Log.d("System out","Video path "+selectedImagePath);
					String[] split = selectedImagePath.split("/");
					videoname = split[split.length-1];
					filename = videoname;
					}
					
					Log.d("System out", "Video path from camera before rename" + selectedImagePath);
					Log.d("System out", "Video path from camera before video name   " + videoname);
					String[] split = selectedImagePath.split("/");
					String lastSegment = split[split.length-1];
					Log.d("System out", "Video path from camera video name after split    " + lastSegment);
			
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					height = displaymetrics.heightPixels;
					width = displaymetrics.widthPixels; 
					Log.d("System out","device width "+width + height );
					MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
					metaRetriever.setDataSource(selectedImagePath);
					int height_v = 0 ,width_v = 0;
					if(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) != null &&
							metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) !=null) {
						
						height_v = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
						 width_v = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					}
					Log.d("System out","video file height "+height_v + "width "+width_v);
					if(height_v<width_v){
						Log.d("system oput", "in if height is less then width " );
						bm = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(selectedImagePath,MediaStore.Video.Thumbnails.MINI_KIND), height, width);
					}else{
						Log.d("system oput", "in if height is greater  then width " );
						bm = ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(selectedImagePath,MediaStore.Video.Thumbnails.MINI_KIND), width + width , height);
					}
					
					File rootsd = Environment.getExternalStorageDirectory();
					
					File yakkatimesFolder = new File(rootsd.getAbsolutePath() +"/"+ "MyGarage Images");
					yakkatimesFolder.mkdirs();
					File f1;
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
					String[] split1 = selectedImagePath.split("/");
					String videoName = split1[split1.length-1];
					f1 = new File(yakkatimesFolder.getAbsolutePath() + "/"+ videoName.replace(".mp4", ".jpg"));
					try {
						f1.createNewFile();
						FileOutputStream fo = new FileOutputStream(f1);
						fo.write(bytes.toByteArray());
						fo.close();
						
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					Matrix matrix = new Matrix();
					if(getBitmapRotation(f1.getAbsolutePath()) == 90){
						Log.d("System out","90dre ");
						matrix.setRotate(90);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 180){
						Log.d("System out","180dre ");
						matrix.setRotate(180);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 270){
						matrix.setRotate(270);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 360){
						matrix.setRotate(360);
					}else if(getBitmapRotation(f1.getAbsolutePath()) == 0){
						matrix.setRotate(90);
						Log.d("System out", "Orientaion :  in funtion 0 " + getBitmapRotation(f1.getAbsolutePath()));
						
					}		
					
					videoimagepath = f1.getAbsolutePath(); 
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap bitmap = BitmapFactory.decodeFile(f1.getAbsolutePath(), options);
					if(fromdata.equalsIgnoreCase("camera")){
						if(height_v<width_v){
							matrix.setRotate(0);
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, false);
							postimage.setVisibility(View.VISIBLE);	
							postimage.setImageBitmap(rotatedBitmap);
							videoimagebit = rotatedBitmap;
						}else{
							matrix.setRotate(90);
								Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width + width, height, matrix, false);
								postimage.setVisibility(View.VISIBLE);	
								postimage.setImageBitmap(rotatedBitmap);
								videoimagebit = rotatedBitmap;
						}
					}else{
					if(height_v<width_v){
						matrix.setRotate(0);
						Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, height, width, matrix, false);
						postimage.setVisibility(View.VISIBLE);	
						postimage.setImageBitmap(rotatedBitmap);
						videoimagebit = rotatedBitmap;
					}else{
							matrix.setRotate(90);
							Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width + width, height, matrix, false);
							postimage.setVisibility(View.VISIBLE);	
							postimage.setImageBitmap(rotatedBitmap);
							videoimagebit = rotatedBitmap;
					}}
		}
	}
	
	/*
	 * This method get the orientaion of the image
	 * 
	 */
	private int getExifOrientation(String mImagePath) {
	    // Reads the EXIF orientation tag, or ORIENTATION_NORMAL when the tag is absent. A file
	    // that cannot be read is logged and gives 0.
	    int orientation = 0;
	    try {
	        final ExifInterface exif = new ExifInterface(mImagePath);
	        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    Log.d("System out", "got orientation " + orientation);
	    return orientation;
	}
	/*
	 * Maps the EXIF orientation of the image to degrees of rotation
	 */
	private int getBitmapRotation(String mImagePath) {
	    int rotation = 0;
	    // Only the three rotate tags map to 90, 180 and 270. Normal, undefined, flipped and
	    // transposed tags all give 0.
	    switch (getExifOrientation(mImagePath)) {
	        case ExifInterface.ORIENTATION_UNDEFINED:
	            rotation = 0;
	            break;

	        case ExifInterface.ORIENTATION_ROTATE_90:
	            rotation = 90;
	            break;

	        case ExifInterface.ORIENTATION_ROTATE_180:
	            rotation = 180;
	            break;

	        case ExifInterface.ORIENTATION_ROTATE_270:
	            rotation = 270;
	            break;
	    }
	    return rotation;
	}

	/**
	 * Uploads the file at selectedImagePath with action videoUpload to SERVER_URL, on the calling
	 * thread. When the reply's first object has fileName, that name goes into nameOFimageName and
	 * message 0 goes to handler1, which starts the thumbnail upload.
	 */
	public void executeMultipartPost() throws Exception 
    {
		try
    {
            File file = new File(selectedImagePath);
            byte[] data = new byte[(int) file.length()];

            Log.d("System out", "image name" + filename);
            
            ByteArrayBody bab = new ByteArrayBody(data, filename);
            Log.d("System out", bab.getMediaType()+ " data for bab "+bab.getContentLength());
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(Constants.SERVER_URL);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            reqEntity.addPart("action", new StringBody("videoUpload"));
			reqEntity.addPart("imagePath", new StringBody("Mygarage"));
			reqEntity.addPart("imageField", new FileBody(file));
			reqEntity.addPart("subimagePath", new StringBody("video"));
  
		postRequest.setEntity(reqEntity);
			Log.e("System out", "before execute");
		HttpResponse response = httpClient.execute(postRequest);
			Log.e("System out", "after execute");
		BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			
		Log.e("System out", "after reader");
		String sResponse;
		StringBuilder s = new StringBuilder();

		while ((sResponse = reader.readLine()) != null) {
		    s = s.append(sResponse);
		}
		Log.e("System out", "after execute" + s);
		final String responseString = s.toString();
		Log.e("Debug", "Server Response " + responseString);
		
		
		
		
		try {
			JSONArray jsonArray = new JSONArray(responseString);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			if (jsonObject.has("fileName")) {
				nameOFimageName = jsonObject.optString("fileName");
				
				
				
				handler1.sendEmptyMessage(0);
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
    catch(Exception e)
   {
    	e.printStackTrace();
    }
		if(!nameOFimageName.equalsIgnoreCase("")){
		if(IsNetworkConnection.checkNetworkConnection(AddPost.this)){
		
		} else {
			Toast.makeText(getApplicationContext(), "No network connection!!", Toast.LENGTH_SHORT).show();
		}
	}
	}
	
	/**
	 * Message 0 closes dialog and starts RetrieveFeedTasknew. The handler is created with the
	 * activity, so it handles messages on the main thread.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				new RetrieveFeedTasknew().execute();
				
				break;

			default:
				break;
			}	
		}
	};
        
        
        /**
         * Builds the caption for a video post. Unlike poastdata, it keeps only the first hashtag
         * word and drops everything from the first # on. "Ride #track day #fun" sends text "Ride "
         * and tag "track". "#track day" sends empty text, and "abc#" splits into one piece, so it
         * sends "abc" with tag "". Apostrophes and mentions are then handled as in poastdata, and
         * the JSON goes out as type Video.
         */
        private void poastdata_new() {
			
			String detil;
			String hashvalue;
			detil = detail.getText().toString();
			hashvalue ="";
			
			if (detil.contains("\n")) {
				detil = detil.replace("\n", "<br>");
			} 
			
			
			// Take the first hashtag and drop the text after it
			if (detil.contains("#")) {
				String[] first = detil.split("#");  
							String[] second = first.length > 1 ? first[1].split(" ") : new String[] { "" };
							hashvalue =second[0];	
							if(first[0].isEmpty()){
								detil = "";
							}else{
								detil = first[0];
							}
						}	
			
			detil = detil.contains("'") ? detil.replace("'", "&#39;") : detil;	
			if(IsNetworkConnection.checkNetworkConnection(AddPost.this)){
				Constants.load = 0;
						if (detil.contains("@")) {
						 
						for(int i=0;i<name.size();i++){
							//Replace the @ name strings to a href tag
							if(detil.contains(name.get(i))){
							detil=detil.replace(name.get(i), htmlname.get(i));
							//For Inlinetaging also
							if(i==name.size()-1){
							inlinetagid+=ids.get(i);	
							}else{
							inlinetagid+=ids.get(i)+",";
							}
						   }
						}
						}
					
						Log.d("System out", "title of status image  ...." + title);
					String json;
					try {
						json = buildPostJson(detil, hashvalue, "Video");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}

					Log.d("System out", "json " + json);
					String url = Constants.SERVER_URL	+ "action=addPostPhoto";
					Constants.load = 0;
					new post_async(AddPost.this, "post").execute(url, json);
			} else {
				Toast.makeText(AddPost.this, "No network",
						Toast.LENGTH_LONG).show();
			}
		}
        
/**
 * Uploads the video thumbnail with the same imageUpload form as RetrieveFeedTask, but to
 * SERVER_URL itself rather than json.php?.
 */
class RetrieveFeedTasknew extends AsyncTask<String, String, String> {

	private Exception exception;

	protected void onPreExecute() {
		dialog = new Dialog(AddPost.this, android.R.style.Theme_Translucent_NoTitleBar);
		progressbar = new ProgressBar(AddPost.this);
		progressbar.setBackgroundResource(R.drawable.progress_background);
		dialog.addContentView(progressbar, new LayoutParams(40, 40));
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}

	protected String doInBackground(String... urls) {

		try {

				bm = videoimagebit;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				// bm is the same bitmap as videoimagebit, which was set when the video was picked
				// and is still on screen, so it is not recycled.
				bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				
					Log.i("System out", "on data array");
				byte[] data = bos.toByteArray();
				Log.i("System out", "on under data array");
				HttpClient httpClient = new DefaultHttpClient();
				Log.i("System out", "on upper post");
							
				HttpPost postRequest = new HttpPost(Constants.SERVER_URL);

				Log.i("System out", "on underpost");
				
					String[] split = selectedImagePath.split("/");
					// The part name comes from the video path, so /x/clip.mp4 uploads as clip.jpg,
					// and title keeps it as usStatusPhoto for poastdata_new.
					title = split[split.length-1];
					title = title.replace(".mp4", ".jpg");
					
				Log.i("System out", "in image name" + title);
				
				
				ByteArrayBody bab = new ByteArrayBody(data,title);
				
				
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				Log.i("System out", "on addpart");	
				reqEntity.addPart("action", new StringBody("imageUpload"));
				
				reqEntity.addPart("imagePath", new StringBody("Mygarage"));
				reqEntity.addPart("imageField", bab);
				reqEntity.addPart("subimagePath", new StringBody(preferences.getString("umId", "")));
				Log.i("System out", "under add part");
				postRequest.setEntity(reqEntity);
				Log.i("System out", "under postrequest");
				
				HttpResponse response = httpClient.execute(postRequest);
				Log.i("System out", "underhttp response");
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				Log.i("System out", "under reader" + reader.toString());
				String sResponse;
				StringBuilder s = new StringBuilder();

				while ((sResponse = reader.readLine()) != null) {

					s = s.append(sResponse);
					Log.i("System out", "under reader1" + s.toString());
				}

				JSONArray jarray = new JSONArray(s.toString());
				JSONObject jobJ = jarray.getJSONObject(0);
				// The reply has the same shape as in RetrieveFeedTask: the first object's Status
				// is returned, and any exception gives null.
				if (jobJ.getString("Status").equalsIgnoreCase("true")) {
					ResponseString = s.toString();

				}
				System.out.println("Response: " + s);
			
			
			ResponseString = s.toString();
			return jobJ.getString("Status");
	}catch(OutOfMemoryError e){
		e.printStackTrace();
		Toast.makeText(AddPost.this, "Could not post image due to insufficient storage memory", 3000).show();
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}

protected void onPostExecute(String result) {

	dialog.dismiss();
	// The post goes out only once its thumbnail is on the service.
	if ("true".equalsIgnoreCase(result)) {
		poastdata_new();
	} else {
		Toast.makeText(AddPost.this, "Photo not Uploaded", 3000).show();
	}
}
}


public String getFilePathFromVideoURI(Context context, Uri contentUri) {
	// Resolves a content URI to the DATA column of its first row, and closes the cursor even when
	// the lookup throws.
	Cursor cursor = null;
    try { 
      String[] proj = { MediaStore.Video.Media.DATA };
      cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
      int column_index = cursor
                   .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
      cursor.moveToFirst();
      return cursor.getString(column_index);
    } finally {
      if (cursor != null) {
         cursor.close();
      }
    }
}

/**
 * This uploads the picked video behind a horizontal progress dialog, then runs
 * RetrieveFeedTasknew for the thumbnail and the post once the video is on the service.
 */
class RetrieveFeedTaskVideo extends AsyncTask<String, String, String> {

	private Exception exception;
	protected void onPreExecute() {
		dialog = new Dialog(AddPost.this, android.R.style.Theme_Translucent_NoTitleBar);
		// Progress shows in progressbardialog, a horizontal bar that the user cannot cancel.
		// handler1 and RetrieveFeedTasknew reuse the dialog field later.
		progressbardialog = new ProgressDialog(AddPost.this);
		progressbardialog.setMessage("Uploading Video..");
		progressbardialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressbardialog.setCancelable(false);
		progressbardialog.show();
		// set again from this upload's reply
		nameOFimageName = "";
	}
	@Override
	protected String doInBackground(String... urls) {
		try
        {  
                File file = new File(selectedImagePath);

                Log.d("System out", "image name" + filename);
                
                // The file is streamed from disk; only its size is logged here.
                FileBody bab = new FileBody(file);
                Log.d("System out", bab.getMediaType()+ " data for bab "+bab.getContentLength());
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost postRequest = new HttpPost(Constants.SERVER_URL);
                AndroidMultiPartEntity reqEntity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
				    @Override
				    public void transferred(long num) {
						Log.d("System out", "uploding first   " +num);
						// The percent sent is num over totalSize times 100, cut to an int, so 500
						// of 2000 bytes gives 25. totalSize is set from getContentLength before
						// execute starts the transfer, so it is known by the first callback.
						publishProgress(""+(int)(((float)num/totalSize)*100));	
						Log.d("System out", "uploding "+ 100*num/totalSize);	
						Log.d("System out", "Response of is canceled "+running);	
				    }
				});
				reqEntity.addPart("action", new StringBody("videoUpload"));
				reqEntity.addPart("imagePath", new StringBody("Mygarage"));
				// The video goes as imageField in folder Mygarage, with subimagePath video.
				reqEntity.addPart("imageField", new FileBody(file));
				reqEntity.addPart("subimagePath", new StringBody("video"));

    			totalSize = reqEntity.getContentLength();
    			Log.d("System out", "Total data need to upload " + totalSize);
			postRequest.setEntity(reqEntity);
				Log.e("System out", "before execute");
			HttpResponse response = httpClient.execute(postRequest);
				Log.e("System out", "after execute");
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				
			Log.e("System out", "after reader");
			String sResponse;
			StringBuilder s = new StringBuilder();

			while ((sResponse = reader.readLine()) != null) {
			    s = s.append(sResponse);
			}
			Log.e("System out", "after execute" + s);
			final String responseString = s.toString();
			Log.e("Debug", "Server Response " + responseString);
			
			
			
			
			try {
				JSONArray jsonArray = new JSONArray(responseString);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				// Only a reply whose first object has fileName counts as success. A missing key or
				// a parse error leaves nameOFimageName empty.
				if (jsonObject.has("fileName")) {
					nameOFimageName = jsonObject.optString("fileName");
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	   }
	    catch(Exception e)
	   {
	    	e.printStackTrace();
	    }
			if(!nameOFimageName.equalsIgnoreCase("")){
			if(IsNetworkConnection.checkNetworkConnection(AddPost.this)){
			
			} else {
				Toast.makeText(getApplicationContext(), "No network connection!!", Toast.LENGTH_SHORT).show();
			}
		}
		return null;
	}
	
	/**
	 * Cancelling only clears running. AsyncTask calls onCancelled instead of onPostExecute, so no
	 * thumbnail upload follows.
	 */
	protected void onCancelled() {
		running = false;
	} 
	@Override 
    protected void onProgressUpdate(String... progress) { 
        Log.d("ANDRO_ASYNC",progress[0]); 
        // Each progress string is the integer percent made in transferred.
        progressbardialog.setProgress(Integer.parseInt(progress[0])); 
    }
	
	protected void onPostExecute(String result) {
		Log.d("System out", "Response of "+running);	
		progressbardialog.dismiss();
		
			// The thumbnail upload and the post follow only once the video is on the service.
			if (!nameOFimageName.equalsIgnoreCase("")) {
				new RetrieveFeedTasknew().execute();
			} else {
				Toast.makeText(AddPost.this, "Video not Uploaded", 3000).show();
			}
	}
}
	
}
