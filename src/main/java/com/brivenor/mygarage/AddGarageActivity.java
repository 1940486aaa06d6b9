/*
 * Collects a vehicle's year, make, model, engine, modification and wish list, plus up to four
 * pictures in a two-by-two grid, and saves it as a new vehicle or as an edit of the one passed in.
 * A picked picture lands in a slot through onResume or the crop result, which append its bitmap to
 * arraybm, its name to imagearrayname and its slot number to changearr. Done starts one upload
 * task per picture, and update() posts the vehicle fields only after every task has reported
 * success. Each reply handler then creates or edits one image record and triggers the next by
 * index (addIndex or editIndex) until the list is exhausted, ending in MyGarageActivity. The slot
 * number no, the picture lists and these indexes are activity state shared by all of these steps.
 */
package com.brivenor.mygarage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.data.MyGarage;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.GoogleAnalyticsApp;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AddGarageActivity extends Activity implements OnClickListener{
	TextView back,done;
	TextView header;
	/**
	 * The four picture slots, numbered 1 to 4 in this order: upper_left, upper_right, lower_left,
	 * lower_right; that number is what no and changearr hold.
	 */
	ImageView upper_left,upper_right,lower_left,lower_right;
	MyGarage mygarage;
	EditText year,make,model,engin,modification,wish_list;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera, gallery and
	 * crop results apart by them.
	 */
	private static int TAKE_PICTURE  = 1;
	private static int SELECT_PICTURE = 0;
	private static int PIC_CROP = 2;
	/**
	 * Year labels for the context menu, rebuilt each time the menu opens; a menu item's id is its
	 * index in this list.
	 */
	ArrayList<String> number;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * from comes from the launching intent: "add" creates a vehicle, any other value edits the one
	 * passed as "garage", and "editpro" also makes a successful edit with no new pictures simply
	 * close the screen.
	 */
	String selectedImagePath,Action,imagenmstr,from;
	String path ="";
	int CurrentYear;
	View viewSelected;
	Calendar c;
	
	/**
	 * imgName holds the name of the picture in progress; onResume and the crop branch copy it into
	 * imagearrayname.
	 */
	String imgName ="";
	String imgStore ="";
	String nameOFimageName ="";
	long timeForImgname;
	String ResponseString,Status;
	/**
	 * no is the slot, as "1" to "4", last tapped in onClick; it is set before the picker starts
	 * and read when the picture comes back.
	 */
	String vhid,no,umid;
	private String firstimagename;
	/**
	 * imagearrayname and arraybm are parallel: entry m of each is the name and bitmap of the m-th
	 * picture picked, and Done uploads them as pairs by index.
	 */
	ArrayList<String> imagearrayname = new ArrayList<String>();
	ArrayList<Bitmap> arraybm = new ArrayList<Bitmap>();
	private SharedPreferences.Editor editor;
	private SharedPreferences preferance;
	/**
	 * Counts the upload tasks that have finished in the current Done; it is reset to zero after a
	 * failed round.
	 */
	int imagecounter = 0;
	// set when a picture of the current Done did not reach the service
	boolean uploadfailed = false;
	ProgressBar progressbar;
	Dialog dialog;
	/**
	 * Stored picture names of the vehicle being edited, split on commas; set only when a garage
	 * was passed in, and editimage compares slot numbers with its length.
	 */
	String[] image;
	/**
	 * changearr lists picked slot numbers comma-separated in pick order; newimage is that list
	 * split, filled only after a successful edit reply.
	 */
	String changearr = "",newimage[];
	/**
	 * addIndex walks imagearrayname while image records are created for an added vehicle;
	 * editIndex does the same for an edited one.
	 */
	int addIndex=0,editIndex;
	/**
	 * Picked names, each followed by "$", e.g. "a.jpg$b.jpg$" after two picks.
	 */
	StringBuilder imageList = new StringBuilder();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addgarage);
		Intent i = getIntent();
		mygarage=(MyGarage) i.getSerializableExtra("garage");
		// getExtras() must not be null here: the launching intent has to carry "from".
		from = i.getExtras().getString("from");
		init();
		Tracker t = ((GoogleAnalyticsApp) getApplicationContext()).getTracker(
				GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName("Add Vehicle");

		t.send(new HitBuilders.AppViewBuilder().build());
		c = Calendar.getInstance();
		// CurrentYear sets the top of the year menu built in onCreateContextMenu.
		CurrentYear = c.get(Calendar.YEAR);
		preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		editor = preferance.edit();
		Action = preferance.getString("Action", "");

		back.setOnClickListener(this);
		upper_left.setOnClickListener(this);
		upper_right.setOnClickListener(this);
		lower_left.setOnClickListener(this);
		lower_right.setOnClickListener(this);
		year.setOnClickListener(this);
		done.setOnClickListener(this);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));


		// A slot with an empty URI shows the launcher icon; loaded pictures are cached both in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisc(true).build();

		ImageLoader.getInstance().init(config);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		//Report the activity start to Analytics
	 GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
	 super.onStop();
	 //Stop the analytics tracking
	 GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	private void init() {


		back = (TextView)findViewById(R.id.back);
		header = (TextView)findViewById(R.id.header_text);
		header.setText("Vehicle");
		done = (TextView)findViewById(R.id.right_tv);
		done.setVisibility(View.VISIBLE);

		upper_left=(ImageView)findViewById(R.id.upper_left);
		upper_right=(ImageView)findViewById(R.id.upper_right);
		lower_left=(ImageView)findViewById(R.id.lower_left);
		lower_right=(ImageView)findViewById(R.id.lower_right);

		year=(EditText)findViewById(R.id.year);
		make=(EditText)findViewById(R.id.make);
		model=(EditText)findViewById(R.id.model);
		engin=(EditText)findViewById(R.id.engin);
		modification=(EditText)findViewById(R.id.modification);
		wish_list=(EditText)findViewById(R.id.wish_list);

		number = new ArrayList<String>();

		if (mygarage != null) {
			year.setText(mygarage.getVhYear());
			make.setText(mygarage.getVhMake());
			model.setText(mygarage.getVhModel());
			engin.setText(mygarage.getVhEngine());
			modification.setText(mygarage.getVhModification());
			wish_list.setText(mygarage.getVhWishList());

			// Stored names come as one comma-separated string, and their count decides how many
			// slots get a server picture, in slot order. An empty string still splits into one
			// empty name, and more than four names fill no slot.
			image = mygarage.getGrImage().split(",");
			Log.d("System out", "image name"+mygarage.getGrImage()+"  image lenth "+image.length);
			if(image.length == 1){
				// Each URL is SERVER_IMAGE_URL, the owner's umId, "/Vehicle/", the trimmed name
				// and "&w=400"; for umId 7 and " b.jpg" that gives SERVER_IMAGE_URL +
				// "7/Vehicle/b.jpg&w=400".
				String url = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[0].trim() + "&w=400";
				Log.d("System out","in 1"+url);
				imageLoader.displayImage(url, upper_left, options);
				upper_left.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
			}else if(image.length == 2){
				String url = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[0].trim() + "&w=400";
				imageLoader.displayImage(url, upper_left, options);
				Log.d("System out","in 2");
				Log.d("System out","in image 1"+url);
				upper_left.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));

				String url1 = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[1].trim() + "&w=400";
				Log.d("System out","in image 2"+url1);
				imageLoader.displayImage(url1, upper_right, options);
				upper_right.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
			}else if(image.length == 3){
				String url = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[0].trim() + "&w=400";
				imageLoader.displayImage(url, upper_left, options);
				upper_left.setImageDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				Log.d("System out","in 3  ma 1");
				String url1 = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[1].trim() + "&w=400";
				Log.d("System out","in 3  ma 2"+image[1]);
				imageLoader.displayImage(url1, upper_right, options);
				upper_right.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				String url2 = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[2].trim() + "&w=400";
				Log.d("System out","in 3  ma 3"+image[2].trim());
				imageLoader.displayImage(url2, lower_left, options);
				lower_left.setImageDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
			}else if(image.length == 4){
				String url = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[0].trim() + "&w=400";
				imageLoader.displayImage(url, upper_left, options);
				upper_left.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));

				String url1 = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[1].trim() + "&w=400";
				imageLoader.displayImage(url1, upper_right, options);
				upper_right.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				String url2 = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[2].trim() + "&w=400";
				imageLoader.displayImage(url2, lower_left, options);
				lower_left.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				String url3 = Constants.SERVER_IMAGE_URL+ mygarage.getVhUmId()+ "/Vehicle/"
						+ image[3].trim() + "&w=400";
				imageLoader.displayImage(url3, lower_right, options);
				lower_right.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				
			}
		} 
	}

	@Override
	protected void onResume() {
		Log.d("System out","in on resume");
		super.onResume();
		// A non-empty Constants.selectedImagePath means a picture is waiting in Constants.bm for
		// the slot chosen in onClick. An empty path means nothing new was picked.
		if(Constants.selectedImagePath.equalsIgnoreCase("")){
			Log.d("System out","in on resume in if");
		}else{
			arraybm.add(Constants.bm);
			// The picture is taken once: a later resume, or the next start, must not add it again.
			Constants.selectedImagePath = "";
			// The stored name is built from two clock reads: if both read 5000 ms, imgStore is
			// "img_5000.jpg" and imgName becomes "5000_img_5000.jpg".
			timeForImgname = System.currentTimeMillis();
			imgName = "img_"+timeForImgname+".jpg";
			imgStore=imgName;
			timeForImgname = System.currentTimeMillis();
			imgName = timeForImgname+"_"+imgName;
			Log.d("System out","in on resume in else"+imgName);
			// Each of the four slot blocks shows the picture and appends no to changearr and the
			// name to imagearrayname together, keeping both aligned with arraybm. Only slot 1 also
			// sets firstimagename, which add mode sends as umStatusPhoto.
			if(no.equalsIgnoreCase("1")){
				upper_left.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				upper_left.setImageBitmap(Constants.bm);
				if(changearr.equalsIgnoreCase("")){
					// changearr records slot numbers in pick order, e.g. "1,3" after picking
					// upper_left then lower_left; editimage reads it back.
					changearr = no;
					imagearrayname.add(imgName);
				}else{
					changearr = changearr+","+no;
					imagearrayname.add(imgName);
				}
				

				firstimagename = imgName;
				imageList.append(imgName+"$");
			}
			if(no.equalsIgnoreCase("2")){
				upper_right.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				upper_right.setImageBitmap(Constants.bm);
				if(changearr.equalsIgnoreCase("")){
					changearr = no;
					imagearrayname.add(imgName);
				}else{
					changearr = changearr+","+no;
					imagearrayname.add(imgName);
				}
				imageList.append(imgName+"$");
				

			}
			if(no.equalsIgnoreCase("3")){
				lower_left.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				lower_left.setImageBitmap(Constants.bm);
				if(changearr.equalsIgnoreCase("")){
					changearr = no;
					imagearrayname.add(imgName);
				}else{
					changearr = changearr+","+no;
					imagearrayname.add(imgName);
				}
				imageList.append(imgName+"$");
				

			}if(no.equalsIgnoreCase("4")){
				lower_right.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.blackwallpapers));
				lower_right.setImageBitmap(Constants.bm);
				if(changearr.equalsIgnoreCase("")){
					changearr = no;
					imagearrayname.add(imgName);
				}else{
					changearr = changearr+","+no;
					imagearrayname.add(imgName);
				}
				imageList.append(imgName+"$");
				
			}
			
		}

	}

	@Override
	public void onClick(View v) {
		if(v ==back){
			// Clearing the shared path drops any picture not yet taken up, so a later start of
			// this screen won't place it in a slot.
			Constants.selectedImagePath = "";
			finish();
		}
		if(v == upper_left){
			// The picker runs in MainActivity; no is recorded here and read back in onResume when
			// this screen returns.
			Intent intent = new Intent(AddGarageActivity.this,MainActivity.class);
			startActivity(intent);
			no="1";
		}
		if(v == upper_right){
			Intent intent = new Intent(AddGarageActivity.this,MainActivity.class);
			startActivity(intent);
			no="2";

		}
		if(v== lower_left){

			Intent intent = new Intent(AddGarageActivity.this,MainActivity.class);
			startActivity(intent);
			no="3";
		}
		if(v ==lower_right){

			Intent intent = new Intent(AddGarageActivity.this,MainActivity.class);
			startActivity(intent);
			no="4";
		}
		if(v == done){
			Log.d("System out","image array lengh"+imagearrayname.size());
			// Add mode needs at least one picture, and update() then runs from the last upload
			// task to finish; edit mode with no new pictures saves the fields at once.
			if(from.equalsIgnoreCase("add")){
				if(imagearrayname.size()>0){
					for(int m=0;m<imagearrayname.size();m++){
						Log.d("System out","Image name "+imagearrayname.get(m));
						// One task per picture, each uploading its own bitmap under its own name.
						new RetrieveFeedTask(arraybm.get(m),imagearrayname.get(m)).execute("");
					}
				}else{
					Toast.makeText(AddGarageActivity.this, "Please select atleast one image", 3000).show();
				}

			}else{
				if(imagearrayname.size()>0){
					for(int m=0;m<imagearrayname.size();m++){
						Log.d("System out","Image name "+imagearrayname.get(m));
						new RetrieveFeedTask(arraybm.get(m),imagearrayname.get(m)).execute("");
					}
				}else{
					update();
				}

			}


		}
		if(v == year){
			// The year field opens a context menu of years instead of taking typed input.
			viewSelected = v;
			registerForContextMenu(viewSelected);
			viewSelected.showContextMenu();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references to the bitmaps held for upload.
		if(arraybm != null){
			arraybm.clear();
		}

	}



	private void update() {
		if (IsNetworkConnection.checkNetworkConnection(AddGarageActivity.this)) {
			if(from.equalsIgnoreCase("add")){
				// Add mode takes the owner's umId from preferences, while edit mode uses the
				// vehicle's own vhUmId and adds its vhId.
				String json=toJsonArray("action","addVehicle","vhEngine",engin.getText().toString(),"vhMake",make.getText().toString(),"vhModel",model.getText().toString(),"vhModification",modification.getText().toString(),"vhUmId",preferance.getString("umId",""),"vhWishList",wish_list.getText().toString(),"vhYear",year.getText().toString(),"umStatusPhoto",firstimagename);
				editor.remove("Action");
				editor.commit();
				String url = Constants.SERVER_URL + "action=addVehicle&json="+json;
				Log.d("System out", "speedway url" + url);
				new post_async(AddGarageActivity.this, "addGarage").execute(Constants.SERVER_URL + "action=addVehicle",json);

			}else{


				String json=toJsonArray("action","editVehicle","vhEngine",engin.getText().toString(),"vhMake",make.getText().toString(),"vhModel",model.getText().toString(),"vhModification",modification.getText().toString(),"vhUmId",String.valueOf(mygarage.getVhUmId()),"vhWishList",wish_list.getText().toString(),"vhYear",year.getText().toString(),"vhId",String.valueOf(mygarage.getVhId()));
				new post_async(AddGarageActivity.this, "EditVehicle").execute(Constants.SERVER_URL + "action=editVehicle&vhId="+mygarage.getVhId(),json);

			}
		}else{
			// Without a connection nothing is posted and the screen stays open.
			Toast.makeText(AddGarageActivity.this, "No network", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a one-object JSON array from alternating keys and values: ("a","1","b","2") gives
	 * [{"a":"1","b":"2"}]. A trailing key with no value is dropped by the k + 1 < length test, a
	 * null value is stored as the text "null" through String.valueOf, a repeated key keeps its
	 * last value, and put's checked JSONException is rethrown unchecked.
	 */
	private static String toJsonArray(String... pairs) {
		JSONObject obj = new JSONObject();
		try {
			for (int k = 0; k + 1 < pairs.length; k += 2) {
				obj.put(pairs[k], String.valueOf(pairs[k + 1]));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return new JSONArray().put(obj).toString();
	}


	/**
	 * Handles the editVehicle reply: the first object's status must contain the lowercase word
	 * "successfully". Any other status, or a reply that is not a JSON array, does nothing and
	 * leaves the screen open.
	 */
	public void responseOfEditgarage(String str){
		Log.d("System out",""+str);
		try{
			JSONArray jarray = new JSONArray(str);
			JSONObject jobj = jarray.getJSONObject(0);
			if(jobj.getString("status").contains("successfully")){
				if(imagearrayname.size()>0){
					Log.d("System out","in if condition"+changearr.length());
					// For example changearr "1,4" splits into ["1","4"], one entry per name in
					// imagearrayname, and the chain starts at index 0.
					newimage = changearr.split(",");
					Log.d("System out","in if in split"+newimage[0]);
					editIndex=0;
					editimage();
				}else{
					if(from.equalsIgnoreCase("editpro")){
						finish();
					}else{
						Intent i = new Intent(AddGarageActivity.this,MyGarageActivity.class);
						startActivity(i);
					}
				}

			}
		}catch(Exception e){
		}

	}

	/**
	 * Walks newimage (slot numbers in pick order) with editIndex as the shared index into newimage
	 * and imagearrayname; the two stay aligned because every pick appends to both together. A slot
	 * number above image.length had no stored picture, so it becomes a new record; otherwise the
	 * record at that position is replaced. With two stored images and changearr "1,4", slot 1
	 * edits ids[0] and slot 4 is added.
	 */
	public void editimage(){
		Log.d("System out","imge lenght"+image.length+"new image"+newimage[editIndex]);
		if(image.length < Integer.parseInt(newimage[editIndex])){
			Log.d("System out","in if");
			editaddimage();
			// editIndex moves on only after editaddimage has posted, so the name it sends is still
			// the current one.
			editIndex++;
		}else{
			for(int a=0;a<image.length;a++){
				Log.d("System out","in for"+newimage[editIndex]+"  "+(a+1));
				if(newimage[editIndex].equals(String.valueOf(a+1))){
					// Record ids come from getGrId split on commas, in the same order as the names
					// in image, so ids[a] is the record shown in slot a+1.
					String[] ids = mygarage.getGrId().split(",");
					String json = toJsonArray("grUmId",String.valueOf(mygarage.getVhUmId()),"grImageName",imagearrayname.get(editIndex),"grVmId",String.valueOf(mygarage.getVhId()));
					// Advancing before the post lets responseOfEditvehcle compare editIndex with
					// newimage.length once the reply arrives.
					editIndex = editIndex+1;
					// The grId travels in the URL, and the JSON goes in the query string rather
					// than as a second argument.
					String url = Constants.SERVER_URL + "action=editMyGarriage&grId="+ids[a].trim()+"&json="+json;
					new post_async(AddGarageActivity.this, "EditVehImage").execute(url);
					break;
				}
			
			}
		}
	}
	
	/**
	 * Handles each image-record reply of the edit chain; a status containing "true" either ends at
	 * MyGarageActivity or sends the next slot, while any other reply stops the chain.
	 */
	public void responseOfEditvehcle(String str){
	try{
	Log.d("System out","in try");
	JSONArray jarray = new JSONArray(str);
	Log.d("System out","in array");



	JSONObject jobj = jarray.getJSONObject(0);
	Log.d("System out","in object");

	if(jobj.getString("status").contains("true")){

	Log.d("System out","in if"+newimage.length+" editIndex value"+editIndex);

	// editIndex equals newimage.length once every changed slot has been sent.
	if(newimage.length == editIndex){
		Intent i = new Intent(AddGarageActivity.this,MyGarageActivity.class);
		startActivity(i);
	}else{
		editimage();
	}

	}

	}catch(Exception e){

	}
	}


	/**
	 * The new vehicle's vhId is required before any image record can point at it. The image chain
	 * starts at addIndex, which is zero at that point.
	 */
	public void responseOfaddgarage(String str){
		Log.d("System out",""+str);
		try{
			Log.d("System out","in try");
			JSONArray jarray = new JSONArray(str);
			Log.d("System out","in array");
			JSONObject jobj = jarray.getJSONObject(0);
			Log.d("System out","in object");
			// Both a status containing "true" and a vhId key are needed; without either, no image
			// record is sent.
			if(jobj.getString("status").contains("true") && jobj.has("vhId")){
				Log.d("System out","in if");
				// vhId is read as an int and kept as text for the grVmId field and the URL.
				vhid = String.valueOf(jobj.getInt("vhId"));
				Log.d("System out","in value"+vhid);
				
					addimage();
				
			}

		}catch(Exception e){
		}

	}
	/**
	 * Creates a record for a picture placed in a slot that had no stored image, under the edited
	 * vehicle's vhId; it reads editIndex but leaves advancing it to editimage.
	 */
	public void editaddimage(){
		Log.d("System out","in loop");
		String json = toJsonArray("grUmId",preferance.getString("umId",""),"grImageName",imagearrayname.get(editIndex).trim(),"grVmId",String.valueOf(mygarage.getVhId()));
		String url = Constants.SERVER_URL + "action=addMyGarriage"+json;
		Log.d("System out","add vehicle url"+url);
		new post_async(AddGarageActivity.this, "EditVehImage").execute(Constants.SERVER_URL + "action=addMyGarriage&vhId="+mygarage.getVhId(),json);
	}
	/**
	 * Sends the record for imagearrayname[addIndex] under the new vhid, with the owner's umId from
	 * preferences.
	 */
	public void addimage(){
		Log.d("System out","in loop");
		String json = toJsonArray("grUmId",preferance.getString("umId",""),"grImageName",imagearrayname.get(addIndex),"grVmId",vhid);
		String url = Constants.SERVER_URL + "action=addMyGarriage"+json;
		Log.d("System out","add vehicle url"+url);
		// addIndex is advanced before the request, so responseofImageSet compares the list size with
		// addIndex to know when the last record is done.
		addIndex = addIndex+1;
		new post_async(AddGarageActivity.this, "addVehImage").execute(Constants.SERVER_URL + "action=addMyGarriage&vhId="+vhid,json);

	}

	/**
	 * Accepts a status containing "true" or "Successfully", case as written. With three pictures,
	 * addIndex reaches 3 after the third post, and that reply opens MyGarageActivity.
	 */
	public void responseofImageSet(String str){
		Log.d("System out",""+str);
		try{
			JSONArray jarray = new JSONArray(str);


			JSONObject jobj = jarray.getJSONObject(0);

			if(jobj.getString("status").contains("true") || jobj.getString("status").contains("Successfully")){

				if(imagearrayname.size() == addIndex){
					Intent i = new Intent(AddGarageActivity.this,MyGarageActivity.class);
					startActivity(i);
				}else{
					addimage();
				}
			}
		}catch(Exception e){
		}

	}


	/**
	 * Offers gallery or camera in a title-less dialog with a transparent window; each button
	 * dismisses it before starting its picker, and the close icon only dismisses it.
	 */
	public void dialog() {
		final Dialog dialog = new Dialog(AddGarageActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery);
		final Button gal = (Button) dialog.findViewById(R.id.gal);
		final Button camera = (Button) dialog.findViewById(R.id.camera);
		ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		gal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				// The choice comes back to onActivityResult under SELECT_PICTURE.
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

			}
		});
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dispatchTakePictureIntent(TAKE_PICTURE);

			}
		});
		dialog.show();
	}

	/**
	 * The camera writes its full-size picture to f, a file named img_<millis>.jpg in external
	 * storage, and the TAKE_PICTURE branch later reads f rather than the returned intent.
	 */
	private void dispatchTakePictureIntent(int actionCode) {

		timeForImgname = System.currentTimeMillis();
		imgName = "img_"+timeForImgname+".jpg";
		imgStore=imgName;

		f = new File(Environment.getExternalStorageDirectory(), imgName);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}
	File f;

	/**
	 * Resolves a URI to a file path through the MediaStore DATA column; when the query gives no
	 * cursor, the URI's own path is used, and a null URI gives null.
	 */
	public String getPath(Uri uri) {
		String selectedImagePath = null;

		if (uri != null) {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if(cursor !=null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				selectedImagePath = cursor.getString(column_index);
			}else{
				selectedImagePath = uri.getPath();
			}
		}

		return selectedImagePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("System out","result code"+resultCode+"    "+requestCode);
        // Cancelled or failed results are ignored, leaving the slots and lists unchanged.
        if (resultCode==RESULT_OK) {
        	Log.d("System out","result code"+resultCode+"    "+requestCode);
            if (requestCode==TAKE_PICTURE) {
            	Log.d("System out","result code"+resultCode+"    "+data);
            	Log.d("System out","result code in data not null"+resultCode+"    "+requestCode);
                // data is not read here: the picture is in f, where the camera wrote it.
                Uri pictureUri = Uri.fromFile(f); //get the captured image uri
                selectedImagePath = getPath(pictureUri); //get the captured image file path
                // imgName becomes the last path segment, e.g. "/x/img_5000.jpg" gives
                // "img_5000.jpg", and the crop result later files the picture under that name.
                imgName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/")+1,selectedImagePath.length());
                f = new File(selectedImagePath);
            	performCrop(Uri.fromFile(f));

            }else if (requestCode==SELECT_PICTURE) {
            	
            	
            	Uri selectedImageUri = data.getData();
            	Log.d("System out","image path"+selectedImageUri.toString());
            	selectedImagePath = getPath(selectedImageUri);
            	Log.d("System out","image path"+selectedImagePath);
            	imgName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/")+1,selectedImagePath.length());
            	Uri selectedImage = data.getData();
            	 getContentResolver().notifyChange(selectedImage, null);
            	f = new File(selectedImagePath);
            	performCrop(Uri.fromFile(f));

            }else if (requestCode==PIC_CROP) {
            	if(data !=null){
                    // Because performCrop sets return-data, the cropped bitmap arrives in the
                    // "data" extra.
                    Bitmap photo = data.getExtras().getParcelable("data");
                    firstimagename = imgName;
                    // The bitmap is appended before the slot checks, so arraybm stays paired with
                    // imagearrayname only when no is 1 to 4.
                    arraybm.add(photo);
                    Log.d("System out","after bitmap"+resultCode+"    "+requestCode);
                    Drawable croppedDrawable = new BitmapDrawable(getResources(), photo);
                   
        			// Unlike onResume, the name stored here is the picked file's own name, with no
        			// clock prefix.
        			if(no.equalsIgnoreCase("1")){
        				upper_left.setBackgroundDrawable(getResources().getDrawable(
        						R.drawable.blackwallpapers));
        				upper_left.setImageDrawable(croppedDrawable);
        				if(changearr.equalsIgnoreCase("")){
        					changearr = no;
        					imagearrayname.add(imgName);
        				}else{
        					changearr = changearr+","+no;
        					imagearrayname.add(imgName);
        				}
        				

        				firstimagename = imgName;
        				imageList.append(imgName+"$");
        			}
        			if(no.equalsIgnoreCase("2")){
        				upper_right.setBackgroundDrawable(getResources().getDrawable(
        						R.drawable.blackwallpapers));
        				upper_right.setImageDrawable(croppedDrawable);
        				if(changearr.equalsIgnoreCase("")){
        					changearr = no;
        					imagearrayname.add(imgName);
        				}else{
        					changearr = changearr+","+no;
        					imagearrayname.add(imgName);
        				}
        				imageList.append(imgName+"$");
        				

        			}
        			if(no.equalsIgnoreCase("3")){
        				lower_left.setBackgroundDrawable(getResources().getDrawable(
        						R.drawable.blackwallpapers));
        				lower_left.setImageDrawable(croppedDrawable);
        				if(changearr.equalsIgnoreCase("")){
        					changearr = no;
        					imagearrayname.add(imgName);
        				}else{
        					changearr = changearr+","+no;
        					imagearrayname.add(imgName);
        				}
        				imageList.append(imgName+"$");
        				

        			}if(no.equalsIgnoreCase("4")){
        				lower_right.setBackgroundDrawable(getResources().getDrawable(
        						R.drawable.blackwallpapers));
        				lower_right.setImageDrawable(croppedDrawable);
        				if(changearr.equalsIgnoreCase("")){
        					changearr = no;
        					imagearrayname.add(imgName);
        				}else{
        					changearr = changearr+","+no;
        					imagearrayname.add(imgName);
        				}
        				imageList.append(imgName+"$");
        				
        			}


            	}
            }


           

        }
	}

	/**
	 * Uploads one bitmap as a multipart POST to json.php and hands the reply's Status, or null on
	 * any error, to onPostExecute.
	 */
	class RetrieveFeedTask extends AsyncTask<String, String, String> {
		private Exception exception;
		Bitmap bm;
		String imname;
		Dialog dialog;
		public RetrieveFeedTask(Bitmap bm, String imagename) {
			this.bm = bm;
			imname = imagename;
		}

		protected void onPreExecute() {

			// Each task shows, and later dismisses, its own progress dialog.
			dialog = new Dialog(AddGarageActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
			progressbar = new ProgressBar(AddGarageActivity.this);
			progressbar.setBackgroundResource(R.drawable.progress_background);

			dialog.addContentView(progressbar, new ViewGroup.LayoutParams(40, 40));

			Window window = dialog.getWindow();

			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

			window.setGravity(Gravity.CENTER);
			dialog.show();
		}

		protected String doInBackground(String... urls) {
			try {

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Log.i("System out", "bitmap" + bm);
				// PNG is lossless, so the quality argument 75 does not change the bytes.
				bm.compress(Bitmap.CompressFormat.PNG, 75, bos);
				Log.i("System out", "on data array");
				byte[] data = bos.toByteArray();
				Log.i("System out", "on under data array");
				HttpClient httpClient = new DefaultHttpClient();
				Log.i("System out", "on upper post");
				HttpPost postRequest = new HttpPost(Constants.SERVER_URL+"json.php?");
				Log.i("System out", "on underpost");

				Log.i("System out", "in image name" + imname);
				// Spaces are stripped from the name before it becomes the part's file name.
				if (imname.contains(" ")) {
					imname = imname.replace(" ", "");
					Log.i("System out", "after replace" + imname);
				}
				ByteArrayBody bab = new ByteArrayBody(data, imname);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				Log.i("System out", "on addpart");
				// The parts name the action, the owner folder from umId and the "Vehicle"
				// subfolder, the same umId and Vehicle pair that init() builds image URLs from.
				reqEntity.addPart("action", new StringBody("imageUpload"));
				reqEntity.addPart("imagePath", new StringBody(preferance.getString("umId","")));
				reqEntity.addPart("imageField", bab);
				reqEntity.addPart("subimagePath", new StringBody("Vehicle"));
				Log.i("System out", "under add part");
				postRequest.setEntity(reqEntity);
				Log.i("System out", "under postrequest");
				HttpResponse response = httpClient.execute(postRequest);
				Log.i("System out", "underhttp response");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				Log.i("System out", "under reader" + reader.toString());
				String sResponse;
				StringBuilder s = new StringBuilder();

				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
					Log.i("System out", "under reader1" + s.toString());
				}
				// The reply must be a JSON array whose first object has a "Status" key with a
				// capital S; anything else lands in the catch and yields null.
				JSONArray jarray = new JSONArray(s.toString());
				JSONObject jobJ = jarray.getJSONObject(0);
				Status = jobJ.getString("Status");

				ResponseString = s.toString();
				System.out.println("Response: " + s);
				return Status;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs whether or not the upload succeeded; result is the reply's Status, or null when the
		 * upload failed. update() starts only when every task has reported, that is when
		 * imagecounter reaches arraybm.size(), and every picture is on the service. Otherwise the
		 * vehicle is not saved and the next Done uploads the pictures again.
		 */
		protected void onPostExecute(String result) {
			imagecounter = imagecounter + 1;
			dialog.dismiss();
			if (!"true".equalsIgnoreCase(result)) {
				uploadfailed = true;
			}
			if (imagecounter == arraybm.size()) {
				if (uploadfailed) {
					Toast.makeText(AddGarageActivity.this, "Photo not Uploaded", 3000).show();
					// Resetting both counters lets the next Done start a fresh round covering
					// every picture picked so far.
					imagecounter = 0;
					uploadfailed = false;
				} else {
					AddGarageActivity.this.update();
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Select Year");
		number.clear();
		// Years run from five past the current year down to 1908, so the menu has CurrentYear -
		// 1902 entries, and item id i shows number.get(i).
		for(int i = CurrentYear+5; i >=1908 ; --i){
			number.add(""+i);
		}
		for(int i = 0 ; i < number.size(); i++){
			menu.add(0, i, 0, number.get(i));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.d("my log", "item id  :"+item.getGroupId());
		// Only group 0 items are years; the item id indexes number, which still holds the list
		// built when the menu opened.
		if(item.getGroupId() == 0)
			year.setText(number.get(item.getItemId()));
		return true;

	}
	/**
	 * Asks the device's crop activity for a 200 by 150 bitmap returned inside the result intent,
	 * which onActivityResult takes under PIC_CROP.
	 */
	private void performCrop(Uri picUri) {
		try {
			//call the standard crop action intent (the user device may not support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP"); 
			//indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");
			//set crop properties
			cropIntent.putExtra("crop", "true");
			//indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 0);
			cropIntent.putExtra("aspectY", 0);
			//indicate output X and Y
			cropIntent.putExtra("outputX", 200);
			cropIntent.putExtra("outputY", 150);
			//retrieve data on return
			cropIntent.putExtra("return-data", true);
			//start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, PIC_CROP);
		}
		//devices that do not support the crop action are ignored
		catch(ActivityNotFoundException anfe){
		}
	}

}
