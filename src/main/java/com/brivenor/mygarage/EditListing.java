/*
 * An Android screen that edits an existing listing. It fills the form and up to four photo slots
 * from a map passed in the starting intent, and it lets the user pick a category from a context
 * menu filled by the server. Photos are replaced or added through the gallery or the camera,
 * followed by a crop step. Each cropped picture is uploaded at once by RetrieveFeedTask, and its
 * file name is recorded in imagearrayname at its slot's index. Update sends the fields through
 * post_async tagged "editlist"; on a success reply responseofeditlist posts the whole name list
 * tagged "editimage", and responseofeditimg closes the screen when that reply is true. The slot
 * number no is set before the picker opens, and after the crop onActivityResult reads it to choose
 * the view and list index to change.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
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
import com.brivenor.mygarage.util.IsNetworkConnection;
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
 * Acts as its own click listener; onClick tells the sources apart by comparing the clicked view
 * with each field by identity.
 */
public class EditListing extends Activity implements View.OnClickListener {

	LinearLayout add_photo;
	Button submit;
	TextView headertext, back, done;
	private SharedPreferences preferance;
	View viewSelected;
	EditText category, name, desc;
	View view;
	/**
	 * Categories from the last getCategories reply, each map holding "id" and "name"; context menu
	 * item ids are indexes into this list.
	 */
	ArrayList<HashMap<String, String>> arraymap;
	/**
	 * map1 is the listing being edited, read from the "hashmap" extra; map is scratch space for
	 * building arraymap entries.
	 */
	HashMap<String, String> map, map1;
	/**
	 * catid is the category id sent on update, first taken from the listing and replaced when a
	 * menu item is chosen.
	 */
	String catid, from;
	/**
	 * Bitmap the next RetrieveFeedTask compresses and uploads; it is assigned just before each
	 * task starts.
	 */
	Bitmap bm;
	ImageView first, second, third, fourth;
	Dialog dialog;
	ProgressBar progressbar;

	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 0;
	private static int PIC_CROP = 2;
	/**
	 * imgName is the file name of the latest picture and becomes the name stored for its slot;
	 * selectedImagePath is its full path, whose extension picks JPEG or PNG on upload.
	 */
	String path = "", imgName = "", imgStore = "", ResponseString,
			nameOFimageName = "", selectedImagePath;
	/**
	 * Slot from 1 to 4 that the next crop result fills.
	 */
	int no = 0;
	/**
	 * Server file names of the pictures in slot order, so index i belongs to slot i + 1; this list
	 * is what responseofeditlist sends.
	 */
	ArrayList<String> imagearrayname = new ArrayList<String>();
	ArrayList<Bitmap> arraybm = new ArrayList<Bitmap>();
	File imageFile;
	com.brivenor.mygarage.util.ImageLoader loader;
	long timeForImgname;
	private DisplayImageOptions options;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	String salemark="No";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds "umId", read for the update body and for the upload folder.
		preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		setContentView(R.layout.addlisting);
		Intent i = getIntent();
		map1 = (HashMap<String, String>) i
				.getSerializableExtra("hashmap");
		from = i.getExtras().getString("from");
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
		// The add-listing layout is reused, and only the labels change for editing.
		submit.setText("Update");
		done.setVisibility(View.INVISIBLE);
		headertext.setText("Add Listing");
		back.setOnClickListener(this);
		// A non-empty map fills the form and photo slots; an empty one leaves the form blank.
		if(map1.size()>0){
			headertext.setText("Listing Detail");
			setdata();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(EditListing.this));
		// Display options for server photos: an empty URL shows the launcher icon, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().init(config);
		arraymap = new ArrayList<HashMap<String, String>>();
		category.setOnClickListener(this);
		add_photo.setOnClickListener(this);
		submit.setOnClickListener(this);
		first.setOnClickListener(this);
		second.setOnClickListener(this);
		third.setOnClickListener(this);
		fourth.setOnClickListener(this);
	}
/**
 * Copies the listing into the form. listImage is a comma-separated list, and only its first four
 * names are shown and recorded, in order, so list indexes line up with slots. For example,
 * "a.jpg,b.jpg" fills first and second and leaves imagearrayname as [a.jpg, b.jpg]. Each URL is
 * SERVER_IMAGE_URL + "Listing/" + listUmId + "/" + name. An empty listImage splits into one empty
 * name, which takes slot one.
 */
public void setdata(){

	category.setText(map1.get("cgName"));
	name.setText(map1.get("listName"));
	// submit stores line breaks as <br>, so fromHtml turns them back into breaks here.
	desc.setText(Html.fromHtml(map1.get("listDescription")));
	catid=map1.get("listCgId");
	String[] img=map1.get("listImage").split(",");
	Log.d("System out","image size"+img.length);
	if(img.length==1){
		String url=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[0];
		Log.d("System out","url"+url);
		imagearrayname.add(img[0]);
		imageLoader.displayImage(url, first, options);
	}
	if(img.length==2){
		String url=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[0];
		Log.d("System out","url"+url);
		imagearrayname.add(img[0]);
		imageLoader.displayImage(url, first, options);
		String url1=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[1];
		Log.d("System out","url"+url1);
		imagearrayname.add(img[1]);
		imageLoader.displayImage(url1, second, options);
	}
	if(img.length==3){
		String url=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[0];
		Log.d("System out","url"+url);
		imagearrayname.add(img[0]);
		imageLoader.displayImage(url, first, options);
		String url1=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[1];
		Log.d("System out","url"+url1);
		imagearrayname.add(img[1]);
		imageLoader.displayImage(url1, second, options);
		String url2=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[2];
		Log.d("System out","url"+url2);
		imagearrayname.add(img[2]);
		imageLoader.displayImage(url2, third, options);
	}
	if(img.length>=4){
		String url=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[0];
		Log.d("System out","url"+url);
		imagearrayname.add(img[0]);
		imageLoader.displayImage(url, first, options);
		String url1=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[1];
		Log.d("System out","url"+url1);
		imagearrayname.add(img[1]);
		imageLoader.displayImage(url1, second, options);
		String url2=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[2];
		Log.d("System out","url"+url2);
		imagearrayname.add(img[2]);
		imageLoader.displayImage(url2, third, options);
		String url3=Constants.SERVER_IMAGE_URL+"Listing/"+map1.get("listUmId")+"/"+img[3];
		Log.d("System out","url"+url3);
		imagearrayname.add(img[3]);
		imageLoader.displayImage(url3, fourth, options);
	}
}	
	@Override
	public void onClick(View v) {
		// The field is remembered so that, once categories arrive, the context menu opens on it
		// and onCreateContextMenu recognises it.
		if (v == category) {
			getcategory();
			view = v;
		}
		// With no names yet, each tap adds one to no (1, then 2, ...). Otherwise no becomes the
		// slot after the last name, so the crop result adds a picture.
		if (v == add_photo) {
			if(imagearrayname.size()==0){
				no++;}else
				{
					no=imagearrayname.size()+1;
				}
			dialog();
		}
		if (v == submit) {
			submit();
		}
		if (v == back) {
			finish();
		}
		// Tapping a filled slot targets that slot, so the crop result replaces its picture and
		// name.
		if (v == first) {
			no = 1;
			dialog();
		}

		if (v == second) {
			no = 2;
			dialog();
		}

		if (v == third) {
			no = 3;
			dialog();
		}
		if (v == fourth) {
			no = 4;
			dialog();
		}
	}

	/**
	 * Newlines become <br> so they survive as HTML and come back through fromHtml in setdata. The
	 * body is one JSON array with one object; listFeatured is always "Yes" and listSaleMark
	 * carries salemark, which stays "No" here.
	 */
	private void submit() {
		String description = desc.getText().toString();
		if (description.contains("\n")) {
			description = description.replace("\n", "<br>");

		}
		// user-entered text is quoted and escaped as JSON string values
		String json = "[{\"action\":\"editListing\",\"listUmId\":\""
				+ preferance.getString("umId", "")
				+ "\",\"listName\":"
				+ JSONObject.quote(name.getText().toString())
				+ ",\"listDescription\":"
				+ JSONObject.quote(description)
				+ ",\"listDescription\":"
				+ JSONObject.quote(description)
				+ ",\"listSaleMark\":\""
				+ salemark
				+ "\",\"listFeatured\":\"Yes\",\"listCgId\":\""
				+ catid + "\"}]";
		if (IsNetworkConnection.checkNetworkConnection(EditListing.this)) {
			// The listing id travels in the URL query, not in the JSON body.
			String url = Constants.SERVER_URL+"action=editListing&listId="+map1.get("listId");
			new post_async(EditListing.this, "editlist").execute(url, json);
		} else {
			Toast.makeText(EditListing.this, "No network",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Acts only when the first object's status contains "successfully". It then builds one
	 * {listImageListId, listImage} object per name in slot order; for id 7 and names a.jpg and
	 * b.jpg that gives
	 * [{"listImageListId":"7","listImage":"a.jpg"},{"listImageListId":"7","listImage":"b.jpg"}],
	 * and no names gives "[]". Any other status, or a reply that does not parse, leaves the screen
	 * open with no message.
	 */
	public void responseofeditlist(String response) {
		Log.d("System out","response of edit"+response);
		try{
			JSONArray jarray = new JSONArray(response);
			String arrayobj = "";
			JSONObject jobj = jarray.getJSONObject(0);
			if(jobj.getString("status").contains("successfully")){
				String id=map1.get("listId");
				for (int i = 0; i < imagearrayname.size(); i++) {
					if (arrayobj.length() == 0) {
						arrayobj = "{\"listImageListId\":\""+ id+ "\",\"listImage\":\""	+ imagearrayname.get(i)+ "\"}";
					} else {
						arrayobj = arrayobj + "," + "{\"listImageListId\":\""+ id 	+ "\",\"listImage\":\"" + imagearrayname.get(i)+ "\"}";
					}	
				}
				arrayobj = "[" + arrayobj + "]";
				String	url = Constants.SERVER_URL+"action=editListImages";
				Log.d("System out", "add image name for list"+url);
				new post_async(EditListing.this, "editimage").execute(url, arrayobj);
			}
		}catch(Exception e){

		}
	}

	/**
	 * Closes the screen only when the first object's status contains "true"; otherwise the user
	 * stays on the form.
	 */
	public void responseofeditimg(String response) {
		try {
			JSONArray jarray = new JSONArray(response);
			JSONObject jobj = jarray.getJSONObject(0);
			if (jobj.getString("status").contains("true")) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getcategory() {
		if (IsNetworkConnection.checkNetworkConnection(EditListing.this)) {
			String url = Constants.SERVER_URL + "action=getCategories";

			new post_async(EditListing.this, "getcat").execute(url);
		} else {
			Toast.makeText(EditListing.this, "No network",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds arraymap from the reply, then registers the remembered category field for a context
	 * menu and opens it, which leads to onCreateContextMenu reading arraymap.
	 */
	public void responseofgetcat(String response) {
		try {
			JSONArray jarray = new JSONArray(response);
			arraymap.clear();
			for (int i = 0; i < jarray.length(); i++) {
				map = new HashMap<String, String>();
				JSONObject jobj = jarray.getJSONObject(i);
				map.put("id", jobj.getString("cgId"));
				map.put("name", jobj.getString("cgName"));
				arraymap.add(map);
			}
			viewSelected = view;
			registerForContextMenu(viewSelected);
			viewSelected.showContextMenu();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds items only for the category field, all in group 0 with order 0, so they keep arraymap
	 * order.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v == view) {
			menu.setHeaderTitle("Select Category");
			for (int i = 0; i < arraymap.size(); i++) {
				// item id is the index into arraymap, used in onContextItemSelected
				menu.add(0, i, 0, arraymap.get(i).get("name"));
			}
		}
	}

	/**
	 * Every item is added in group 0, so a chosen item sets both the shown name and catid from the
	 * arraymap entry at its id.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		Log.d("my log", "item id  :" + item.getGroupId());

		if (item.getGroupId() == 0) {
			category.setText(arraymap.get(item.getItemId()).get("name"));
			catid = arraymap.get(item.getItemId()).get("id");
		}

		return true;
	}

	/**
	 * The local dialog hides the field of the same name; the field is used by RetrieveFeedTask.
	 * Both choices lead to onActivityResult and then to performCrop.
	 */
	public void dialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery);
		Button gal = (Button) dialog.findViewById(R.id.gal);
		Button camera = (Button) dialog.findViewById(R.id.camera);
		ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		gal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						SELECT_PICTURE);
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				dispatchTakePictureIntent(TAKE_PICTURE);
			}
		});

		dialog.show();
	}

	/**
	 * The file name comes from the current time in milliseconds, as img_<millis>.jpg, in the
	 * external storage root. imageFile must still point at it when onActivityResult runs, because
	 * the camera result is read from that file and not from the returned intent.
	 */
	private void dispatchTakePictureIntent(int actionCode) {
		timeForImgname = System.currentTimeMillis();
		imgName = "img_" + timeForImgname + ".jpg";
		imgStore = imgName;
		imageFile = new File(Environment.getExternalStorageDirectory(), imgName);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imageFile));
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}

	/**
	 * For a media content URI this reads the DATA column of the first row; when the query gives no
	 * cursor the URI's own path is used, and a null URI gives null.
	 */
	public String getPath(Uri uri) {
		String result = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
			} else
				result = uri.getPath();
		}
		return result;
	}

	/**
	 * Three steps share this method: a camera or gallery result becomes a file and goes to
	 * performCrop, and the crop result fills slot no and starts the upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("System out", "result code" + resultCode+"    "+requestCode);
		if (resultCode == RESULT_OK) {
			Log.d("System out", "result code" + resultCode+"    "+requestCode);
			if (requestCode == TAKE_PICTURE) {
				Log.d("System out", "result code" + resultCode+"    "+data);
				Log.d("System out", "result code in data not null" + resultCode+"    "+requestCode);
				Uri pictureUri = Uri.fromFile(imageFile);
				selectedImagePath = getPath(pictureUri);
				// Keeps the last path segment, so "/storage/img_5.jpg" gives "img_5.jpg".
				imgName = selectedImagePath.substring(selectedImagePath.lastIndexOf("/") + 1,selectedImagePath.length());
				imageFile = new File(selectedImagePath);
				performCrop(Uri.fromFile(imageFile));
			} else if (requestCode == SELECT_PICTURE) {

				Uri selectedImageUri = data.getData();
				Log.d("System out",
						"image path" + selectedImageUri.toString());
				selectedImagePath = getPath(selectedImageUri);
				Log.d("System out", "image path" + selectedImagePath);
				imgName = selectedImagePath.substring(selectedImagePath
						.lastIndexOf("/") + 1, selectedImagePath.length());
				Uri selectedImage = data.getData();
				// notifyChange tells observers of the picked image's URI that it changed.
				getContentResolver().notifyChange(selectedImage, null);
				imageFile = new File(selectedImagePath);
				performCrop(Uri.fromFile(imageFile));

			} else if (requestCode == PIC_CROP) {
				if (data != null) {
					
					
					// The crop intent asks for return-data, so the bitmap arrives in the "data"
					// extra.
					Bitmap selectedBitmap = data.getExtras().getParcelable("data");
					arraybm.add(selectedBitmap);
					Log.d("System out", "after bitmap" + resultCode+"    "+requestCode);
					Drawable bitmap = new BitmapDrawable(getResources(),
							selectedBitmap);
					// Each slot overwrites its own index when the list is long enough, and
					// otherwise appends. With only one name and no = 3, the new name lands at
					// index 1, not 2.
					if (no == 1) {
						if (imagearrayname.size() >= 1) {
							imagearrayname.set(0, imgName);
						} else {
							imagearrayname.add(imgName);
						}
						// The photo goes into the background and the image drawable is cleared, so
						// a server image shown earlier in the view does not cover it.
						first.setBackground(bitmap);
						first.setImageDrawable(null);
						// bm must be set before execute, since the task reads it on its background
						// thread.
						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
					if (no == 2) {
						if (imagearrayname.size() >= 2) {
							imagearrayname.set(1, imgName);
						} else {
							imagearrayname.add(imgName);
						}
						second.setBackground(bitmap);
						second.setImageDrawable(null);

						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
					if (no == 3) {
						third.setBackground(bitmap);
						third.setImageDrawable(null);
						if (imagearrayname.size() >= 3) {
							imagearrayname.set(2, imgName);
						} else {
							imagearrayname.add(imgName);
						}
						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
					if (no == 4) {
						fourth.setBackground(bitmap);
						fourth.setImageDrawable(null);
						if (imagearrayname.size() >= 4) {
							imagearrayname.set(3, imgName);
						} else {
							imagearrayname.add(imgName);
						}
						bm = selectedBitmap;
						new RetrieveFeedTask().execute("");
					}
				}
			}
		}
	}

	private void performCrop(Uri picUri) {
		try {
			// call the standard crop action intent (the user device may not
			// support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// An aspect of 0 leaves the crop shape free, while the output is scaled to 256 by 256.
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
		// devices that do not support the crop action take the picture as it is
		catch (ActivityNotFoundException anfe) {
			// Decodes the whole file at full size and passes it straight to the PIC_CROP branch,
			// so slot handling and upload run as they would after a crop.
			onActivityResult(PIC_CROP, RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(picUri.getPath())));
		}
	}

	/**
	 * Uploads bm as multipart and reports the result; title is captured when the task is created,
	 * so a later pick cannot change which name a failure removes.
	 */
	class RetrieveFeedTask extends AsyncTask<String, String, String> {

		private Exception exception;
		// The name this upload stands for in imagearrayname.
		String title = imgName;

		/**
		 * The progress dialog is kept in the outer dialog field, which onPostExecute dismisses.
		 */
		protected void onPreExecute() {
			dialog = new Dialog(EditListing.this, android.R.style.Theme_Translucent_NoTitleBar);
			progressbar = new ProgressBar(EditListing.this);
			progressbar.setBackgroundResource(R.drawable.progress_background);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					40, 40);
			dialog.addContentView(progressbar, layoutParams);
			Window window = dialog.getWindow();
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
			dialog.show();
		}

		protected String doInBackground(String... urls) {

			try {

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Log.i("System out", "selectedImagePath : " + selectedImagePath);
				// The extension is the piece after the first dot: "/sdcard/img_5.jpeg" splits into
				// ["/sdcard/img_5", "jpeg"] and is sent as JPEG, and any other extension as PNG,
				// where the quality value has no effect.
				String[] imgtype = selectedImagePath.split("\\.");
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
				Log.i("System out", "on data array");
				byte[] data = bos.toByteArray();
				Log.i("System out", "on under data array");
				HttpClient httpClient = new DefaultHttpClient();
				Log.i("System out", "on upper post");
				HttpPost postRequest = new HttpPost(Constants.SERVER_URL
						+ "json.php?");
				Log.i("System out", "on underpost");
				// The uploaded name is the path's last segment, the same value stored in imgName.
				String[] split = selectedImagePath.split("/");
				String fileName = split[split.length - 1];
				Log.i("System out", "in image name" + fileName);
				ByteArrayBody bab = new ByteArrayBody(data, fileName);
				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				Log.i("System out", "on addpart");
				reqEntity.addPart("action", new StringBody("imageUpload"));
				reqEntity.addPart("imagePath", new StringBody("Listing"));
				reqEntity.addPart("imageField", bab);
				// The user's umId names the sub-folder under "Listing" on the service.
				reqEntity.addPart("subimagePath", new StringBody(preferance
						.getString("umId", "")));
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

				// Lines are joined with no separator, which is harmless for a JSON reply.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
					Log.i("System out", "under reader1" + s.toString());
				}
				JSONArray jarray = new JSONArray(s.toString());
				JSONObject object = jarray.getJSONObject(0);
				// This reply is read under "Status" with a capital S, while the listing replies
				// use "status".
				final boolean uploaded = object.getString("Status").equalsIgnoreCase("true");
				// toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						if (uploaded) {
							Toast.makeText(EditListing.this, "Photo Uploaded", 3000).show();
						} else {
							Toast.makeText(EditListing.this, "Photo not Uploaded", 3000).show();
						}
					}
				});
				ResponseString = s.toString();
				System.out.println("Response: " + s);
				// onPostExecute compares this value with "true", ignoring case.
				return object.getString("Status");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is the reply's Status, or null when the upload failed. The raw body is
			// kept in ResponseString.
			return null;
		}

		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A picture that did not reach the service is not named in the listing; a failed
			// request (null) has had no message yet.
			if (!"true".equalsIgnoreCase(result)) {
				// remove(Object) drops the first entry equal to title, so the names after it each
				// move down one slot.
				imagearrayname.remove(title);
				if (result == null) {
					Toast.makeText(EditListing.this, "Photo not Uploaded", 3000).show();
				}
			}
		}
	}

}
