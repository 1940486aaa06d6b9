/*
 * Shows the signed-in user's friends, incoming friend requests and friend search results in two
 * pull-to-refresh lists, with a banner strip that rotates on a timer. flist shows the paged friend
 * list kept in the static Constants.arrayfriend, while flist1 is shared between the request list
 * and search results. Every fetch builds a URL from Constants.SERVER_URL and the "umId" preference
 * and starts a post_async task with a tag, and the public response methods parse JSON array text
 * into fresh adapters. The page counters counter and counter1, the loadingMore stop flag and the
 * positions pos and searchpos link the fetch methods, the response methods and the adapters'
 * getView. The visibility of search_ll and flist1 decides which list a pull gesture reloads.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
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
 * Handles the header and tab buttons as one OnClickListener, and the pull-to-refresh and load-more
 * events of both XListViews as one IXListViewListener.
 */
public class FriendsActivity extends Activity implements OnClickListener,IXListViewListener{
	
	TextView friend,request,back,headertext;
	Button search;
	LinearLayout friendrequest,search_ll;
	private XListView flist;
	TextView notcount;
	EditText search_ed;
	/**
	 * A new instance of each adapter is built on every response and kept here so row actions can
	 * call notifyDataSetChanged on the current one.
	 */
	friends_adapter fadapter;
	request_adapter radapter;
	search_adapter adapter;
	ArrayList<FriendsRequestlist> arrayfriendrequestlist;
	ArrayList<Friendslist> final_searchList;
	Friendslist friendlist;
	Button list;
	SlideHolder slider;
	SharedPreferences preferences;
	private DisplayImageOptions options;
	XListView flist1;
	private boolean flag_search=false;
	ArrayList<Integer> search_pos = new ArrayList<Integer>();
	/**
	 * Search rows as maps keyed by the server's field names; responseofSearch appends each page to
	 * it and responseofSearchnew replaces its contents.
	 */
	ArrayList<HashMap<String, String>> searchfriendlist = new ArrayList<HashMap<String, String>>();
	/**
	 * Becomes true when a search page comes back empty, and searchFriend asks for no more pages
	 * until a non-empty page sets it back to false.
	 */
	boolean loadingMore=false;
	HashMap<String, String> map;
	/**
	 * The "notification" extra; the value "notification" opens the screen on the Requests tab with
	 * a back button in place of the drawer button.
	 */
	String from;
	/**
	 * Set to 1 by accept and by both unfriend dialogs, and to 2 by reject;
	 * responseofrequestresponse reads it to choose its message.
	 */
	int requestAction=0;
	/**
	 * Delays the reload work started by onRefresh and onLoadMore.
	 */
	private Handler mHandler;
	public ImageLoader imageLoader=ImageLoader.getInstance();
	FriendsRequestlist friendrequestlist;
	/**
	 * Friend-list page last asked for; friends() adds one before building the URL, so 0 leads to
	 * page 1.
	 */
	int counter=0;
	/**
	 * Row position that friends_adapter drew most recently, used to restore the scroll after the
	 * adapter is rebuilt.
	 */
	int pos=0;
	/**
	 * Banner position that was clicked, kept until responseofgetadvertisehorlog opens that
	 * banner's URL.
	 */
	int adpos=0;
	/**
	 * Search page last asked for; searchFriend1 sets it to 1 and searchFriend adds one.
	 */
	int counter1=0;
	/**
	 * Row position that search_adapter drew most recently, used by responseofSearch to restore the
	 * scroll.
	 */
	int searchpos=0;
	/**
	 * handler and runnable drive the banner rotation; onDestroy and the banner click remove the
	 * runnable.
	 */
	Handler handler;
	Runnable runnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends);
		// Constants.arrayfriend is static, so rows left by an earlier instance are cleared before
		// page 1 is loaded into it.
		Constants.arrayfriend.clear();
		preferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		init();
		// Only the exact text "0" hides the badge; a missing preference reads as "", which fails
		// the check and shows the badge with empty text.
		if(preferences.getString("newcount", "").equalsIgnoreCase("0")){
			notcount.setVisibility(View.INVISIBLE);
		}else{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferences.getString("newcount", ""));
		}
		Intent intent= getIntent();
		from = intent.getExtras().getString("notification");
		Log.d("System out", "add image length "+Constants.addarray.size());
		// Final because the rotation runnable and the click listener both use it.
		final Gallery gallery1=(Gallery)findViewById(R.id.gallery1);
		Banner_adapter adapter=new Banner_adapter(FriendsActivity.this, Constants.addarray);
		gallery1.setAdapter(adapter);
		handler=new Handler();
		// Moves the banner strip one item ahead and wraps to the first item after the last one;
		// with 3 items and item 2 selected, the next tick selects 0.
		runnable=new Runnable() {
			
			@Override
			public void run() {
				if (gallery1.getSelectedItemPosition() == gallery1.getCount() - 1)
		            gallery1.setSelection(0);
		        else
		            gallery1.setSelection(gallery1.getSelectedItemPosition() + 1);

		        // post again at a fixed interval
		        handler.postDelayed(this, 10000);
			}
		};
		// The first move happens 10000 ms after creation, and every run then posts itself again
		// after the same delay.
		handler.postDelayed(runnable, 10000);
		gallery1.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Builds a one-element JSON array by string concatenation that records the clicked
				// banner's id, title and URL, the user's id and the header text, then sends it as
				// the second argument of post_async.
				if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this)){
						String json = "[{\"logAdvertId\":\"" + Constants.addarray.get(position).get("advertisementId") +"\",\"logAdvertType\":\"Small\""+ ",\"logSource\":\"Android\","+ "\"logUmId\":\"" + preferences.getString("umId", "") + "\"" +",\"logScreen\":\"" + headertext.getText().toString() + "\"" +",\"logURL\":\"" + Constants.addarray.get(position).get("advertHorrURL") + "\"" +",\"logAdvertTitle\":\"" + Constants.addarray.get(position).get("advertisementTitle") + "\"" +"}]";
						// Rotation stays stopped until responseofgetadvertisehorlog posts the
						// runnable again.
						handler.removeCallbacks(runnable);
						adpos=position;
						Log.d("System out", "json "+json);
						String url = Constants.SERVER_URL + "action=LogAdverts";
						// Constants.load is reset to 0 before each post_async call in this class.
						Constants.load = 0;
						new post_async(FriendsActivity.this, "logAdvertshor").execute(url,json);
						
				}else{
					Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
				}
			}
		});
		// From a notification the screen shows the request list in flist1 and hides the search
		// bar, which is also the state onRefresh and onLoadMore check to reload requests.
		if(from.equalsIgnoreCase("notification")){
			list.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
			search_ll.setVisibility(View.GONE);
			friendrequest.setBackgroundResource(R.drawable.right_selection);
			request.setTextColor(Color.parseColor("#ffffff"));
			friend.setTextColor(Color.parseColor("#007AFF"));
			back.setOnClickListener(this);
			flist.setVisibility(View.GONE);
			flist1.setVisibility(View.VISIBLE);
			friendsrequest();
		}else{
			// Any other entry shows the drawer button and loads page 1 of the friend list into
			// flist.
			list.setVisibility(View.VISIBLE);
			back.setVisibility(View.GONE);
			friends();
		}
		
		list.setOnClickListener(this);
		friend.setOnClickListener(this);
		request.setOnClickListener(this);
		// Sets up the shared image loader, and options is the display setting that all three
		// adapters pass with each image path.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options=new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true).build();
		// Reacts only to the keyboard's search action; any other action returns false so the
		// system does its default handling.
		search_ed.setOnEditorActionListener(new OnEditorActionListener() {
			
		

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	Log.d("System out", "in action if"+search_ed.getText().toString().length());
		        	 // An empty query leaves search mode, shows flist again, asks friends() for
		        	 // its next page and hides the keyboard.
		        	 if(search_ed.getText().toString().length()==0){
		        		 Log.d("System out", "in if in search");
		        		 flist.setVisibility(View.VISIBLE);
		     			flist1.setVisibility(View.GONE);
		     			friends();
		     			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		     			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		        	 }else{
		        		 // A non-empty query shows flist1 and starts a new search from page 1.
		        		 flist.setVisibility(View.GONE);
		     			flist1.setVisibility(View.VISIBLE);
		     			searchFriend1();
		     			handled = true;
		        	 }
		        }
		        return handled;
				
			}

			
		});
		
	}
	/**
	 * Posts the rotation runnable at once, then opens the URL of the banner saved in adpos with a
	 * view intent; the content of the response is not checked.
	 */
	public void responseofgetadvertisehorlog(String response){
		handler.post(runnable);
		Log.d("System out", "response get horizontal advertise log"+response);
		Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(Constants.addarray.get(adpos).get("advertHorrURL")));
		 startActivity(myIntent);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Does the same badge check as onCreate, and also updates the notification views held in
		// Constants so that they show the same count.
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
	}
	/**
	 * Looks up the views and creates the lists; both XListViews send their pull events to this
	 * activity, so the handlers must work out from visibility which list fired.
	 */
	private void init(){
		slider = (SlideHolder) findViewById(R.id.drawer_layout);
		list = (Button) findViewById(R.id.list);
		search = (Button) findViewById(R.id.search_btn);
		// The header search button is hidden; searching runs from the keyboard action on
		// search_ed.
		search.setVisibility(View.GONE);
		headertext = (TextView) findViewById(R.id.header_text);
		back = (TextView) findViewById(R.id.back);
		headertext.setText("Friends");
		search_ed=(EditText)findViewById(R.id.search);
		
		friendrequest = (LinearLayout) findViewById(R.id.friendrequest);
		friend = (TextView) findViewById(R.id.friend);
		request = (TextView) findViewById(R.id.request);
		flist =(XListView)findViewById(R.id.flist);
		flist.setPullLoadEnable(true);
		flist.setXListViewListener(this);
		flist1 =(XListView)findViewById(R.id.flist1);
		flist1.setPullLoadEnable(true);
		flist1.setXListViewListener(this);
		search_ll = (LinearLayout) findViewById(R.id.search_ll);
		notcount = (TextView) findViewById(R.id.notcount);
		arrayfriendrequestlist = new ArrayList<FriendsRequestlist>();
		final_searchList = new ArrayList<Friendslist>();
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs, but v can match only one view, so only one branch runs per
		// click.
		if(v==list){
			slider.toggle();
		}if(v==friend){
			// The Friends tab clears the shared list and sets counter to 0 so friends() asks for
			// page 1 again.
			search_ll.setVisibility(View.VISIBLE);
			friendrequest.setBackgroundResource(R.drawable.left_selection);
			friend.setTextColor(Color.parseColor("#ffffff"));
			request.setTextColor(Color.parseColor("#007AFF"));
			flist.setVisibility(View.VISIBLE);
			flist1.setVisibility(View.GONE);
			Constants.arrayfriend.clear();
			Constants.load=0;
			counter=0;
			friends();
		}if(v==request){
			// The Requests tab first puts an empty adapter on flist1 so old search rows disappear
			// before the request list arrives.
			search_ll.setVisibility(View.GONE);
			friendrequest.setBackgroundResource(R.drawable.right_selection);
			request.setTextColor(Color.parseColor("#ffffff"));
			friend.setTextColor(Color.parseColor("#007AFF"));
			flist.setVisibility(View.GONE);
			flist1.setVisibility(View.VISIBLE);
			arrayfriendrequestlist.clear();
			radapter = new request_adapter(FriendsActivity.this,arrayfriendrequestlist);
			flist1.setAdapter(radapter);
			friendsrequest();
			
		}
		if(v==back){
			finish();
		}
	}
	/**
	 * Starts a search from page 1 with the query passed through Uri.encode; searchfriendlist is
	 * not cleared here.
	 */
	private void searchFriend1() {
		if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this)){
			counter1=1;
			String url = Constants.SERVER_URL + "action=searchfriends&searchQ="+Uri.encode(search_ed.getText().toString())+"&umId="+ preferences.getString("umId", "")+"&page="+counter1;
			Constants.friend="search";
			Constants.load=0;
			new post_async(FriendsActivity.this, "searchfriend1").execute(url);
		}else{
			Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Asks for the next search page; after the first page counter1 is 1, so this call asks for
	 * page 2.
	 */
	private void searchFriend() {
		if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this)){
			Log.d("System out", "in search function");
			// When loadingMore is true, nothing is sent and no message is shown.
			if(loadingMore==false){
				counter1=counter1+1;
				String url = Constants.SERVER_URL + "action=searchfriends&searchQ="+Uri.encode(search_ed.getText().toString())+"&umId="+ preferences.getString("umId", "")+"&page="+counter1;
				Constants.friend="search";
				Constants.load=0;
				new post_async(FriendsActivity.this, "searchfriend").execute(url);
			}
		}else{
			Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Appends one search page to searchfriendlist and rebuilds the adapter over all rows gathered
	 * so far.
	 */
	public void responseofSearch(String response){
		try {
			JSONArray jarray = new JSONArray(response);
			// The length check is on the raw text: an empty array "[]" has length 2, so it marks
			// the end of results instead of adding rows.
			if(response.length()>2){
				loadingMore=false;
				for(int i=0;i<jarray.length();i++){
					JSONObject jobj = jarray.getJSONObject(i);
					map = new HashMap<String, String>();
					map.put("umId",jobj.getString("umId"));
					map.put("umFirstName",jobj.getString("umFirstName"));
					map.put("umRealName",jobj.getString("umRealName"));
					map.put("umLastName",jobj.getString("umLastName"));
					map.put("umProfilePic",jobj.getString("umProfilePic"));
					map.put("usStatusText",jobj.getString("usStatusText"));
					map.put("reqStatus",jobj.getString("reqStatus"));
					map.put("ufId",jobj.getString("ufId"));
					searchfriendlist.add(map);
				}
			}else{
				loadingMore=true;
				Log.d("System out", "Status..."+loadingMore);
			}
			// With no rows at all a toast appears; setSelection(searchpos) brings the list back to
			// the last row drawn.
			if(searchfriendlist.size()>0){
			Log.d("System out", "friend array size"+searchfriendlist.size());
			adapter = new search_adapter(FriendsActivity.this,searchfriendlist);
			flist1.setAdapter(adapter);
			flist1.setSelection(searchpos);
			}else{
				Toast.makeText(FriendsActivity.this, "No record found", 50000).show();
			}
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			/* For insufficient memory alert */
			Toast.makeText(FriendsActivity.this,"error for  insufficient storage memory", 3000).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Replaces searchfriendlist with one page and shows it from the top, since no selection is
	 * restored.
	 */
	public void responseofSearchnew(String response){
		try {
			JSONArray jarray = new JSONArray(response);
			searchfriendlist.clear();
			// An empty "[]" leaves the list empty and loadingMore unchanged.
			if(response.length()>2){
				loadingMore=false;
				for(int i=0;i<jarray.length();i++){
					JSONObject jobj = jarray.getJSONObject(i);
					map = new HashMap<String, String>();
					map.put("umId",jobj.getString("umId"));
					map.put("umFirstName",jobj.getString("umFirstName"));
					map.put("umRealName",jobj.getString("umRealName"));
					map.put("umLastName",jobj.getString("umLastName"));
					map.put("umProfilePic",jobj.getString("umProfilePic"));
					map.put("usStatusText",jobj.getString("usStatusText"));
					map.put("reqStatus",jobj.getString("reqStatus"));
					map.put("ufId",jobj.getString("ufId"));
					searchfriendlist.add(map);
				}
			}
			if(searchfriendlist.size()>0){
			Log.d("System out", "friend array size"+searchfriendlist.size());
			adapter = new search_adapter(FriendsActivity.this,searchfriendlist);
			flist1.setAdapter(adapter);
			}else{
				Toast.makeText(FriendsActivity.this, "No record found", 50000).show();
			}
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			/* For insufficient memory alert */
			Toast.makeText(FriendsActivity.this,"error for  insufficient storage memory", 3000).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * The request list is not paged, so every call asks for the whole list.
	 */
	private void friendsrequest() {
		if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this)){
			String url = Constants.SERVER_URL + "action=getfriendrequestlist&umId="+ preferences.getString("umId", "");
			Constants.friend="search";
			Constants.load=0;
			new post_async(FriendsActivity.this, "friendsrequest").execute(url);
		}else{
			Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * counter is increased before the URL is built, so after a reset to 0 this asks for page 1.
	 */
	private void friends() {
		if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this)){
			counter=counter+1;
			String url = Constants.SERVER_URL + "action=getfriendlist&umId="+ preferences.getString("umId", "")+"&page="+counter;
			Constants.load=0;
			new post_async(FriendsActivity.this, "friends").execute(url);
			Constants.friend="friend";
		}else{
			Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Rebuilds the request rows from scratch on each response, so a reload never adds duplicates.
	 */
	public void responseOffriendsrequest(String response){
		arrayfriendrequestlist.clear();
		Log.d("System out", "friend list"+response);
		try {
			JSONArray jarray = new JSONArray(response);
			for(int i=0;i<jarray.length();i++){
				friendrequestlist = new FriendsRequestlist();
				JSONObject jobj = jarray.getJSONObject(i);
				friendrequestlist.setUfId(jobj.getString("ufId"));
				String name=jobj.getString("fFirstName");
				// A record holds both sides of a friendship. If the f side is this user, or its first
				// name is blank, the um-side fields describe the other person.
				if(jobj.getString("ufFriendId").equals(preferences.getString("umId", ""))||name.equalsIgnoreCase("")){
					Log.d("System out", "in else");
					friendrequestlist.setUfFriendId(jobj.getString("ufUmId"));
					friendrequestlist.setfFirstName(jobj.getString("umFirstName"));
					friendrequestlist.setfProfilePic(jobj.getString("umProfilePic"));
				}else{
					Log.d("System out", "in if");
					friendrequestlist.setUfFriendId(jobj.getString("ufFriendId"));
					friendrequestlist.setfFirstName(jobj.getString("fFirstName"));
					friendrequestlist.setfProfilePic(jobj.getString("fProfilePic"));
				}
				// The status is stored on every row, but only rows whose status is not "Rejected"
				// are added.
				friendrequestlist.setUfStatus(jobj.getString("ufStatus"));
				// rejected requests are not listed
				if(!jobj.getString("ufStatus").equalsIgnoreCase("Rejected")){
					arrayfriendrequestlist.add(friendrequestlist);
				}
				
			}
			Log.d("System out", "friend array size"+Constants.arrayfriend.size());
			// An empty result still sets an adapter, which shows an empty list without a toast.
			radapter = new request_adapter(FriendsActivity.this,arrayfriendrequestlist);
			flist1.setAdapter(radapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows of later pages are added; page 1 replaces the rows shown.
	 */
	public void responseOffriends(String result){
		Log.d("System out", "friend list"+result);
		try {
			JSONArray jarray = new JSONArray(result);
			// Page 1 replaces the shared list; the old adapter is notified because its backing
			// list has just been emptied.
			if(counter==1){
				Constants.arrayfriend.clear();
				if(fadapter!=null){
					fadapter.notifyDataSetChanged();
				}
			}
			// Each row is appended to Constants.arrayfriend, which friends_adapter uses directly
			// as its data.
			for(int i=0;i<jarray.length();i++){
				friendlist = new Friendslist();
				JSONObject jobj = jarray.getJSONObject(i);
				friendlist.setUfId(jobj.getString("ufId"));
				String name=jobj.getString("fFirstName");
				Log.d("System out", "compare"+name+"    "+preferences.getString("name", ""));
				// This uses the same side rule as for requests, but the other person's name is
				// read from "friendFirstName" here instead of "umFirstName".
				if(jobj.getString("ufFriendId").equals(preferences.getString("umId", ""))||name.equalsIgnoreCase("")){
					Log.d("System out", "in else");
					friendlist.setUfFriendId(jobj.getString("ufUmId"));
					friendlist.setfFirstName(jobj.getString("friendFirstName"));
					friendlist.setfProfilePic(jobj.getString("umProfilePic"));
				}
				else{
					Log.d("System out", "in if");
					friendlist.setUfFriendId(jobj.getString("ufFriendId"));
					friendlist.setfFirstName(jobj.getString("fFirstName"));
					friendlist.setfProfilePic(jobj.getString("fProfilePic"));
				}
				
				friendlist.setUfStatus(jobj.getString("ufStatus"));
				Constants.arrayfriend.add(friendlist);
				
			}
			Log.d("System out", "friend array size"+Constants.arrayfriend.size());
			// The adapter is rebuilt over the whole list, and setSelection(pos) keeps the user at
			// the last row drawn; with 10 rows on page 1 and row 9 drawn last, the list stays at
			// row 9 after page 2 is added.
			if(Constants.arrayfriend.size()>0){
				fadapter = new friends_adapter(FriendsActivity.this,Constants.arrayfriend);
				flist.setAdapter(fadapter);
				flist.setSelection(pos);
			}else{
				Toast.makeText(FriendsActivity.this, "Start finding friends", 5000).show();
			}
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
			/* For insufficient memory alert */
			Toast.makeText(FriendsActivity.this,"error for  insufficient storage memory", 3000).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Draws search rows from the map list; getView inflates a new row each time and does not reuse
	 * convertView.
	 */
	public class search_adapter extends BaseAdapter{
		Activity activity;
		/**
		 * This field has the same name as the activity's list and hides it inside the adapter;
		 * both refer to the list passed in.
		 */
		ArrayList<HashMap<String, String>> searchfriendlist;
		public search_adapter(Activity context,ArrayList<HashMap<String, String>> searchList) {
			activity=context;
			searchfriendlist=searchList;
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
			LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View v= inflater.inflate(R.layout.friends_adapter,null);
			// Records the position for responseofSearch to restore the scroll after the next page.
			searchpos=position;
			Log.d("System out", "friend position"+position);
			ImageView userimg=(ImageView)v.findViewById(R.id.userimg);
			TextView name=(TextView)v.findViewById(R.id.username);
			final Button unfriend = (Button)v.findViewById(R.id.unfriends_btn);
			// The button depends on reqStatus: "Accepted" offers Unfriend behind a confirm dialog,
			// "Pending" shows a label with no listener, and any other value offers Invite.
			if(searchfriendlist.get(position).get("reqStatus").equalsIgnoreCase("Accepted")){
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
				                    	requestAction=1;
				                    	if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this))
				         				{
				         					// Unfriend uses this row's ufId; the row is removed
				         					// from the list right after the task starts, without
				         					// waiting for the server's response.
				         					String url = Constants.SERVER_URL + "action=unpairfriend&ufId="+searchfriendlist.get(position).get("ufId");
				         					new post_async(FriendsActivity.this,"unfriend").execute(url);
				         					searchfriendlist.remove(position);
				         					adapter.notifyDataSetChanged();
				         				}
				         				else
				         				{
				         					Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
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
			}else if(searchfriendlist.get(position).get("reqStatus").equalsIgnoreCase("Pending")){
				unfriend.setBackgroundResource(R.drawable.red_btn1);
				unfriend.setText("Request sent");
			}else{
				unfriend.setBackgroundResource(R.drawable.ivite_btn);
				unfriend.setText("Invite");
				unfriend.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this))
						{
							// The invite is a one-element JSON array pairing the user's umId with
							// the row's umId, placed in the URL as the json parameter.
							String json = "[{\"ufUmId\":\"" + preferences.getString("umId", "") +"\",\"ufFriendId\":\"" + searchfriendlist.get(position).get("umId") +"\"}]";
							
							// The button and the row's reqStatus change before the request is
							// sent, so a redraw of this row shows "Request sent" as well.
							unfriend.setBackgroundResource(R.drawable.red_btn1);
							unfriend.setText("Request sent");
							String url = Constants.SERVER_URL + "action=insertfriends&json="+json;
							searchfriendlist.get(position).put("reqStatus", "Pending");
							new post_async(FriendsActivity.this,"sendrequest").execute(url);
								
						}else{
							Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			
			
			name.setText(searchfriendlist.get(position).get("umFirstName"));
			// The image path combines the image base URL, the row's umId, its picture name and
			// size parameters.
			String path=Constants.SERVER_IMAGE_URL+searchfriendlist.get(position).get("umId") + "/profilepic/" + searchfriendlist.get(position).get("umProfilePic") +"&w=120&h=130";
			imageLoader.displayImage(path,userimg,options);
			// The row's view id holds the numeric umId so the click listener can read it back for
			// the profile screen.
			v.setId(Integer.parseInt(searchfriendlist.get(position).get("umId")));
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(FriendsActivity.this,ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(v.getId()));
					startActivity(i);
					}
			});
			return v;
		}
		

	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Closes the drawer if it is still open when the user returns, then updates the badge in
		// the same way as onResume.
		if(slider.isOpened())
		{
			slider.toggle();
		}
		Log.d("System out", "not count"+Constants.NOT_COUNT);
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
		
	}
	/**
	 * Shows a toast only when the first object's "status" contains the success text; any other
	 * status or invalid JSON shows nothing.
	 */
	public void responseofrequestresponse(String response){
		Log.d("System out", "response of request"+response);
		try {
			JSONArray jarray = new JSONArray(response);
			JSONObject jobj = jarray.getJSONObject(0);
			if(jobj.getString("status").contains("Status successfully updated")){
			// On success requestAction decides the message. The unfriend dialogs also set it to 1.
			if(requestAction==1){
				Toast.makeText(FriendsActivity.this, "Request accepted", 3000).show();
			}else{
				Toast.makeText(FriendsActivity.this, "Request rejected", 3000).show();
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	public void responseofunfriend(String response){
		Log.d("System out", "response of request"+response);
		try {
			JSONArray jarray = new JSONArray(response);
			JSONObject jobj = jarray.getJSONObject(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	public void responseofrequest(String response){
		Log.d("System out", "response of send request"+response);

		
	}
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner rotation reposts itself; it ends with the screen.
		handler.removeCallbacks(runnable);
	}
	/**
	 * Refresh and load-more both wait 2000 ms. Refresh asks for page 1 again, load-more for the next
	 * page.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// flist1 holds both search results and friend requests. The search bar is hidden
				// on the Requests list, so a pull there reloads the requests.
				if(search_ll.getVisibility()==View.GONE){
					friendsrequest();
				}else if(flist1.getVisibility()==View.VISIBLE){
					Log.d("System out", "in refresh search");
					searchFriend1();
				}else{
					// counter set to 0 makes friends() ask for page 1, which responseOffriends
					// then treats as a full replace.
					counter=0;
					friends();
				}
				// onLoad runs right after the fetch starts, not when its response arrives, so the
				// indicators stop before the new rows appear.
				onLoad();
			}
		}, 2000);
		
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The request list has no pages, so a load-more there reloads the whole list.
				if(search_ll.getVisibility()==View.GONE){
					friendsrequest();
				}else if(flist1.getVisibility()==View.VISIBLE){
					Log.d("System out", "in load more search");
					// In search mode load-more asks for the next search page, unless loadingMore
					// has stopped paging.
					searchFriend();
				}else{
					// In friend mode load-more asks for the page after counter, and
					// responseOffriends appends it.
					friends();
				}
				onLoad();
			}
		}, 2000);
		
	}
	/**
	 * Stops the refresh and load-more indicators of the visible list.
	 */
	private void onLoad() {
		// Works on whichever list is visible, the same test the reload branches use.
		if(flist1.getVisibility()==View.VISIBLE){
			Log.d("System out", "in load  search");
			flist1.stopRefresh();
			flist1.stopLoadMore();
			flist1.setRefreshTime("Loading");
		}else{
			flist.stopRefresh();
			flist.stopLoadMore();
			flist.setRefreshTime("Loading");
		}
		
	}
	/**
	 * Draws friend rows from the list it is given, which is the static Constants.arrayfriend, with
	 * no view reuse.
	 */
	public class friends_adapter extends BaseAdapter{
		Activity activity;
		ArrayList<Friendslist> arrayfriend;
		Friendslist friendlist1;
		public friends_adapter(Activity context,ArrayList<Friendslist> friendsList) {
			activity=context;
			arrayfriend=friendsList;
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
			Log.d("System out", "friend array size in getview"+arrayfriend.size());
			// Records the position for responseOffriends to restore the scroll after the next
			// page.
			pos=position;
			LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View v= inflater.inflate(R.layout.friends_adapter,null);
			
			// friendlist1 is replaced on each row drawn, so the listeners below take their data
			// from view ids and the final position, not from this field.
			friendlist1=arrayfriend.get(position);
			Log.d("System out", "friend position"+friendlist1.getUfFriendId());
			ImageView userimg=(ImageView)v.findViewById(R.id.userimg);
			TextView name=(TextView)v.findViewById(R.id.username);
			final Button unfriend = (Button)v.findViewById(R.id.unfriends_btn);
			name.setText(friendlist1.getfFirstName());
			try {
				String path=Constants.SERVER_IMAGE_URL+friendlist1.getUfFriendId() + "/profilepic/" + friendlist1.getfProfilePic()+"&w=120&h=130";
				imageLoader.displayImage(path,userimg,options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				/* For insufficient memory alert */
				Toast.makeText(FriendsActivity.this,"Could not post image due to insufficient storage memory", 3000).show();
			}catch (Exception e) {
				Log.e("Camera", e.toString());
			}
			// The row's view id holds the friend's user id, which the profile click reads back.
			v.setId(Integer.parseInt(friendlist1.getUfFriendId()));
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Constants.load=0;
					Intent i = new Intent(FriendsActivity.this,ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(v.getId()));
					startActivity(i);
					}
			});
			// The unfriend button's id holds the friendship's ufId, which the confirm dialog reads
			// back through v.getId().
			unfriend.setId(Integer.parseInt(arrayfriend.get(position).getUfId()));
			unfriend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			        builder1.setMessage("Are you sure you want to unfriend?");
			        builder1.setCancelable(true);
			        builder1.setPositiveButton("Ok",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
			                    	requestAction=1;
			                    	if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this))
			         				{
			         					String url = Constants.SERVER_URL + "action=unpairfriend&ufId="+String.valueOf(v.getId());
			         					new post_async(FriendsActivity.this,"unfriend").execute(url);
			         					// The row at the captured position is removed from the
			         					// shared list, and fadapter, the activity's current
			         					// adapter, redraws the list.
			         					arrayfriend.remove(position);
			         					fadapter.notifyDataSetChanged();
			         				}
			         				else
			         				{
			         					Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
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
			return v;
		}

	}
	/**
	 * Draws one request row with Confirm and Remove buttons; both remove the row locally right
	 * after sending the new status.
	 */
	public class request_adapter extends BaseAdapter{
		Activity activity;
		ArrayList<FriendsRequestlist> arrayfriendrequestlist;
		FriendsRequestlist friendlistrequest1;
		public request_adapter(Activity context,ArrayList<FriendsRequestlist> requestList) {
			activity=context;
			arrayfriendrequestlist=requestList;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View v= inflater.inflate(R.layout.request_adapter,null);
			
			friendlistrequest1=arrayfriendrequestlist.get(position);
			// the row's own request, since friendlistrequest1 changes with every row drawn
			final FriendsRequestlist requestItem=friendlistrequest1;
			ImageView userimg=(ImageView)v.findViewById(R.id.userimg);
			TextView name=(TextView)v.findViewById(R.id.username);
			// Confirm sends "Accepted" and Remove sends "Rejected" for the same ufId with the same
			// "requestres" tag.
			Button friend = (Button)v.findViewById(R.id.confrim_btn);
			Button remove = (Button)v.findViewById(R.id.remove_btn);
			name.setText(friendlistrequest1.getfFirstName());
			try {
				String path=Constants.SERVER_IMAGE_URL+friendlistrequest1.getUfFriendId() + "/profilepic/" + friendlistrequest1.getfProfilePic()+"&w=120&h=130";
				
			imageLoader.displayImage(path,userimg,options);
			
				
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				/* For insufficient memory alert */
				Toast.makeText(FriendsActivity.this,"Could not post image due to insufficient storage memory", 3000).show();
			}catch (Exception e) {
				Log.e("Camera", e.toString());
			}
			// Only the name is clickable for the profile; its view id holds the requester's user
			// id.
			name.setId(Integer.parseInt(friendlistrequest1.getUfFriendId()));
			name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(FriendsActivity.this,ProfileNewActivity.class);
					i.putExtra("id", String.valueOf(v.getId()));
					startActivity(i);
					}
			});
		
			friend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// requestAction is set before the network check, so it changes even when no
					// request is sent.
					requestAction=1;
					if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this))
     				{
     					String url = Constants.SERVER_URL + "action=udpatefriendrequest&ufId="+requestItem.getUfId()+"&ufStatus="+"Accepted";
     					new post_async(FriendsActivity.this,"requestres").execute(url);
     					// Removing the row at once keeps the user from acting on the same request
     					// twice while the request is pending.
     					arrayfriendrequestlist.remove(position);
     					radapter.notifyDataSetChanged();
							
     				}
     				else
     				{
     					Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
     				}
				}
			});
			
			remove.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The value 2 makes responseofrequestresponse show the rejected message.
					requestAction=2;
					if(IsNetworkConnection.checkNetworkConnection(FriendsActivity.this))
     				{
     					String url = Constants.SERVER_URL + "action=udpatefriendrequest&ufId="+requestItem.getUfId()+"&ufStatus="+"Rejected";
     					new post_async(FriendsActivity.this,"requestres").execute(url);
     					// Rows removed here are also left out on reload, because
     					// responseOffriendsrequest skips rows whose status is "Rejected".
     					arrayfriendrequestlist.remove(position);
     					radapter.notifyDataSetChanged();
							
     				}
     				else
     				{
     					Toast.makeText(FriendsActivity.this, "No network", Toast.LENGTH_LONG).show();
     				}
				}
			});
			return v;
		}
		

	}

}
