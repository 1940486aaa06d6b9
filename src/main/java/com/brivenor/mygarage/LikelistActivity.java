/*
 * Shows the people who liked an item. onCreate reads the usId extra, sets the "add" flag in shared
 * preferences to false, sets up the shared image loader, and then requests the like list through
 * post_async. responseofgetlike turns a JSON array into row maps in likeList and binds them
 * through NewestAdapter, whose rows show a name, a relative time and a profile picture, and open
 * ProfileNewActivity when tapped. ResponseofPostComment clears the comment box, then reloads the
 * likes when the reply carries scId and otherwise shows its status in a toast.
 */
package com.brivenor.mygarage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.util.Constants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikelistActivity extends Activity implements View.OnClickListener {
	TextView title;
	TextView back,done;
	ListView list;
	com.brivenor.mygarage.util.ImageLoader loader;
	/**
	 * Holds one map per like. The field is never reassigned, so each new adapter and the previous
	 * one share this same list object.
	 */
	ArrayList<HashMap<String, String>> likeList = new ArrayList<HashMap<String,String>>();
	HashMap<String, String> map;
	Button btn_addcomment;
	EditText addcommentedittext;
	String scUmId;
	private SharedPreferences preferance;
	private SharedPreferences.Editor editor;
	 private DisplayImageOptions options;
	 public ImageLoader imageLoader = ImageLoader.getInstance();
	String from,usId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.likelist);
		init();
		// Read before getLikes builds the URL. If the extra is missing, usId stays null, and
		// string concatenation then writes "null" into the query.
		usId=getIntent().getStringExtra("usId");
		preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		editor = preferance.edit();
		editor.putBoolean("add",false);
		editor.commit();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Rows with an empty picture URI show ic_launcher, and loaded pictures are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				 .showImageForEmptyUri(R.drawable.ic_launcher)
				 .cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().init(config);
				
		getLikes();


	}
	
	@Override
	public void onClick(View v) {
		if(v==back){
			finish();
		}
		
	}
	public void getLikes(){
		// usId is appended as-is, with no URL encoding.
		String url=Constants.SERVER_URL+"action=getlikelist&usId="+usId;
		new post_async(LikelistActivity.this,"").execute(url);
		
	}
	public void postComments(){
		String comm=addcommentedittext.getText().toString();
		if(comm.contains("\n")){
			comm.replace("\n", " ");
		}
		
		
	}
	/**
	 * Only the first element of the reply is read. A reply that is not a JSON array, or is an
	 * empty array, throws, and the exception is caught and printed below.
	 */
	public void ResponseofPostComment(String response){
		
		try {
			Log.d("System out", "In Response"+response);
			addcommentedittext.setText("");
			JSONArray jarray=new JSONArray(response);
			JSONObject jobj=jarray.getJSONObject(0);
			if(jobj.has("scId")){
				getLikes();
			}else{
				Toast.makeText(LikelistActivity.this, ""+jobj.getString("status"), 3000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void responseofgetlike(String response){
		// Cleared before parsing. A reply that fails part-way leaves only the rows added before
		// the failing element.
		likeList.clear();
		try {
			JSONArray jarray=new JSONArray(response);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobj=jarray.getJSONObject(i);
				map=new HashMap<String, String>();
				// getString throws when a key is absent, which stops the loop and skips the
				// adapter update.
				map.put("lsId", jobj.getString("lsId"));
				map.put("lsUmId", jobj.getString("lsUmId"));
				map.put("umFirstName", jobj.getString("umFirstName"));
				map.put("umProfilePic", jobj.getString("umProfilePic"));
				map.put("mintuesago", jobj.getString("mintuesago"));
				likeList.add(map);
				Log.d("System out", "In loop");
			}
			// An empty result keeps whatever adapter the list already had.
			if(likeList.size()>0){
				Log.d("System out", "In if");
				NewestAdapter adapter=new NewestAdapter(this, likeList);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				Log.d("System out", "In else");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	@SuppressLint("ViewHolder")
	private class NewestAdapter extends BaseAdapter {

		private final Context context;
		String text1;
		ArrayList<HashMap<String, String>> myData;

		public NewestAdapter(Context context,
				ArrayList<HashMap<String, String>> myData) {
			this.context = context;
			this.myData = myData;
			Log.d("System out", "In Constructor"+myData.size());
		}

		@Override
		public int getCount() {
			return myData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, and getItemId returns 0; getView reads myData by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call instead of reusing convertView.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(
					R.layout.likelist_adapter, null);
			Log.d("System out", "In get view");
			TextView name = (TextView) rowView.findViewById(R.id.name);
			TextView minutes = (TextView) rowView.findViewById(R.id.time);
			ImageView profile_pic=(ImageView)rowView.findViewById(R.id.img);
			name.setText(myData.get(position).get("umFirstName"));
			// A value that is not numeric throws NumberFormatException here, and nothing in this
			// method catches it.
			int mins=Integer.parseInt(myData.get(position).get("mintuesago"));
			String timer;
			// Integer division truncates the result: 45 gives "45 minutes ago", 150 gives 150/60 =
			// "2 hours ago", and 3000 gives 3000/60/24 = "2 days ago".
			if(mins<60){
				timer=mins+" minutes ago";
			}else if(mins>=60 && mins<1440){
				mins=mins/60;
				timer=mins+" hours ago";
			}else {
				mins=mins/60/24;
				timer=mins +" days ago";
			}
			minutes.setText(timer);
			// Built from the image base URL, the liker's lsUmId, "/profilepic/", the picture file
			// name and a width and height of 120 by 130.
			String profileurl=Constants.SERVER_IMAGE_URL+myData.get(position).get("lsUmId")+"/profilepic/"+myData.get(position).get("umProfilePic")+"&w=120&h=130";
			Log.d("System out", "profile url"+profileurl);
			imageLoader.displayImage(profileurl, profile_pic, options);
			
			rowView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent(LikelistActivity.this, ProfileNewActivity.class);
					// position is captured per row, so a tap opens the profile of the user shown
					// on that row.
					i.putExtra("id", myData.get(position).get("lsUmId"));
					startActivity(i);
				}
			});
			
		
			return rowView;
		}
	}

	/**
	 * Must run after setContentView so that the views exist. It also hides the right-hand header
	 * action.
	 */
	void init() {
		back=(TextView)findViewById(R.id.back);
		done=(TextView)findViewById(R.id.right_tv);
		list=(ListView)findViewById(R.id.commentlist);
		title=(TextView)findViewById(R.id.header_text);
		title.setText("Likes");
		back.setOnClickListener(this);
		done.setVisibility(View.INVISIBLE);

	}
	
	
	
}
