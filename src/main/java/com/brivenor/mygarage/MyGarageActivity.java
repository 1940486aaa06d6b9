/*
 * Lists the vehicles the server returns for the stored umId as rows of images, rotates a gallery
 * of banner adverts, and keeps a notification count badge in step with preferences. onCreate reads
 * the purchase flag and then calls init, which wires the views, starts a ten-second banner
 * rotation and requests the garage list. The reply is parsed into garageData and imageData, and
 * setImages builds the rows from them. Tapping a vehicle opens AddGarageActivity for editing, a
 * long press by the owner asks to delete it, and a delete reply clears everything and requests the
 * list again. An advert tap pauses the rotation and logs the tap; the log reply resumes the
 * rotation and opens the advert URL.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.data.MyGarage;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.GoogleAnalyticsApp;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.JSONHandler;
import com.brivenor.mygarage.util.SlideHolder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGarageActivity extends Activity implements View.OnClickListener {
	/**
	 * Both fields open the same Constants.PREF file. preferance backs the editor and the owner
	 * check on long press; preferences supplies the badge count and the umId sent in requests.
	 */
	private SharedPreferences preferences,preferance;
	private SharedPreferences.Editor editor;



	/**
	 * A shared singleton; onCreate calls init on it with the default configuration.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private LinearLayout linearLayout;
	/**
	 * Both lists hold the same parsed entries in the same order, and setImages reads imageData by
	 * index.
	 */
	private ArrayList<MyGarage> garageData;
	private ArrayList<MyGarage> imageData;
	/**
	 * The runnable reposts itself every 10000 ms until removeCallbacks is called, either in
	 * onDestroy or when an advert is tapped.
	 */
	Handler handler;
	Runnable runnable;
	TextView notcount,headertext;
	Button add_btn,search,list;
	SlideHolder slider;
	/**
	 * Read in onCreate before init runs, because init hides the banner gallery when this is true.
	 */
	boolean purchase;
	int width,height;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mygarage);


		preferance = getSharedPreferences(Constants.PREF, 0);
		editor=preferance.edit();
		// This must come before init(), which checks purchase when it sets up the gallery.
		purchase= preferance.getBoolean("purchase", false);
		// init also assigns preferences, which the badge check below reads, so it has to run
		// first.
		init();
		Tracker t = ((GoogleAnalyticsApp) getApplicationContext()).getTracker(
				GoogleAnalyticsApp.TrackerName.APP_TRACKER);

		t.setScreenName("My Garage");

		t.send(new HitBuilders.AppViewBuilder().build());
		// A stored "0" hides the badge. A missing key returns "", which is not "0", so the badge
		// then shows with empty text.
		if(preferences.getString("newcount", "").equalsIgnoreCase("0")){
			notcount.setVisibility(View.INVISIBLE);

		}else{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferences.getString("newcount", ""));

		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// A missing image URI falls back to the launcher icon, and loaded images are cached both
		// in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisc(true).build();

		// Only these two buttons route to onClick; init hides the search button.
		list.setOnClickListener(this);
		add_btn.setOnClickListener(this);
		


	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with reportActivityStart in onStart.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner rotation reposts itself; it ends with the screen.
		handler.removeCallbacks(runnable);
	}

	private void init() {
		slider = (SlideHolder) findViewById(R.id.drawer_layout);
		 list = (Button) findViewById(R.id.list);
		 search = (Button) findViewById(R.id.search_btn);
		 add_btn = (Button) findViewById(R.id.add_btn);
		 headertext = (TextView) findViewById(R.id.header_text);
		linearLayout=(LinearLayout) findViewById(R.id.linearimages);
		 notcount=(TextView) findViewById(R.id.notcount);
		headertext.setText("My Garage");
		search.setVisibility(View.GONE);
		add_btn.setVisibility(View.VISIBLE);


		// MODE_PRIVATE is the same mode 0 used for preferance, so this reads the same file.
		preferences=getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		// init creates fresh, empty lists. responseofGarageData depends on garageData starting
		// empty.
		garageData=new ArrayList();
		imageData=new ArrayList();

		Log.d("System out", "add image length "+Constants.addarray.size());

		final Gallery gallery1 = (Gallery)  findViewById(R.id.gallery1);

		// This only hides the gallery. The adapter, the rotation and the click handling below are
		// still set up.
		if(purchase){
			gallery1.setVisibility(View.GONE);
		}
		final Banner_adapter adapter = new Banner_adapter(this, Constants.addarray);
		gallery1.setAdapter(adapter);
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {

				// The selection wraps at the end. For example, with 3 banners, position 2 goes to
				// 0 and any other position advances by one.
				if(gallery1.getSelectedItemPosition() == gallery1.getCount() - 1){
					gallery1.setSelection(0);
				}else{
					gallery1.setSelection(gallery1.getSelectedItemPosition() + 1);
				}
				// Reposting from inside run is what keeps the rotation going after the first step.
				handler.postDelayed(this, 10000);

			}
		};
		// The first advance happens 10 s after init.
		handler.postDelayed(runnable, 10000);

		gallery1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

				// Without a network the tap only shows a toast, and the rotation keeps running.
				if(IsNetworkConnection.checkNetworkConnection(MyGarageActivity.this)){
					// Builds a one-element JSON array by string concatenation. It takes the id,
					// URL and title from the tapped banner's entry, adds the stored umId, and
					// sends the header text, which is "My Garage", as the screen name.
					String data="[{" +
							"\"logAdvertId\":\""+Constants.addarray.get(position).get("advertisementId")+"\"," +
							"\"logAdvertType\":\"Small\"," +
							"\"logSource\":\"Android\"," +
							"\"logUmId\":\""+preferences.getString("umId", "")+"\"," +
							"\"logScreen\":\""+headertext.getText().toString()+"\"," +
							"\"logURL\":\""+Constants.addarray.get(position).get("advertHorrURL")+"\"," +
							"\"logAdvertTitle\":\""+Constants.addarray.get(position).get("advertisementTitle")+"\"}]";
					// The rotation pauses while the log request is out;
					// responseofgetadvertisehorlog restarts it.
					handler.removeCallbacks(runnable);
					// The position is saved so the reply opens the same advert that was tapped.
					adpos=position;
					Log.d("System out", "json "+data);
					String url = Constants.SERVER_URL + "action=LogAdverts";
					Constants.load=0;
					post_async postAsync3 = new post_async(
							MyGarageActivity.this, "logAdvertshor");
					postAsync3.execute(url,data);
				}else{
					Toast.makeText(MyGarageActivity.this,
							"No network", Toast.LENGTH_LONG).show();
				}
			}
		});


		// Runs last, so the lists and views already exist before the request starts.
		getGarageData();

	}
	/**
	 * Written by a banner tap and read by responseofgetadvertisehorlog.
	 */
	int adpos=0;
	public void responseofgetadvertisehorlog(String response){
		// post rather than postDelayed runs the runnable at once, so the gallery advances one step
		// immediately and then resumes its 10 s cycle. The advert URL opens whatever the response
		// text contains.
		handler.post(runnable);
		Log.d("System out", "response get horizontal advertise log"+response);
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.addarray.get(adpos).get("advertHorrURL")));
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// Two separate checks; a view can match at most one of them.
		if(v==list){
			slider.toggle();
		}
		if(v==add_btn){
			Intent intent = new Intent(MyGarageActivity.this, AddGarageActivity.class);
			// commit writes synchronously, so Action is stored before the add screen starts. A tap
			// on a vehicle passes "edit" and the garage object instead.
			editor.putString("Action", "addGarage");
			intent.putExtra("from", "add");
			editor.commit();
			startActivity(intent);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Closes the drawer if it was left open when the user came back.
		if(slider.isOpened()){
			slider.toggle();
		}
		Log.d("System out", "not count"+Constants.NOT_COUNT);
		// Same badge rule as onCreate, but this also updates the shared badge views held in
		// Constants.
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

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onStart, so this preference-based value overrides whatever onStart
		// set from Constants.NOT_COUNT.
		if(preferences.getString("newcount", "").equalsIgnoreCase("0")){

			Log.d("System out", "in if"+Constants.NOT_COUNT);
			notcount.setVisibility(View.INVISIBLE);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);
		}else{
			notcount.setVisibility(View.VISIBLE);
			notcount.setText(preferences.getString("newcount", ""));Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(preferences.getString("newcount", ""));	}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// Uses the static Constants.NOT_COUNT, not preferences, and touches only the shared badge
		// views.
		if(Constants.NOT_COUNT.equalsIgnoreCase("0")){
			Log.d("System out", "in if"+Constants.NOT_COUNT);
			Constants.ll_noti_count.setVisibility(View.INVISIBLE);

		}else{
			Constants.ll_noti_count.setVisibility(View.VISIBLE);
			Constants.Not_count.setText(Constants.NOT_COUNT);

		}
	}

	private void getGarageData() {
		// The umId comes from preferences and is an empty string when none is stored.
		String url = Constants.SERVER_URL + "action=getMyGarriage&umId="+preferences.getString("umId", "");
		post_async postAsync3 = new post_async(
				MyGarageActivity.this, "");
		postAsync3.execute(url);
	}

	public void responseofGarageData(String result){
		try {
			// The reply must be a JSON array; each object in it is mapped to a MyGarage.
			JSONArray jarray = new JSONArray(result);
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject jobject = jarray.getJSONObject(i);
				garageData.add((MyGarage)new JSONHandler().parse(jobject.toString(), MyGarage.class, "com.fipl.mygarage.data"));
				// garageData.get(i) is the entry just added only because garageData starts empty.
				// responseofdeletegarage clears both lists before it fetches again.
				imageData.add(garageData.get(i));
			}
			// An empty array builds no rows.
			if(garageData.size()>0){
				setImages();
			}
		} catch (Exception e) {
			Log.i("System out", "Exception : " + e.toString());
		}
	}
	// Rows alternate between two-column and single-column layouts; a leftover last item gets its own full-width row.
	public void setImages(){
		// After a two-column row, likeright is true, so the next item gets a single row. A single
		// row resets likeright, so the row after it can be two columns. For 5 items this gives
		// two(0,1), single(2), two(3,4). For 4 items it gives two(0,1), single(2), then a wide
		// single(3).
		boolean likeleft=false;
		boolean likeright=false;


		for(int i=0;i<imageData.size();i++){

			
			Constants.selectedImagePath = "";
			final int index=i;
			Log.d("System out", "image data"+imageData.size());
			Log.d("System out", "image data"+(imageData.size()%3==0));
			// remainder only decides whether the last item gets the wide row. With 6 items it is
			// 0, so the rows come out two, one, two, one.
			int remainder=imageData.size()%3;
			Log.d("System out", "image data"+remainder);

			// This branch takes the last index only when the item count is not a multiple of 3.
			if(((i+1)==imageData.size() )&& remainder>0){
				View v =getLayoutInflater().inflate(R.layout.singlecolumnrow_new, null);
				linearLayout.addView(v);
				ImageView img4=(ImageView) v.findViewById(R.id.img4);
				// clickIndex and index both equal i here.
				final int clickIndex =i;
				img4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyGarageActivity.this, AddGarageActivity.class);
						intent.putExtra("garage", imageData.get(clickIndex));
						intent.putExtra("from", "edit");
						startActivity(intent);
					}
				});
				// Only the first name in the comma-separated image list is displayed.
				String[] pos=imageData.get(i).getGrImage().split(",");
				try {

					// The width is Constants.WIDTH minus 10, unlike the fixed sizes used in the
					// other row types.
					String url3 = Constants.SERVER_IMAGE_URL+imageData.get(i).getVhUmId()+"/Vehicle/"+pos[0]+"&w="+(Constants.WIDTH-10)+"&zc=5";
					Log.i("System out", "Url 3: " + url3);
					imageLoader.displayImage(url3, img4, options);

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(
							MyGarageActivity.this,
							"Could not post image due to insufficient storage memory",
							3000).show();
				} catch (Exception e) {
					Log.e("Camera", e.toString());
				}

				img4.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Delete is offered only when the vehicle's umId matches the stored umId,
						// compared case-insensitively. Otherwise the long press is left
						// unconsumed.
						if(imageData.get(index).getVhUmId().equalsIgnoreCase(preferance.getString("umId", ""))) {
							AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
									MyGarageActivity.this);
							alertDialog2.setMessage("Are you sure you want delete?");
							alertDialog2.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if(IsNetworkConnection.checkNetworkConnection(MyGarageActivity.this)){
												String url = Constants.SERVER_URL + "action=deleteGarage&vhId="+imageData.get(index).getVhId();
												Log.d("System out", "speedway url" + url);
												post_async postAsync3 = new post_async(
														MyGarageActivity.this, "delete");
												postAsync3.execute(url);
											}else{
												Toast.makeText(MyGarageActivity.this,
														"No network", Toast.LENGTH_LONG).show();
											}
										}
									});
							alertDialog2.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
							// consumed, so the tap's edit screen does not open behind the dialog
							return true;
						}
						return false;
					}
				});
				// Flips likeleft and clears likeright, the same way the ordinary single row does.
				if(likeleft){
					likeleft=false;
				}else{
					likeleft=true;
				}
				if(likeright){
					likeright=false;
				}

			}else if(imageData.size()>=2 && !likeright){
				View v =getLayoutInflater().inflate(R.layout.twocolumnrow, null);
				linearLayout.addView(v);
				ImageView img1=(ImageView) v.findViewById(R.id.img1);
				ImageView img2=(ImageView) v.findViewById(R.id.img2);

				img1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyGarageActivity.this, AddGarageActivity.class);
						intent.putExtra("garage", imageData.get(index));
						intent.putExtra("from", "edit");
						startActivity(intent);
					}
				});
				img1.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if(imageData.get(index).getVhUmId().equalsIgnoreCase(preferance.getString("umId", ""))) {
							AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
									MyGarageActivity.this);
							alertDialog2.setMessage("Are you sure you want delete?");
							alertDialog2.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if(IsNetworkConnection.checkNetworkConnection(MyGarageActivity.this)){
												String url = Constants.SERVER_URL + "action=deleteGarage&vhId="+imageData.get(index).getVhId();
												Log.d("System out", "speedway url" + url);
												post_async postAsync3 = new post_async(
														MyGarageActivity.this, "delete");
												postAsync3.execute(url);
											}else{
												Toast.makeText(MyGarageActivity.this,
														"No network", Toast.LENGTH_LONG).show();
											}
										}
									});
							alertDialog2.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
							// consumed, so the tap's edit screen does not open behind the dialog
							return true;
						}
						return false;
					}
				});

				img2.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// index was captured before the i++ below, so index+1 is the right-hand
						// item.
						if(imageData.get(index+1).getVhUmId().equalsIgnoreCase(preferance.getString("umId", ""))) {
							AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
									MyGarageActivity.this);
							alertDialog2.setMessage("Are you sure you want delete?");
							alertDialog2.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											if(IsNetworkConnection.checkNetworkConnection(MyGarageActivity.this)){
												String url = Constants.SERVER_URL + "action=deleteGarage&vhId="+imageData.get(index+1).getVhId();
												Log.d("System out", "speedway url" + url);
												post_async postAsync3 = new post_async(
														MyGarageActivity.this, "delete");
												postAsync3.execute(url);
											}else{
												Toast.makeText(MyGarageActivity.this,
														"No network", Toast.LENGTH_LONG).show();
											}
										}
									});
							alertDialog2.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
							// consumed, so the tap's edit screen does not open behind the dialog
							return true;
						}
						return false;
					}
				});



				String[] pos=imageData.get(i).getGrImage().split(",");
				try {

					String url1 = Constants.SERVER_IMAGE_URL+imageData.get(i).getVhUmId()+"/Vehicle/"+pos[0]+"&w="+"150"+"&h=110";
					// Computed before i++, so this is also the right-hand item's index.
					final int clickIndex2 =i+1;
					Log.i("System out", "Url 1: " + url1);
					pos=imageData.get(i+1).getGrImage().split(",");
					// Advancing i here makes the loop skip the right-hand item, since this row has
					// already used it.
					i++;
					String url2 = Constants.SERVER_IMAGE_URL+imageData.get(i).getVhUmId()+"/Vehicle/"+pos[0]+"&w="+"150"+"&h=110";
					img2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyGarageActivity.this, AddGarageActivity.class);
							intent.putExtra("garage", imageData.get(clickIndex2));
							intent.putExtra("from", "edit");
							startActivity(intent);
						}
					});

					Log.i("System out", "Url 2: " + url2);

					imageLoader.displayImage(url1, img1, options);
					imageLoader.displayImage(url2, img2, options);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(
							MyGarageActivity.this,
							"Could not post image due to insufficient storage memory",
							3000).show();
				} catch (Exception e) {
					Log.e("Camera", e.toString());
				}

				// Setting likeright to true after a pair sends the next item to a single row.
				if(likeright){
					likeright=false;
				}else{
					likeright=true;
				}
				if(likeleft){
					likeleft=false;
				}
			}else if(imageData.size()>=1&& !likeleft){
				// This is the single row that follows a two-column row, with a fixed 400x170 image
				// request.
				View v =getLayoutInflater().inflate(R.layout.singlecolumnrow, null);
				linearLayout.addView(v);
				ImageView img3=(ImageView) v.findViewById(R.id.img3);
				final int clickIndex =i;
				img3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyGarageActivity.this, AddGarageActivity.class);
						intent.putExtra("garage", imageData.get(clickIndex));
						intent.putExtra("from", "edit");
						startActivity(intent);
					}
				});
				img3.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						if(imageData.get(index).getVhUmId().equalsIgnoreCase(preferance.getString("umId", ""))) {
							AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
									MyGarageActivity.this);
							alertDialog2.setMessage("Are you sure you want delete?");
							alertDialog2.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											if(IsNetworkConnection.checkNetworkConnection(MyGarageActivity.this)){
												String url = Constants.SERVER_URL + "action=deleteGarage&vhId="+imageData.get(index).getVhId();
												Log.d("System out", "speedway url" + url);
												post_async postAsync3 = new post_async(
														MyGarageActivity.this, "delete");
												postAsync3.execute(url);
											}else{
												Toast.makeText(MyGarageActivity.this,
														"No network", Toast.LENGTH_LONG).show();
											}
										}
									});
							alertDialog2.setNegativeButton("NO",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).show();
							// consumed, so the tap's edit screen does not open behind the dialog
							return true;
						}
						return false;
					}
				});
				String[] pos=imageData.get(i).getGrImage().split(",");
				try {

					String url3 = Constants.SERVER_IMAGE_URL+imageData.get(i).getVhUmId()+"/Vehicle/"+pos[0]+"&w="+"400"+"&h=170";
					Log.i("System out", "Url 3: " + url3);
					imageLoader.displayImage(url3, img3, options);

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(
							MyGarageActivity.this,
							"Could not post image due to insufficient storage memory",
							3000).show();
				} catch (Exception e) {
					Log.e("Camera", e.toString());
				}

				// Setting likeleft to true and clearing likeright lets the next item start a
				// two-column row again.
				if(likeleft){
					likeleft=false;
				}else{
					likeleft=true;
				}
				if(likeright){
					likeright=false;
				}

			}
		}

	}

	public void responseofdeletegarage(String response) {
		Log.d("System out", "delete my garage"+response);
		// Clearing the views and both lists before the fetch stops rows from being duplicated and
		// restarts the indices at 0.
		linearLayout.removeAllViews();
		imageData.clear();
		garageData.clear();
		getGarageData();

	}
}
