/*
 * Shows the signed-in user's stored profile from SharedPreferences in an edit form and sends
 * changes to the server. Pressing update posts a one-object JSON array through post_async. When
 * Constants.selectedImagePath is set, RetrieveFeedTask first uploads Constants.bm as a multipart
 * image, and its onPostExecute then calls editprofile with the uploaded name in title.
 * responseOfeditprofile parses a reply string, copies the returned fields back into the same
 * preferences and closes the screen unless umId is "0". The fields title, gender, imgName, bm and
 * selectedImagePath are state shared by the click, result and upload code.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.util.Constants;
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
import org.json.JSONObject;

public class EditProfileActivity extends Activity implements View.OnClickListener {
	EditText interest;
	TextView back, header, done;
	Button cancel, update;
	ImageView userimg;
	EditText dis_name, fname, lname, email, pro_url, state, city, occupation,age;
	RadioButton male, female;
	SharedPreferences preferance;
	SharedPreferences.Editor editor;
	/**
	 * Sent as umGender; init sets it from the stored gender and the radio clicks set it to "Male"
	 * or "Female".
	 */
	String gender;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera result (1) from
	 * the gallery result (0) by them.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 0;
	/**
	 * Camera output file, kept in a field because onActivityResult reads the captured photo from
	 * it rather than from the returned Intent.
	 */
	File f;
	Bitmap bm;
	/**
	 * title is the picture name sent as umProfilePic: the stored name after init, replaced by the
	 * uploaded file name in RetrieveFeedTask.
	 */
	String path = "", imgName = "", imgStore = "", selectedImagePath = "",
			nameOFimageName = "", title;
	String ResponseString;
	long timeForImgname;
	String umid;
/**
 * Progress dialog created in RetrieveFeedTask.onPreExecute and dismissed in its onPostExecute.
 */
Dialog dialog;
ProgressBar progressbar;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofile);

		// preference keep the user data
		preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		// One editor shared by the activity; responseOfeditprofile writes through it.
		editor = preferance.edit();

		// init must run before the listeners are set, since it looks up cancel and update.
		init();
		cancel.setOnClickListener(this);
		update.setOnClickListener(this);

		
		// Loader settings: worker threads two below normal priority, one cached size per image in
		// memory, MD5-named disk cache files and newest-first task order.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disk; an empty URI shows the launcher icon.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
	

		ImageLoader.getInstance().init(config);
	}

	private void init() {
		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		header.setText("Edit Profile");
		done = (TextView) findViewById(R.id.right_tv);
		done.setVisibility(View.GONE);
		userimg = (ImageView) findViewById(R.id.user_image);
		dis_name = (EditText) findViewById(R.id.dis_name);
		fname = (EditText) findViewById(R.id.fname);
		lname = (EditText) findViewById(R.id.lname);
		email = (EditText) findViewById(R.id.email);
		pro_url = (EditText) findViewById(R.id.pro_url);
		back.setOnClickListener(this);
		userimg.setOnClickListener(this);

		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		occupation = (EditText) findViewById(R.id.occupation);
		age = (EditText) findViewById(R.id.age);
		interest = (EditText) findViewById(R.id.interest);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		update = (Button) findViewById(R.id.update);
		cancel = (Button) findViewById(R.id.cancel);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		// The form is prefilled from the same keys that responseOfeditprofile writes, so a saved
		// edit shows up the next time this screen opens.
		dis_name.setText(preferance.getString("umFirstName", ""));
		fname.setText(preferance.getString("umRealName", ""));
		lname.setText(preferance.getString("umLastName", ""));
		email.setText(preferance.getString("umEmail", ""));
		city.setText(preferance.getString("umCity", ""));
		state.setText(preferance.getString("umState", ""));
		pro_url.setText(preferance.getString("umProfileURL", ""));

		occupation.setText(preferance.getString("umOccupation", ""));

		long years = 0;
	Log.d("System out", "years"+years);
			// stored age is shown incremented by one
			if(preferance.getString("umage","").equalsIgnoreCase("")){
			age.setText(""+preferance.getString("umage",""));}
			else {
			// For example, a stored "29" is shown as 30.
			int newAge=Integer.parseInt(preferance.getString("umage",""))+1;
			age.setText(String.valueOf(newAge));}
			interest.setText(preferance.getString("umInterest", ""));
		// image
		String profileurl = Constants.SERVER_IMAGE_URL
				+ preferance.getString("umId", "") + "/profilepic/"
				+ preferance.getString("umProfilePic", "") + "&w=120&h=130";
		title= preferance.getString("umProfilePic", "");
		imageLoader.displayImage(profileurl,userimg, options);
		// Only a stored gender equal to "Male", in any case, selects male; any other value, an
		// empty one included, selects female.
		if (preferance.getString("umGender", "").equalsIgnoreCase("Male")) {

			female.setButtonDrawable(R.drawable.radio_button);
			male.setButtonDrawable(R.drawable.radio_bg_iconbig);
			gender = "male";
		} else {

			male.setButtonDrawable(R.drawable.radio_button);
			female.setButtonDrawable(R.drawable.radio_bg_iconbig);
			gender = "Female";
		}

	}

	@Override
	public void onClick(View v) {

		// The checks are separate ifs, not else-ifs; each view matches at most one of them.
		if (v == back) {
			finish();
		}
		if (v == cancel) {
			finish();
		}
		if (v == update) {
			// The age is a whole number of years, at most three digits, or left empty.
			if (!age.getText().toString().matches("[0-9]{0,3}")) {
				Toast.makeText(EditProfileActivity.this, "Enter valid age", 3000).show();
				return;
			}

			// without a selected image the profile is updated directly,
			// otherwise the image is uploaded first
			Log.d("System out", "Selected apk path " + selectedImagePath);

			// The branch reads the shared Constants.selectedImagePath, which onResume and
			// RetrieveFeedTask also read, not the selectedImagePath field that onActivityResult
			// sets.
			if (Constants.selectedImagePath.equalsIgnoreCase("")) {
				editprofile();

			} else {
			
				new RetrieveFeedTask().execute("");

			}
		}
		if (v == male) {

			female.setButtonDrawable(R.drawable.radio_button);
			male.setButtonDrawable(R.drawable.radio_bg_iconbig);
			gender = "Male";
		}

		if (v == female) {

			male.setButtonDrawable(R.drawable.radio_button);
			female.setButtonDrawable(R.drawable.radio_bg_iconbig);
			gender = "Female";
		}

		// Tapping the picture opens MainActivity; on return, onResume shows Constants.bm if the
		// shared path has been set.
		if (v == userimg) {

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}

	}

	// Calling as a Async call

	private void editprofile() {

		// Falls back to the stored picture name when none was picked or captured on this screen.
		if (imgName.equalsIgnoreCase("")) {

			imgName = preferance.getString("umProfilePic", "");
		}
		Calendar c = Calendar.getInstance();

		System.out.println("Current time => " + c.getTime());
		
		String output = "";
		// The date of birth is age times 365 days before now, with no leap days. Age 30 goes back
		// 10950 days, which is 7 or 8 days short of 30 calendar years. An empty age sends umDOB as
		// an empty string; onClick lets only up to three digits through.
		if(!age.getText().toString().equalsIgnoreCase("")){
		Log.d("System out", "years"+(Integer.parseInt(age.getText().toString()))*365);
		c.add(Calendar.DATE, -(Integer.parseInt(age.getText().toString()))*365);
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		output = sdf1.format(c.getTime());
		}
	// The body is built by hand; JSONObject.quote wraps each value in quotes and escapes quotes,
	// backslashes and control characters, so a city typed with a double quote still yields valid
	// JSON. The email field is shown in the form but is not part of this body.
	String json = "[" + "{\"umFirstName\":"
				+ JSONObject.quote(dis_name.getText().toString()) + "," + "\"umProfilePic\":"
				+ JSONObject.quote(title) + "," + "\"umGender\":"
				+ JSONObject.quote(gender) + "," + "\"umDOB\":"
				+ JSONObject.quote(output) + "," + "\"umCity\":"
				+ JSONObject.quote(city.getText().toString()) + "," + "\"umState\":"
				+ JSONObject.quote(state.getText().toString()) + "," + "\"umInterest\":"
				+ JSONObject.quote(interest.getText().toString()) + "," + "\"umOccupation\":"
				+ JSONObject.quote(occupation.getText().toString()) + "," + "\"umRealName\":"
				+ JSONObject.quote(fname.getText().toString()) + "," + "\"umLastName\":"
				+ JSONObject.quote(lname.getText().toString()) + "," + "\"umProfileURL\":"
				+ JSONObject.quote(pro_url.getText().toString()) + "}" + "]";

		Constants.load = 0;
		// The user id goes in the query string; the JSON array is the second parameter to
		// post_async, which gets this activity and the tag "edit".
		String url = Constants.SERVER_URL + "action=editprofile&umId="
				+ preferance.getString("umId", "");

		new post_async(EditProfileActivity.this, "edit").execute(url, json);
	}

	public void responseOfeditprofile(String result) {
		Log.d("System out", "in response" + result);
		try {

			Log.d("System out", "in try");
			// Every square bracket is removed and one pair put back, so a reply wrapped twice,
			// such as [[{...}]], parses as a one-element array; brackets inside string values are
			// removed too.
			String stripped = result.replace("[", "").replace("]", "");

			Log.d("System out", "in response" + stripped);

			String wrapped = "[" + stripped + "]";
			Log.d("System out", "in response" + wrapped);

			JSONArray jarray = new JSONArray(wrapped);
			Log.d("System out", "in try1");
			JSONObject jobj = jarray.getJSONObject(0);
			Log.d("System out", "in try2");
			// A returned umId of "0" means the edit was refused, and umStatus is shown instead.
			if (!jobj.getString("umId").equalsIgnoreCase("0")) {
				Log.d("System out", "in if");

				// Each getString throws when its key is missing; the catch below then leaves these
				// puts uncommitted and the screen open.
				editor.putString("umId", jobj.getString("umId"));

				editor.putString("umFirstName",
						jobj.getString("umFirstName"));
				editor.putString("umRealName", jobj.getString("umRealName"));
				editor.putString("umLastName", jobj.getString("umLastName"));
				editor.putString("umEmail", jobj.getString("umEmail"));
				editor.putString("umGender", jobj.getString("umGender"));
				editor.putString("umCity", jobj.getString("umCity"));
				editor.putString("umState", jobj.getString("umState"));
				editor.putString("umOccupation",
						jobj.getString("umOccupation"));
			
				// umage is stored as returned; init shows it plus one.
				editor.putString("umage",
						jobj.getString("umage"));
				editor.putString("umInterest",
						jobj.getString("umInterest"));
				editor.putString("umProfilePic",
						jobj.getString("umProfilePic"));
				editor.putString("umStatus",
						jobj.getString("umStatus"));
				editor.putString("umProfileURL",
						jobj.getString("umProfileURL"));
				editor.commit();
				// The update flag is written in a second commit, after the profile fields are
				// saved.
				editor.putString("update", "yes");
				editor.commit();
				finish();
			} else {
				Log.d("System out", "in else");
				Toast.makeText(this, "" + jobj.getString("umStatus"), 3000)
						.show();

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	
	      
	public void dialog() {//dialog for choosing photo from camara and gallary
		// A local final Dialog, separate from the dialog field used by RetrieveFeedTask, so that
		// the listeners below can dismiss it.
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery);
		Button gal = (Button) dialog.findViewById(R.id.gal);
		Button camera = (Button) dialog.findViewById(R.id.camera);
		ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		gal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_PICK on external images, offered through a chooser; the result comes back
				// with the code SELECT_PICTURE.
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						SELECT_PICTURE);
			}
		});
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dispatchTakePictureIntent(TAKE_PICTURE);

			}
		});
		dialog.show();
	}

	

	/**
	 * The request code sent is always TAKE_PICTURE, whatever actionCode holds.
	 */
	private void dispatchTakePictureIntent(
			int actionCode) {

		timeForImgname = System.currentTimeMillis();
		// A millisecond timestamp makes the name, as in img_<millis>.jpg, and imgName and imgStore
		// both take it.
		imgName = "img_" + timeForImgname + ".jpg";

		imgStore = imgName;

		// The photo goes under the external storage root; EXTRA_OUTPUT tells the camera to write
		// to that file.
		f = new File(Environment.getExternalStorageDirectory(), imgName);
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("System out", "result code" + resultCode + "    " + requestCode);
		// A cancelled pick or capture leaves the image and paths unchanged.
		if (resultCode == RESULT_OK) {

			Log.d("System out", "result code" + resultCode + "    "
					+ requestCode);
			// The camera result is read from f, because with EXTRA_OUTPUT the returned Intent need
			// not carry the image.
			if (requestCode == TAKE_PICTURE){

				Log.d("System out", "result code" + resultCode + "    " + data);
				Log.d("System out", "result code in data not null" + resultCode
						+ "    " + requestCode);

				Uri pictureUri = Uri.fromFile(f);
				selectedImagePath = getPath(pictureUri);
				Log.d("System out", "capture image path" + selectedImagePath);

				try {
					bm = MediaStore.Images.Media
							.getBitmap(getContentResolver(),pictureUri);
					Log.d("System out", "after bitmap" + resultCode + "    "
							+ requestCode);
					userimg.setImageBitmap(bm);
					Log.d("System out", "after bitmap" + resultCode + "    "+ requestCode);
				} catch (Exception e) {
					Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
					Log.e("Camera", e.toString());
				}
				// This toast follows the try, so it appears even when the bitmap failed to load.
				Toast.makeText(this, "Photo captured", Toast.LENGTH_LONG).show();
			} else if (requestCode == SELECT_PICTURE)

			{ 

				// The gallery branch relies on data, which ACTION_PICK returns with the chosen
				// content URI.
				Uri selectedImageUri = data.getData();
				Log.d("System out", "Selected image from gallery  "
						+ selectedImageUri.toString());
				// image path
				selectedImagePath = getPath(selectedImageUri);
				Log.d("System out", "Selected image from gallery   "
						+ selectedImagePath);

				// image name
				imgName = selectedImagePath.substring(
						selectedImagePath.lastIndexOf("/") + 1,
						selectedImagePath.length());
				Log.d("System out", "Selected image from gallery  " + imgName);

				userimg.setImageURI(selectedImageUri);
				Uri selectedImage = data.getData();

				getContentResolver().notifyChange(selectedImage, null);
				ContentResolver cr = getContentResolver();
				try {
					// The full-size bitmap is kept in bm; the preview above is drawn straight from
					// the URI.
					bm = MediaStore.Images.Media.getBitmap(cr, selectedImage);

				} catch (Exception e) {
					Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
							.show();
					Log.e("Camera", e.toString());
				}

			}
		}
	}

	/**
	 * Looks up the file path behind a URI in the media store's DATA column. A null URI returns
	 * null, and a null cursor falls back to the URI's own path part.
	 */
	public String getPath(Uri uri) {
		String selectedImagePath = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery leaves the cursor for the activity to manage, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {

				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// Assumes at least one row; an empty cursor makes getString throw.
				cursor.moveToFirst();
				selectedImagePath = cursor.getString(column_index);
			} else {
				selectedImagePath = uri.getPath();

			}
		}

		return selectedImagePath;
	}

	@Override
	protected void onResume() {
		Log.d("System out", "in on resume");
		super.onResume();
		
		
		
		try {
			// Runs on every resume, the first one included; the image is replaced only once the
			// shared path is non-empty.
			if (Constants.selectedImagePath.equalsIgnoreCase("")) {
				Log.d("System out", "in on resume in if");
			} else {

				Log.d("System out", "in on resume in else");
				
				userimg.setImageBitmap(Constants.bm);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(
					this,
					"Could not post image due to insufficient storage memory",
					3000).show();
		} catch (Exception e) {
			Log.e("Camera", e.toString());
		}

	}

	// Calling as Async call
	class RetrieveFeedTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Assigns the activity's dialog field so that onPostExecute can dismiss it.
			dialog = new Dialog(EditProfileActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			progressbar = new ProgressBar(EditProfileActivity.this);
			progressbar.setBackgroundResource(R.drawable.progress_background);
			// The spinner is 40 by 40 pixels, centred in a translucent, titleless window sized to
			// its content.
			dialog.addContentView(progressbar, new ViewGroup.LayoutParams(40, 40));

			Window window = dialog.getWindow();
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);

			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			try {

				// Upload input comes from the shared Constants values and overwrites this
				// activity's fields.
				selectedImagePath = Constants.selectedImagePath;
				bm = Constants.bm;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Log.i("System out", "selectedImagePath : " + selectedImagePath);
				// imgtype[1] is the text after the first dot anywhere in the path, directories
				// included, so "a.b/c.jpg" gives "b/c" and takes the PNG branch. The check is
				// case-sensitive, so "JPG" also gives PNG. The quality of 75 applies only to JPEG,
				// since PNG ignores it.
				String[] imgtype = selectedImagePath.split("\\.");
				// A path with no dot leaves imgtype with one element, so reading imgtype[1] throws
				// and the catch skips the upload.
				Log.i("System out", "selectedImagePath : under split"
						+ imgtype[0] + " " + imgtype[1]);
				if (imgtype[1].equals("jpg") || imgtype[1].equals("jpeg")) {
					Log.i("System out", "selectedImagePath :in if "
							+ imgtype[1]);

					bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				} else {
					Log.i("System out", "selectedImagePath : in else");
					bm.compress(Bitmap.CompressFormat.PNG, 75, bos);
				}
				
					// bm is the same object as Constants.bm, so recycling it also recycles the
					// shared bitmap; only the field is set to null. Compression has already copied
					// the image into bos.
					if (bm != null)
					 { 
						 bm.recycle();
					 bm = null; 
					} 
				 
				Log.i("System out", "on data array");

				byte[] data = bos.toByteArray();

				Log.i("System out", "on under data array");
				HttpClient httpClient = new DefaultHttpClient();
				Log.i("System out", "on upper post");
				HttpPost postRequest = new HttpPost(Constants.SERVER_URL
						+ "json.php?");

				Log.i("System out", "on underpost");

				// The upload name is the last path segment. Example: /sdcard/DCIM/my car.jpg gives
				// my car.jpg, then <millis>_my car.jpg when Constants.trace is 1, then
				// <millis>_mycar.jpg once the spaces are removed.
				String[] split = selectedImagePath.split("/");
				title = split[split.length - 1];
				if (Constants.trace == 1) {
					timeForImgname = System.currentTimeMillis();
					title = timeForImgname + "_" + title;
					// Resetting trace means only the first upload after it was set to 1 gets the
					// time prefix.
					Constants.trace = 0;
				}

				if (title.contains(" ")) {
					title = title.replace(" ", "");

					Log.i("System out", "after replace" + title);

				}
				Log.i("System out", "in image name" + title);
				ByteArrayBody bab = new ByteArrayBody(data, title);// filename
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				Log.i("System out", "on addpart");

				// The server receives the action name, the user id as the folder, the image bytes
				// named by title and the profilepic subfolder, matching the URL that init loads
				// the picture from.
				reqEntity.addPart("action", new StringBody("imageUpload"));
				reqEntity.addPart("imagePath", new StringBody(preferance
						.getString("umId", "")));
				reqEntity.addPart("imageField", bab);
				reqEntity.addPart("subimagePath", new StringBody("profilepic"));

				Log.i("System out", "under add part");
				postRequest.setEntity(reqEntity);

				Log.i("System out", "under postrequest");
				HttpResponse response = httpClient.execute(postRequest);

				Log.i("System out", "underhttp response");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity()
								.getContent(), "UTF-8"));
				Log.i("System out", "under reader" + reader.toString());
				StringBuilder builder = new StringBuilder();

				// Lines are joined without newlines, which the JSON parsing below does not need.
				for (String sResponse; (sResponse = reader.readLine()) != null;) {
					builder = builder.append(sResponse);
					Log.i("System out", "under reader" + builder.toString());
				}

				// The reply must be a JSON array whose first object has Status; otherwise the
				// exception is caught and no toast is shown.
				JSONArray jarray = new JSONArray(builder.toString());

				JSONObject jobJ = jarray.getJSONObject(0);

				final String uploadMessage;
				// Upload success is signalled by a Status value of "true", ignoring case.
				if (jobJ.getString("Status").equalsIgnoreCase("true")) {

					uploadMessage = "Photo Uploaded";
				} else {

					uploadMessage = "Photo not Uploaded";

				}
				// toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(EditProfileActivity.this, uploadMessage,
								3000).show();
					}
				});

				ResponseString = builder.toString();

				System.out.println("Response: " + builder);

			} catch (Exception e) {

				e.printStackTrace();
			}

			// The result is always null; onPostExecute does not use it.
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// This runs after any outcome of doInBackground, because its exceptions are caught, so
			// editprofile always follows. title holds the new name only if the upload code got as
			// far as naming it; otherwise it keeps the stored one. finish only asks the activity
			// to close, so editprofile still runs and starts its post.
			dialog.dismiss();
			finish();
			editprofile();

		}

	}

}
