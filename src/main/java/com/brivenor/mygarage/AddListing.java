/*
 * An Android activity with two modes. When the starting intent carries a non-empty listing map, it
 * shows that listing read-only with its server images. Otherwise it collects a new listing: a
 * category, a name, a description and up to four pictures, which it posts to a JSON web service.
 * In add mode each picture is picked or captured, cropped, then uploaded at once by
 * RetrieveFeedTask, and its file name is kept in imagearrayname. Submitting posts addListing; a
 * reply with a listId leads responseofaddlist to post addListImages with those names, and
 * responseofaddimage closes the screen on success. The slot counter no, imgName, bm and the dialog
 * field link the picking steps to the upload task, so they must be set before each task starts.
 */
package com.brivenor.mygarage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for adding a listing or viewing one; it is its own click listener for the fields, the
 * picture slots, the add-photo row, submit and back.
 */
@SuppressLint("NewApi")
public class AddListing extends Activity implements OnClickListener {
	TextView back, done, headertext;
	LinearLayout add_photo;
	EditText category, name, desc;
	ImageView first, second, third, fourth;
	Button submit;
	/**
	 * Read from the intent extras in onCreate; nothing else in this class reads it.
	 */
	String from;
	/**
	 * Supplies umId, price, packageName, orderId and productId to the addListing request, and umId
	 * to each image upload as its sub-path.
	 */
	private SharedPreferences  preferance;
	/**
	 * Categories from the last getCategories reply, as maps with "id" and "name"; a context menu
	 * item's id is its index here.
	 */
	ArrayList<HashMap<String, String>> arraymap;
	HashMap<String, String> map, map1;
	ProgressBar progressbar;
	String catid;
	/**
	 * Progress dialog of the running upload task: onPreExecute sets it and onPostExecute dismisses
	 * it, so dialog() uses a local of the same name to avoid replacing it.
	 */
	Dialog dialog;
	/**
	 * Target file of the camera capture; it is set before the camera starts because the
	 * TAKE_PICTURE result is read from this file, not from the returned intent.
	 */
	File f;
	/**
	 * Request codes for the camera (1), gallery (0) and crop (2) results, also used when onResume
	 * and performCrop call onActivityResult themselves.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 0;
	private static int PIC_CROP = 2;
	String path = "";
	String imgName = "";
	String imgStore = "";
	String nameOFimageName = "";
	/**
	 * File names of the uploaded pictures, which responseofaddlist sends to addListImages; a
	 * failed upload takes its name out again.
	 */
	ArrayList<String> imagearrayname = new ArrayList<String>();
	// The name each slot (1 to 4) shows, so a new picture in a filled slot takes its old name's place.
	String[] slotnames = new String[4];
	ArrayList<Bitmap> arraybm = new ArrayList<Bitmap>();
	long timeForImgname;
	String ResponseString;
	/**
	 * Slot (1 to 4) that the next cropped picture fills; a slot tap sets it and each add-photo tap
	 * adds one, so from 0, three taps point at the third slot.
	 */
	int no;
	/**
	 * The category field, saved on its tap; responseofgetcat shows the menu on it and
	 * onCreateContextMenu fills only that view's menu.
	 */
	View view, viewSelected;
	/**
	 * Latest cropped bitmap; RetrieveFeedTask compresses this field, so it must hold the new
	 * picture before the task is started.
	 */
	Bitmap bm;
	String selectedImagePath;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
			.getInstance();
	private DisplayImageOptions options;
	com.brivenor.mygarage.util.ImageLoader loader;
	/**
	 * img holds the listing's image names in server order; img1 is the order handed to the
	 * full-screen viewer, with the tapped image first.
	 */
	String img[], img1[];
	/**
	 * Sent as listSaleMark in the addListing request.
	 */
	String salemark="No";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		setContentView(R.layout.addlisting);
		Intent i = getIntent();
		// The intent must carry a "hashmap" extra: an empty map selects add mode, any entries
		// select read-only detail mode.
		map1 = (HashMap<String, String>) i.getSerializableExtra("hashmap");
		from = i.getExtras().getString("from");

				// Obtain the shared Tracker instance.
				GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplicationContext();
				Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
				t.setScreenName("Add Listing");
				t.send(new HitBuilders.AppViewBuilder().build());

		category = (EditText) findViewById(R.id.select_cat);
		name = (EditText) findViewById(R.id.name);
		desc = (EditText) findViewById(R.id.desc);
		first = (ImageView) findViewById(R.id.first);
		second = (ImageView) findViewById(R.id.second);
		third = (ImageView) findViewById(R.id.third);
		fourth = (ImageView) findViewById(R.id.fourth);
		add_photo = (LinearLayout) findViewById(R.id.add_photo);
		submit = (Button) findViewById(R.id.add_list);
		headertext = (TextView) findViewById(R.id.header_text);
		back = (TextView) findViewById(R.id.back);
		done = (TextView) findViewById(R.id.right_tv);
		done.setVisibility(View.INVISIBLE);
		headertext.setText("Add Listing");
		back.setOnClickListener(this);

		// Detail mode: the inputs are disabled and setdata fills them and the slots from the
		// listing map.
		if (map1.size() > 0) {
			category.setEnabled(false);
			name.setEnabled(false);
			desc.setEnabled(false);
			add_photo.setEnabled(false);
			submit.setText("Back");
			submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			headertext.setText("Listing Detail");
			first.setBackground(null);
			second.setBackground(null);
			third.setBackground(null);
			fourth.setBackground(null);
			setdata();

		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Shared by every displayImage call in this class: a missing URI shows the launcher icon,
		// and loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();

		ImageLoader.getInstance().init(config);
		// Starts empty; responseofgetcat fills it before any category menu is built.
		arraymap = new ArrayList<HashMap<String, String>>();

		category.setOnClickListener(this);
		add_photo.setOnClickListener(this);
		// This replaces the finish listener set above for detail mode, so every submit tap reaches
		// onClick, which closes the screen in detail mode.
		submit.setOnClickListener(this);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		third.setOnClickListener(this);
		fourth.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    // Start the Google Mobile Analytics tracker service
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A picture cropped in MainActivity (add_photo) goes to slot no, as a crop result does.
		if (!Constants.selectedImagePath.equals("")) {
			selectedImagePath = Constants.selectedImagePath;
			// Clearing the shared path before the crop branch runs keeps a later resume from
			// adding the same picture a second time.
			Constants.selectedImagePath = "";
			// The picture's name is the part after the last slash, so "/sdcard/pics/car.jpg" gives
			// "car.jpg", the name the upload and addListImages use.
			imgName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/") + 1);
			onActivityResult(PIC_CROP, RESULT_OK, new Intent().putExtra("data", Constants.bm));
		}
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    // Stop the Google Mobile Analytics tracker service

	}

	/**
	 * Fills the read-only view from map1; only one to four comma-separated image names are drawn,
	 * and five or more fill no slot.
	 */
	public void setdata() {
		category.setText(map1.get("cgName"));
		name.setText(map1.get("listName"));
		// Html.fromHtml turns the <br> tags that submit writes for line breaks back into breaks.
		desc.setText(Html.fromHtml(map1.get("listDescription")));
		// Each name becomes SERVER_IMAGE_URL + "Listing/" + listUmId + "/" + name; "a.jpg,b.jpg"
		// gives two URLs, loaded into the first and second slots.
		img = map1.get("listImage").split(",");
		Log.d("System out", "image size"+img.length); 
		if (img.length == 1) {
			String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[0];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, first, options);
		}
		if (img.length == 2) {
			String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[0];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, first, options);
			url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[1];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, second, options);
		}
		if (img.length == 3) {
			String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[0];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, first, options);
			url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[1];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, second, options);

			url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[2];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, third, options);
		}
		if (img.length == 4) {
			String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[0];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, first, options);
			url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[1];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, second, options);
			url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[2];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, third, options);
			url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/" + img[3];
			Log.d("System out", "url" + url);
			imageLoader.displayImage(url, fourth, options);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == category) {
			getcategory();
			view = v;
		}
		if (v == add_photo) {

			// The counter moves on to the next slot, and the shared path is cleared so that
			// onResume only acts on a picture that MainActivity sets after this point.
			no++;
			Constants.selectedImagePath = "";
			Intent intent = new Intent(AddListing.this, MainActivity.class);
			startActivity(intent);

		}
		if (v == submit) {
			// In detail mode submit only closes the screen; in add mode it needs at least one
			// uploaded picture name before submit() validates the text fields.
			if (map1.size() > 0) {
				finish();
			} else if (imagearrayname.size() > 0) {
				submit();
			} else {
				Toast.makeText(this, "Please select atleast one image", 3000)
						.show();
			}
		}
		if (v == back) {
			finish();
		}
		if (v == first) {
			// Detail mode opens the viewer with the names in server order, since the first image
			// already leads.
			if (map1.size() > 0) {
				Intent i = new Intent(AddListing.this,
						FullScreenImageActivity.class);
				Bundle b = new Bundle();
				b.putStringArray("url", img);
				b.putString("listUmId", map1.get("listUmId"));
				i.putExtras(b);
				startActivity(i);
			} else {
				// Add mode: this slot takes the next cropped picture, chosen in the gallery or
				// camera dialog.
				no = 1;
				dialog();
			}
		}
		if (v == second) {
			if (map1.size() > 0) {
				// The images are drawn again, and img1 puts the tapped second image first by
				// swapping the first two: a,b,c,d becomes b,a,c,d; with one name the viewer gets
				// just that name.
				img1 = new String[img.length];
				if (img.length == 1) {
					img1[0] = img[0];

				}
				if (img.length == 2) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);
					img1[0] = img[1];
					img1[1] = img[0];
				}
				if (img.length == 3) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);

					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[2];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, third, options);
					img1[0] = img[1];
					img1[1] = img[0];
					img1[2] = img[2];

				}
				if (img.length == 4) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[2];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, third, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[3];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, fourth, options);
					img1[0] = img[1];
					img1[1] = img[0];
					img1[2] = img[2];
					img1[3] = img[3];

				}

				Intent i = new Intent(AddListing.this,
						FullScreenImageActivity.class);
				Bundle b = new Bundle();
				b.putStringArray("url", img1);
				b.putString("listUmId", map1.get("listUmId"));
				i.putExtras(b);
				startActivity(i);
			}

			else {
				no = 2;
				dialog();
			}
		}
		if (v == third) {
			if (map1.size() > 0) {
				// img1 moves the third image to the front and keeps the others in order: a,b,c
				// becomes c,a,b and a,b,c,d becomes c,a,b,d; with two names it is b,a.
				img1 = new String[img.length];
				if (img.length == 1) {
					img1[0] = img[0];

				}
				if (img.length == 2) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);
					img1[0] = img[1];
					img1[1] = img[0];

				}
				if (img.length == 3) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);

					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[2];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, third, options);
					img1[0] = img[2];
					img1[1] = img[0];
					img1[2] = img[1];

				}
				if (img.length == 4) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[2];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, third, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[3];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, fourth, options);
					img1[0] = img[2];
					img1[1] = img[0];
					img1[2] = img[1];
					img1[3] = img[3];

				}

				Intent i = new Intent(AddListing.this,
						FullScreenImageActivity.class);
				Bundle b = new Bundle();
				b.putStringArray("url", img1);
				b.putString("listUmId", map1.get("listUmId"));
				i.putExtras(b);
				startActivity(i);
			}

			else {
				no = 3;
				dialog();
			}
		}
		if (v == fourth) {
			if (map1.size() > 0) {
				// img1 moves the fourth image to the front: a,b,c,d becomes d,a,b,c; with three
				// names it is c,a,b, as in the third slot, and with two it is b,a.
				img1 = new String[img.length];
				if (img.length == 1) {
					img1[0] = img[0];

				}
				if (img.length == 2) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);
					img1[0] = img[1];
					img1[1] = img[0];

				}
				if (img.length == 3) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);

					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[2];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, third, options);
					img1[0] = img[2];
					img1[1] = img[0];
					img1[2] = img[1];

				}
				if (img.length == 4) {
					String url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[0];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, first, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[1];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, second, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[2];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, third, options);
					url = Constants.SERVER_IMAGE_URL + "Listing/" + map1.get("listUmId") + "/"
							+ img[3];
					Log.d("System out", "url" + url);
					imageLoader.displayImage(url, fourth, options);
					img1[0] = img[3];
					img1[1] = img[0];
					img1[2] = img[1];
					img1[3] = img[2];

				}

				Intent i = new Intent(AddListing.this,
						FullScreenImageActivity.class);
				Bundle b = new Bundle();
				b.putStringArray("url", img1);
				b.putString("listUmId", map1.get("listUmId"));
				i.putExtras(b);
				startActivity(i);
			}

			else {
				no = 4;
				dialog();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the last cropped picture when the screen is destroyed.
		if (bm != null) {
			bm.recycle();
			bm = null;
		}
	}

	/**
	 * Checks category, then name, then description; the first empty field gets a toast and nothing
	 * is sent.
	 */
	private void submit() {
		if (TextUtils.isEmpty(category.getText().toString())) {
			Toast.makeText(AddListing.this, "Enter category", 5000).show();
		} else if (TextUtils.isEmpty(name.getText().toString())) {
			Toast.makeText(AddListing.this, "Enter name", 5000).show();
		} else if (TextUtils.isEmpty(desc.getText().toString())) {
			Toast.makeText(AddListing.this, "Enter description", 5000).show();
		} else {
			/**
			 * get current date time with Calendar()
			 */
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = df.format(c.getTime());
			// The listing starts today and ends 15 days later, with Calendar rolling the month, so
			// day 20 of a 30-day month ends on day 5 of the next month.
			c.add(Calendar.DATE, 15); // Adding 15 days
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			String output = sdf1.format(c.getTime());
			String description = desc.getText().toString();
			// Line breaks are sent as <br>, which setdata turns back into breaks when it shows a
			// listing.
			if (description.contains("\n")) {
				description= description.replace("\n", "<br>");
			}
			// The request JSON is built by hand. Only the name and the description go through
			// JSONObject.quote. The preference values, catid and salemark are inserted raw, so a
			// quote or backslash in any of them breaks the JSON.
			String json = "[{\"action\":\"addListing\"" + "," + "\"listUmId\":"
					 +"\""
					+ preferance.getString("umId","")
					+ "\","
					+ "\"listName\":"
					+ JSONObject.quote(name.getText().toString())
					+ ","
					+ "\"listDescription\":"
					+ JSONObject.quote(description)
					+ ","
					+ "\"listDescription\":"
					+ JSONObject.quote(description)
					+ ","
					+ "\"listSaleMark\":"
					+ "\""
					+ salemark
					+ "\","
					+ "\"listFeatured\":"
					+ "\""
					+ "Yes"
					+ "\","
					+ "\"listCgId\":"
					+ "\""
					+ catid
					+ "\","
					+ "\"listStartDate\":"
					+ "\""
					+ formattedDate
					+ "\","
					+ "\"listEndDate\":"
					+ "\""
					+ output
					+ "\","
					+ "\"listPrice\":"
					+ "\""
					+ preferance.getString("price", "")
					+ "\","
					+ "\"listIdentifier\":"
					+ "\""
					+ preferance.getString("packageName", "")
					+ "\","
					+ "\"listValidityId\":"
					+ "\"" + preferance.getString("orderId","")
					+ "\","
					+ "\"listDeviceType\":"
					+ "\"Android"
					+ "\","
					+ "\"listVehicleStartDate\":"
					+ "\""
					+ formattedDate
					+ "\","
					+ "\"listVehicleEndDate\":"
					+ "\""
					+ output
					+ "\","
					+ "\"listVehiclePrice\":"
					+ "\""
					+ preferance.getString("price", "")
					+ "\","
					+ "\"listVehicleIdentifier\":"
					+ "\""
					+ preferance.getString("packageName", "")
					+ "\","
					+ "\"listVehicleValidityId\":"
					+ "\""
					+ preferance.getString("productId", "")
					+ "\"}]";
			// The tags "addlist", "addphoto" and "getcat" given to post_async match the endings of
			// the responseofaddlist, responseofaddimage and responseofgetcat methods.
			if (IsNetworkConnection.checkNetworkConnection(this)) {
				String url = Constants.SERVER_URL + "action=addListing";
				post_async p = new post_async(this, "addlist");
				p.execute(url, json);
			} else {
				Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Handles the addListing reply; the pictures were uploaded as they were picked, so this step
	 * only links their names to the new listing id.
	 */
	public void responseofaddlist(String response) {
		try {
			JSONArray ja = new JSONArray(response);
			JSONObject jobj = ja.getJSONObject(0);
			String json = "";
			// Any status containing "true" counts as success; a failed status, or any parse error,
			// which the empty catch swallows, sends nothing and leaves the screen open.
			if (jobj.getString("status").contains("true")) {
				String id = jobj.getString("listId");
				// Builds one object per name: with id 7 and names a.jpg and b.jpg the body is
				// [{"listImageListId":"7","listImage":"a.jpg"},{"listImageListId":"7","listImage":"b.jpg"}].
				for (int i = 0; i < imagearrayname.size(); i++) {
					if (json.length() == 0) {
						json = "{\"listImageListId\":" + "\"" + id + "\","
								+ "\"listImage\":" + "\"" + imagearrayname.get(i)
								+ "\"}";
					} else {
						json = json + "," + "{\"listImageListId\":" + "\"" + id
								+ "\"," + "\"listImage\":" + "\""
								+ imagearrayname.get(i) + "\"}";
					}
				}
				json = "[" + json + "]";
				String url = Constants.SERVER_URL + "action=addListImages";
				Log.d("System out", "add image name for list" + url);
				post_async p = new post_async(this, "addphoto");
				p.execute(url, json);
			}
		} catch (Exception e) {

		}

	}

	public void responseofaddimage(String response) {
		try {
			JSONArray ja = new JSONArray(response);
			JSONObject jobj = ja.getJSONObject(0);
			// Closes the screen only when the addListImages reply reports success; on failure or a
			// parse error the screen stays open.
			if (jobj.getString("status").contains("true")) {
				finish();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getcategory() {
		// Needs a connection; the reply goes to responseofgetcat, which opens the category menu on
		// the saved view.
		if (IsNetworkConnection.checkNetworkConnection(this)) {
			String url = Constants.SERVER_URL + "action=getCategories";
			post_async p = new post_async(this, "getcat");
			p.execute(url);
		} else {
			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
		}
	}

	public void responseofgetcat(String response) {
		try {
			JSONArray ja = new JSONArray(response);
			// The list is cleared before parsing, so a reply that fails partway leaves only the
			// categories read so far and shows no menu.
			arraymap.clear();
			for (int i = 0; i < ja.length(); i++) {
				map = new HashMap<String, String>();
				JSONObject jobJ = ja.getJSONObject(i);
				map.put("id", jobJ.getString("cgId"));
				map.put("name", jobJ.getString("cgName"));
				arraymap.add(map);
			}
			// The field is registered for a context menu only here, so the category menu opens
			// only once a reply has arrived.
			viewSelected = view;
			registerForContextMenu(viewSelected);
			viewSelected.showContextMenu();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Menu items use group 0 and take their arraymap index as their id, which is how
		// onContextItemSelected finds the chosen category.
		if (v == view) {
			menu.setHeaderTitle("Select Category");
			for (int i = 0; i < arraymap.size(); i++) {
				menu.add(0, i, 0, arraymap.get(i).get("name"));

			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Log.d("my log", "item id  :" + item.getGroupId());
		// Item id 2 picks arraymap entry 2: its name is shown in the field and its id is kept in
		// catid for the listCgId value.
		if (item.getGroupId() == 0) {
			category.setText(arraymap.get(item.getItemId()).get("name"));
			catid = arraymap.get(item.getItemId()).get("id");
		}
		return true;
	}
	public void dialog() {
		
		// A local dialog, so the chooser does not replace the progress dialog that the upload task
		// keeps in the field.
		final Dialog dialog = new Dialog(AddListing.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery);
		Button gal = (Button) dialog.findViewById(R.id.gal);
		Button camera = (Button) dialog.findViewById(R.id.camera);
		ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		gal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						SELECT_PICTURE);

			}
		});
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
				dispatchTakePictureIntent(TAKE_PICTURE);
			}
		});
		dialog.show();
	}

	private void dispatchTakePictureIntent(int actionCode) {

		// The capture goes to img_<millis>.jpg in the external storage root.
		timeForImgname = System.currentTimeMillis();
		imgName = "img_" + timeForImgname + ".jpg";
		imgStore = imgName;
		 // The file is kept in f because the camera writes to the URI passed as EXTRA_OUTPUT, and
		 // the TAKE_PICTURE branch reads the picture from there.
		 f = new File(Environment.getExternalStorageDirectory(),
				imgName);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(intent, TAKE_PICTURE);

	}

	public String getPath(Uri uri) {
		String path = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// Reads the file path from the first row of the MediaStore DATA column; a null cursor
			// falls back to the URI's own path, and a null URI gives null.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			} else
				path = uri.getPath();
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("System out", "result code" + resultCode + "    " + requestCode);
		// Cancelled results are ignored, so the slot and the name list stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			Log.d("System out", "result code" + resultCode + "    "
					+ requestCode);
			if (requestCode == TAKE_PICTURE) {

				Log.d("System out", "result code" + resultCode + "    " + data);
				Log.d("System out", "result code in data not null" + resultCode
						+ "    " + requestCode);
				// The camera picture is read from the file set in dispatchTakePictureIntent, so
				// the returned intent is not needed.
				Uri pictureUri = Uri.fromFile(f);
				selectedImagePath = getPath(pictureUri);
				imgName = selectedImagePath.substring(
						selectedImagePath.lastIndexOf("/") + 1,
						selectedImagePath.length());
				f = new File(selectedImagePath);
				performCrop(Uri.fromFile(f));
			}

			else if (requestCode == SELECT_PICTURE) {
				Uri selectedImageUri = data.getData();
				Log.d("System out", "image path" + selectedImageUri.toString());
				selectedImagePath = getPath(selectedImageUri);
				Log.d("System out", "image path" + selectedImagePath);
				imgName = selectedImagePath.substring(
						selectedImagePath.lastIndexOf("/") + 1,
						selectedImagePath.length());
				
				
				Uri selectedImage = data.getData();
				ContentResolver cr = getContentResolver();
				// The picked content URI is turned into a file path, and the crop step is given a
				// file URI built from that path.
				cr.notifyChange(selectedImage, null);
				f = new File(selectedImagePath);
				performCrop(Uri.fromFile(f));
			}

			else if (requestCode == PIC_CROP) {
				// get the returned data
				// get the cropped bitmap
				if (data != null) {
					// The cropped bitmap comes in the "data" extra, both from the crop activity
					// and from the direct calls in onResume and performCrop.
					Bitmap selectedBitmap = data.getExtras().getParcelable(
							"data");
					arraybm.add(selectedBitmap);
					Log.d("System out", "after bitmap"
							+ resultCode + "    " + requestCode);
					Drawable croppedDrawable = new BitmapDrawable(getResources(),
							selectedBitmap);
					
					// A new picture in a filled slot removes that slot's old name first: if slot 2
					// held a.jpg and b.jpg is cropped into it, the list loses a.jpg and gains
					// b.jpg. An empty slot removes null, which matches nothing.
					if (no >= 1 && no <= 4) {
						imagearrayname.remove(slotnames[no - 1]);
						slotnames[no - 1] = imgName;
					}
					if (no == 1) {

						first.setBackground(croppedDrawable);
						// Each branch shows the picture as the slot background, adds the name,
						// sets bm and only then starts the upload, which compresses bm and names
						// the file with the current imgName.
						first.setImageDrawable(null);
						imagearrayname.add(imgName);
						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
					if (no == 2) {

						second.setBackground(croppedDrawable);
						second.setImageDrawable(null);
						imagearrayname.add(imgName);
						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
					if (no == 3) {

						third.setBackground(croppedDrawable);
						third.setImageDrawable(null);
						imagearrayname.add(imgName);
						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
					if (no == 4) {

						fourth.setBackground(croppedDrawable);
						fourth.setImageDrawable(null);
						imagearrayname.add(imgName);
						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
				}
	
			}
		}

	}

	/**
	 * Asks the system crop activity for a 256x256 result. If the device has no crop activity, the
	 * picked image is taken uncropped.
	 */
	private void performCrop(Uri picUri) {
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 0);
			cropIntent.putExtra("aspectY", 0);
			// indicate output X and Y
			cropIntent.putExtra("outputX", 256);
			cropIntent.putExtra("outputY", 256);
			// retrieve data on return
			cropIntent.putExtra("return-data", true);
			// start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, PIC_CROP);
		}
		// devices without a crop action take the picture as it is
		catch (ActivityNotFoundException anfe) {
			// Calling onActivityResult directly hands the full decoded file to the crop branch
			// in-process. If decoding gives null, the upload's compress call throws, the task
			// returns null, and onPostExecute removes the name and shows the failure toast.
			onActivityResult(PIC_CROP, RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(picUri.getPath())));
		}
	}

	/**
	 * Uploads bm as a JPEG multipart file named after title; onPostExecute decides whether that
	 * name stays in imagearrayname.
	 */
	class RetrieveFeedTask extends AsyncTask<String, String, String> {

		private Exception exception;
		// The upload keeps the name that addListImages sends, as it was when the task was made.
		String title = imgName;

		protected void onPreExecute() {
			// A translucent, title-less dialog holding a 40 by 40 progress bar, centred, kept in
			// the shared field so that onPostExecute can dismiss it.
			dialog = new Dialog(AddListing.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			progressbar = new ProgressBar(AddListing.this);
			progressbar.setBackgroundResource(R.drawable.progress_background);
			dialog.addContentView(progressbar, new ViewGroup.LayoutParams(40, 40));
			Window window1 = dialog.getWindow();
			window1.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window1.setGravity(Gravity.CENTER);
			dialog.show();
		}

		protected String doInBackground(String... urls) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Log.i("System out", "selectedImagePath : " + selectedImagePath);
				// The upload is always JPEG; the split only feeds the log.
				String[] imgtype = selectedImagePath.split("\\.");
				Log.i("System out", "selectedImagePath : under split"
						+ imgtype[0] + " " + imgtype[imgtype.length - 1]);
				// Quality 75 JPEG of the cropped bitmap, whatever the source file's type was.
				bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				Log.i("System out", "on data array");
				byte[] data = bos.toByteArray();
				Log.i("System out", "on under data array");

				HttpClient httpClient = new DefaultHttpClient();
				Log.i("System out", "on upper post");
				HttpPost postRequest = new HttpPost(Constants.SERVER_URL
						+ "json.php?");
				Log.i("System out", "on underpost");

				Log.i("System out", "in image name" + title);
				
				// The multipart file name is title, the same string later sent to addListImages,
				// so the two stay in step.
				ByteArrayBody bab = new ByteArrayBody(data, title);
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				Log.i("System out", "on addpart");
				reqEntity.addPart("action", new StringBody("imageUpload"));
				reqEntity.addPart("imagePath", new StringBody("Listing"));
				reqEntity.addPart("imageField", bab);
				// The parts tell the service to store the image under Listing/<umId>/, which is
				// the folder that setdata builds its image URLs from.
				reqEntity.addPart("subimagePath", new StringBody(preferance.getString("umId","")));

				Log.i("System out", "under add part");

				postRequest.setEntity(reqEntity);
				Log.i("System out", "under postrequest");

				HttpResponse response = httpClient.execute(postRequest);
				Log.i("System out", "underhttp response");

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"UTF-8"));
				Log.i("System out", "under reader" + reader.toString());
				String sResponse;
				StringBuilder s = new StringBuilder();

				// Lines are joined without separators before the text is parsed as a JSON array.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
					Log.i("System out", "under reader1" + s.toString());
				}
				JSONArray jarray = new JSONArray(s.toString());

				// This reply's key is "Status" with a capital S, unlike the lowercase "status"
				// that the listing replies use.
				JSONObject jobJ = jarray.getJSONObject(0);
				// toasts have to be shown from the UI thread
				if (jobJ.getString("Status").equalsIgnoreCase("true")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddListing.this, "Photo Uploaded", 3000)
									.show();
						}
					});

				}
				else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AddListing.this, "Photo not Uploaded", 3000)
							.show();
						}
					});
				}

				ResponseString = s.toString();
				System.out.println("Response: " + s);
				// The returned status is compared with "true" ignoring case in onPostExecute; any
				// exception returns null instead.
				return jobJ.getString("Status");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// The dialog field must still hold this task's progress dialog here, the one set in
			// onPreExecute.
			dialog.dismiss();
			// A picture that did not reach the service is not named in the listing; a failed
			// request (null) has had no message yet.
			if (!"true".equalsIgnoreCase(result)) {
				imagearrayname.remove(title);
				if (result == null) {
					Toast.makeText(AddListing.this, "Photo not Uploaded", 3000).show();
				}
			}
		}

	}

}
