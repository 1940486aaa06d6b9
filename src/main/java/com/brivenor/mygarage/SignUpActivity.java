/*
 * Runs the sign-up screen: it collects profile fields and an optional photo, checks them, and
 * posts a one-object JSON array to the server through post_async, while the Facebook route builds
 * an FBConnect request from values kept in shared preferences. Most response handlers read the
 * first object of the returned array. A nonzero umId from a plain sign-up starts RetrieveFeedTask,
 * which uploads the chosen bitmap as a multipart request keyed by that umId. State moves through
 * fields: the picture pickers fill bm, selectedImagePath and imgName, a response handler fills
 * umid, and the upload task reads all four.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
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

import com.brivenor.mygarage.fb.Facebook;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.FbLoginCommon;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.Utility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view by comparing the clicked view with each field, and the
 * response handlers and upload task below share this activity's fields.
 */
public class SignUpActivity extends Activity implements View.OnClickListener{
	Button register,fbimport;
	TextView back, header,done;
	EditText dis_name,fname,lname,pro_url,email,password,confirm_password,city,state,occupation,age,interest;
	String imgStore="";
	/**
	 * Sent as umProfilePic. It is img_ plus the millisecond time plus .jpg for a camera shot, and
	 * the last path segment for a gallery or Facebook picture. It stays empty when no photo is
	 * chosen.
	 */
	String imgName="";
	String nameOFimageName = "";
	RadioButton male,female;
	ProgressBar progressbar;
	ImageView terms;
	ImageView userimg;
	 /**
	  * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	  */
	 private static int TAKE_PICTURE = 1;
	 private static int SELECT_PICTURE = 0;
	
	 /**
	  * gender holds "male" or "Female" exactly as the radio handlers set it. term is non-empty
	  * once the terms box is pressed. umid is written by the response handlers and read by the
	  * upload task as the image key.
	  */
	 String gender,term,ResponseString,selectedImagePath,umid;
	long timeForImgname;
	String path = "";
	
	Dialog dialog;
	private Facebook facebook;
	private SharedPreferences pref;
	private ProgressDialog pd;
	private SharedPreferences.Editor editor;
	/**
	 * bm is the bitmap shown in userimg and later compressed for upload. f is the file the camera
	 * writes into.
	 */
	Bitmap bm;
	File f;
	Button term_btn;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		
		init();
		// pref is the Constants.PREF store that holds the Facebook token, expiry and profile
		// values. editor is shared by the Facebook response handlers.
		pref = getSharedPreferences( Constants.PREF, MODE_PRIVATE);editor = pref.edit();
		terms.setOnClickListener(this);
		male.setOnClickListener(this);
		female.setOnClickListener(this);
		userimg.setOnClickListener(this);
		register.setOnClickListener(this);
		term_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		fbimport.setOnClickListener(this);
	}
	
	// The camera may outlive this activity; its photo is read back from f, under the name imgName.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("f", f);
		outState.putString("imgName", imgName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		f = (File) savedInstanceState.getSerializable("f");
		imgName = savedInstanceState.getString("imgName");
	}

	private void init() {
		back = (TextView)findViewById(R.id.back);
		header = (TextView)findViewById(R.id.header_text);
		header.setText("Sign Up");
		done = (TextView)findViewById(R.id.right_tv);
		done.setVisibility(View.INVISIBLE);
		
		userimg = (ImageView)findViewById(R.id.user_image);
		dis_name = (EditText)findViewById(R.id.dis_name);
		fname = (EditText)findViewById(R.id.fname);
		lname = (EditText)findViewById(R.id.lname);
		pro_url = (EditText)findViewById(R.id.pro_url);
		email = (EditText)findViewById(R.id.email);
		password = (EditText)findViewById(R.id.password);
		confirm_password = (EditText)findViewById(R.id.con_password);
		city = (EditText)findViewById(R.id.city);
		state = (EditText)findViewById(R.id.state);
		occupation = (EditText)findViewById(R.id.occupation);
		age = (EditText)findViewById(R.id.age);
		interest=(EditText)findViewById(R.id.interest);
		male = (RadioButton)findViewById(R.id.male);
		female = (RadioButton)findViewById(R.id.female);
		
		register = (Button)findViewById(R.id.register_btn);
		
		fbimport = (Button)findViewById(R.id.importfb);
		
		terms = (ImageView)findViewById(R.id.term);
		term_btn=(Button)findViewById(R.id.term_btn);
		
		
	}
	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs, but the view comparisons are by
		// identity, so at most one branch matches a click.
		if(v==fbimport)
		{
			doFBLOGIN();
		}
		if(v==terms){
			Intent i = new Intent(SignUpActivity.this,TermsAndCondition.class);
			startActivity(i);
		}
	
		if(v==term_btn){
			// Only the check-box button sets term, and nothing shown clears it again, so once
			// pressed the terms check passes for the rest of this screen's life.
			term="term";
			term_btn.setBackgroundResource(R.drawable.profile_check_box_selected);
		}
		if(v==male){
			female.setButtonDrawable(R.drawable.radio_button);
			male.setButtonDrawable(R.drawable.radio_bg_iconbig);
			gender = "male";
		}
		if(v==female)
		{
			male.setButtonDrawable(R.drawable.radio_button);
			female.setButtonDrawable(R.drawable.radio_bg_iconbig);
			gender = "Female";
		}
		if(v==userimg)
		{
			dialog();
		}
		if(v==back)
		{
			finish();
		}
	if(v==register)
		{
		
		// Checks run in this order and only the first failing one shows a toast. Nothing is sent
		// until display name, email, both passwords, gender and terms are set, the passwords
		// match exactly and the age, if any, is a number.
		if (TextUtils.isEmpty(dis_name.getText().toString())) {
			Toast.makeText(SignUpActivity.this, "Enter display name",
					5000).show();
		}
		else if (TextUtils.isEmpty(email.getText().toString())) {
			Toast.makeText(SignUpActivity.this, "Enter email",
					5000).show();
		}
		else if (TextUtils.isEmpty(password.getText().toString())) {
			Toast.makeText(SignUpActivity.this,"Enter password",
					5000).show();
		}
		else if (TextUtils.isEmpty(confirm_password.getText().toString())) {
			
			Toast.makeText(SignUpActivity.this,"Enter confirm password",
					5000).show();
		}
		
		else if (TextUtils.isEmpty(gender)) {
			Toast.makeText(SignUpActivity.this," Enter gender",5000).show();
		}
		else if (TextUtils.isEmpty(term)) {
			Toast.makeText(SignUpActivity.this,"select terms and condition",
					5000).show();
		}
		else if(!password.getText().toString().equals(confirm_password.getText().toString()))
		{
			Toast.makeText(SignUpActivity.this,"Password and Confirm Password Mismatch",5000).show();
		}
		else if(!age.getText().toString().matches("[0-9]{0,3}"))
		{
			Toast.makeText(SignUpActivity.this,"Enter valid age",5000).show();
		}
		else{
			String output;
			// A blank age sends an empty umDOB instead of a date.
			if(age.getText().toString().equalsIgnoreCase("")){
				 output = "";
			}
			else{
				 Calendar c = Calendar.getInstance(); 
				   System.out.println("Current time => "+c.getTime());

				   // Age times 365 days is taken from today and sent as umDOB in yyyy-MM-dd, as the
				   // profile edit does. The check above lets only up to three digits through.
				   c.add(Calendar.DATE, -Integer.parseInt(age.getText().toString())*365);
				   // For example, an age of 30 moves the calendar back 10950 days. That is about
				   // seven days fewer than 30 calendar years, because leap days are not counted.
				   SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				    output = sdf1.format(c.getTime());
			}
		
				// The JSON is built by string concatenation. The typed text fields go through
				// jsonValue so quotes and backslashes keep the array parseable. umFirstName
				// carries the display name and umRealName the first-name field.
				String register = "[{\"action\":\"Signup\",\"umCity\":\""+jsonValue(city.getText().toString())+"\",\"umDOB\":\""+output+"\",\"umDeviceToken\":\""+Constants.DEVICE_TOKEN+"\"," +
						"\"umEmail\":\""+jsonValue(email.getText().toString())+"\",\"umFirstName\":\""+jsonValue(dis_name.getText().toString())+"\"," +
								"\"umGender\":\""+gender+"\",\"umInterest\":\""+jsonValue(interest.getText().toString())+"\",\"umOccupation\":\""+jsonValue(occupation.getText().toString())+"\"," +
										"\"umProfilePic\":\""+imgName+"\",\"umState\":\""+jsonValue(state.getText().toString())+"\",\"umPassword\":\""+jsonValue(password.getText().toString())+"\"," +
												"\"umRealName\":\""+jsonValue(fname.getText().toString())+"\",\"umLastName\":\""+jsonValue(lname.getText().toString())+"\",\"umProfileURL\":\""+jsonValue(pro_url.getText().toString())+"\"}]";
				
				String url = Constants.SERVER_URL + "action=Signup";
				Constants.load = 0;
				
				// post_async gets this activity, an empty tag, the sign-up URL and the JSON text.
				new post_async(this, "").execute(url, register);
			}
		}
		}
		// Escapes a value for use inside a JSON string literal
		private static String jsonValue(String value) {
			// JSONObject.quote escapes the text and wraps it in quotes, and the substring drops
			// the two outer quotes. For example, a"b becomes "a\"b" and then a\"b.
			String quoted = JSONObject.quote(value);
			return quoted.substring(1, quoted.length() - 1);
		}
		/**
		 * Reads umId from the first object of the response. Any value other than "0" starts the
		 * photo upload, and "0" shows the server's status text. Parse errors are only printed, so
		 * the user sees nothing.
		 */
		public void responseOfsignup1(String s) {
			Log.d("System out", "" + s);
			try {
				JSONArray jarray = new JSONArray(s);
				JSONObject jobj = jarray.getJSONObject(0);
				umid = jobj.getString("umId");
				if (!umid
						.equalsIgnoreCase("0")) {
					
					
					// umid is assigned just above and the task reads it in the background, so this
					// order must stay.
					new RetrieveFeedTask().execute("");
					Log.d("System out", " in status");
					
				} else {
					Toast.makeText(SignUpActivity.this, "" + jobj.getString("status"), 3000)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void dialog()
		{
			 // This local dialog is separate from the field dialog that RetrieveFeedTask shows and
			 // dismisses.
			 final Dialog dialog = new Dialog(this);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_gallery);
				Button gal=(Button)dialog.findViewById(R.id.gal);
				Button camera=(Button)dialog.findViewById(R.id.camera);
				
				ImageView closebtn=(ImageView)dialog.findViewById(R.id.closebtn);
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
								
							Intent intent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							// The chosen image comes back to onActivityResult under
							// SELECT_PICTURE.
							startActivityForResult(Intent
									.createChooser(
											intent,
											"Select Picture"),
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
		
		private void dispatchTakePictureIntent(int actionCode) {

			 // Names the photo img_ plus the current milliseconds plus .jpg, puts f at the
			 // external storage root, and sets imgName at once, so the name is known before the
			 // camera returns.
			 timeForImgname = System.currentTimeMillis();
			 imgName ="img_"+timeForImgname +".jpg";
			 imgStore=imgName;
			f = new File(Environment.getExternalStorageDirectory(), imgName);

			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image into f, so the camera branch of
			// onActivityResult reads f and never the returned intent.
			cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
			startActivityForResult(cameraIntent, TAKE_PICTURE);
		}

		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.d("System out", "result code" + resultCode + "    " + requestCode);
			if (resultCode == RESULT_OK) {
				Log.d("System out", "result code" + resultCode + "    " + requestCode);
				if (requestCode == TAKE_PICTURE) {
					Log.d("System out", "result code" + resultCode + "    " + data);
					Log.d("System out", "result code in data not null" + resultCode
							+ "    " + requestCode);
					// f is read from the field, which onRestoreInstanceState refills if the
					// activity was recreated while the camera was open.
					Uri pictureUri = Uri.fromFile(f);
					selectedImagePath = getPath(pictureUri);
					try {
						Matrix mat = new Matrix();
						ExifInterface exif = new ExifInterface(selectedImagePath);
						String orientstring = exif
								.getAttribute(ExifInterface.TAG_ORIENTATION);
						// A missing orientation tag counts as normal, which leaves rotateangle at
						// 0 and gives an unrotated copy.
						int orientation = orientstring != null ? Integer
								.parseInt(orientstring) : ExifInterface.ORIENTATION_NORMAL;
						int rotateangle = 0;
						if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
							rotateangle = 90;
						if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
							rotateangle = 180;
						if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
							rotateangle = 270;
						Bitmap bmpPic = BitmapFactory.decodeStream(new FileInputStream(
								f), null, null);
						// The rotation turns about the image centre. For example, a ROTATE_90 tag
						// gives 90 degrees, and createBitmap then builds a filtered, rotated copy
						// in bm.
						mat.setRotate(rotateangle, (float) bmpPic.getWidth() / 2,
								(float) bmpPic.getHeight() / 2);
						bm = Bitmap.createBitmap(bmpPic, 0, 0, bmpPic.getWidth(),
								bmpPic.getHeight(), mat, true);
						userimg.setImageBitmap(bm);
						Log.d("System out", "after bitmap" + resultCode + "    "
								+ requestCode);
					} catch (Exception e) {
						Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
								.show();
						Log.e("Camera", e.toString());
					}

					// This toast comes after the try, so it appears whether loading succeeded or
					// failed.
					Toast.makeText(this, "Photo captured", Toast.LENGTH_LONG).show();

				}

				// for selecting image from Gallery
				else if (requestCode == SELECT_PICTURE) {
					Uri selectedImageUri = data.getData();

					selectedImagePath = getPath(selectedImageUri);
					// A picture with no file behind it gets a name as a camera shot does.
					if (selectedImagePath == null) {
						selectedImagePath = "img_" + System.currentTimeMillis() + ".jpg";
					}
					Log.d("System out", "selected image path" + selectedImagePath);
					// Keeps the text after the last slash as the file name, so
					// "/storage/DCIM/a.jpg" gives "a.jpg".
					imgName=selectedImagePath.substring(selectedImagePath.lastIndexOf("/")+1,selectedImagePath.length());

					Uri selectedImage = data.getData();
					getContentResolver().notifyChange(selectedImage, null);
					ContentResolver cr = getContentResolver();

					try {
						// The whole image is decoded at full size into bm and shown in userimg.
						bm = MediaStore.Images.Media.getBitmap(cr, selectedImage);

						userimg.setImageBitmap(bm);
					} catch (Exception e) {
						Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
								.show();
						Log.e("Camera", e.toString());
					}

				}
			}
		}
		/**
		 * Returns the file path for a content URI by asking the media store for its DATA column,
		 * and falls back to the URI's own path when the query gives no cursor. A null URI gives
		 * null.
		 */
		public String getPath(Uri uri) {
			String path = null;
			// just some safety built in
			if (uri != null) {
				// try to retrieve the image from the media store first
				// this will only work for images selected from gallery
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, projection, null, null, null);

				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Reads only the first row of the result.
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				}
				// fallback for images selected using other file managers
				else {
					path = uri.getPath();
				}

			}
			return path;
		}
		/**
		 * Builds a Facebook object and restores the saved token and expiry from pref. A zero
		 * expiry or a null token is not applied. A valid session moves straight to the main
		 * screen, otherwise FbLoginCommon is started with this activity. Without a connection only
		 * a toast is shown.
		 */
		public void doFBLOGIN() {
			Log.i("System out", "id: facebook");
			facebook = new Facebook(Constants.FBID, null);

			if (IsNetworkConnection.checkNetworkConnection(this)) {
				String access_token = pref.getString("access_token", null);
				long expires = pref.getLong("access_expires", 0);
				if (access_token != null) {
					facebook.setAccessToken(access_token);
				}
				if (expires != 0) {
					facebook.setAccessExpires(expires);
				}
				if (facebook.isSessionValid()) {
					loginonserver();
				} else {
					new FbLoginCommon(this);
				}

			} else {
				
				Utility.showToast(this, "Check Internet Connection.");
			}
		}
		/**
		 * Opens MySpeedwayActivity and finishes this screen, so back does not return here.
		 */
		private void loginonserver() {
			Intent mainClass= new Intent(SignUpActivity.this,
					MySpeedwayActivity.class);
			startActivity(mainClass);
			finish();
		}
		/**
		 * Stops the progress dialog before parsing. A Status of "OK" saves userId and usertype
		 * "fb" and moves on. Any other status shows Message, or the whole object when Message is
		 * absent. JSON errors are only logged.
		 */
		public void getData(JSONObject ob) {
			try {
				stopMyDialog();
				Log.i("System out", "server resp using fb : " + ob.toString());

				String stats = ob.getString("Status");
				Log.d("rupam", stats);
				if (stats.equals("OK")) {
					// These values go to the Constants.APPTAG store, not the Constants.PREF store
					// held in pref.
					SharedPreferences perfs = getSharedPreferences( Constants.APPTAG, MODE_PRIVATE);
					SharedPreferences.Editor editor = perfs.edit();
					String id = ob.getString("userId");
					editor.putString("userid", id);
					editor.putString("usertype", "fb");
					editor.commit();
					signupSuccess();
				} else {

					String message;
					if (ob.has("Message")) {
						message = ob.getString("Message");
					} else {
						message = ob.toString();
					}
					signupFailure(message);
				}
			} catch (JSONException e) {
				Log.d("rupam", "return object pailo na");
			}
		}
		
		/**
		 * Stores logout as 0 in the APPTAG store, opens the main screen and finishes this one.
		 */
		public void signupSuccess() {
			SharedPreferences sp = getSharedPreferences( Constants.APPTAG, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("logout", 0);
			editor.commit();
			Intent mainClass= new Intent(SignUpActivity.this,
					MySpeedwayActivity.class);
			startActivity(mainClass);
			finish();
		}
		public void signupFailure(String msg) {
			Utility
					.showToast(
							SignUpActivity.this,
							"" + msg);
		}
		/**
		 * Clears any progress dialog before sending the Facebook registration.
		 */
		public void onFBLoginSuccess() {
			stopMyDialog();
			FBRegister();

		}public void stopMyDialog() {
			// pd is dismissed only when it exists and is showing, so calling this with no dialog
			// does nothing.
			if (pd != null && pd.isShowing())
				pd.dismiss();
		}
		 /**
		  * Sends name, email, location, token, Facebook id and picture name from pref as an
		  * FBConnect request tagged "registerfb". imgName becomes the last path segment of
		  * fb_Image, and an empty fb_Image gives an empty name.
		  */
		 public void FBRegister(){
				selectedImagePath=pref.getString("fb_Image","");
				imgName=selectedImagePath.substring(selectedImagePath.lastIndexOf("/")+1,selectedImagePath.length());
				String register = "[{\"umFirstName\":\""+pref.getString("umFirstName","")+"\",\"umEmail\":\""+pref.getString("umEmail","")+"\",\"umCity\":" +
						"\""+pref.getString("fb_location","")+"\",\"umDeviceToken\":\""+Constants.DEVICE_TOKEN+"\",\"umFBToken\":\""+pref.getString("access_token","")+"\",\"umFBId\":\""+pref.getString("fb_id","")+"\",\"umProfilePic\":\""+imgName+"\"}]";

					String url = Constants.SERVER_URL + "action=FBConnect";
					new post_async(this, "registerfb").execute(url, register);
			    }
		    
		     /**
		      * A umId other than "0" goes on to loginwithfb. Otherwise the status is shown and the
		      * stored token and expiry are reset.
		      */
		     public void responseOfregisterfb(String s) {
					Log.d("System out", "" + s);
					try {
						JSONArray jarray = new JSONArray(s);
						JSONObject jobj = jarray.getJSONObject(0);
						umid = jobj.getString("umId");
						if (!umid.equalsIgnoreCase("0")) {
							
							
							loginwithfb();
							Log.d("System out", " in status");
							
						} else {
							Toast.makeText(SignUpActivity.this, "" + jobj.getString("status"), 3000)
									.show();
							// no account: the token is dropped, as the sign-in screen does
							editor.putString("access_token", null);
							editor.putLong("access_expires", 0);
							editor.commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			/**
			 * On success it opens the main screen and finishes. getString runs before the has
			 * check, so a response without umId throws and is only printed.
			 */
			public void responseOfsignup(String s) {
				Log.d("System out", "" + s);
				try {
					JSONArray jarray = new JSONArray(s);
					JSONObject jobj = jarray.getJSONObject(0);
					umid = jobj.getString("umId");
					if (jobj.has("umId")) {
						
						
						Log.d("System out", " in status");
						Intent mainClass= new Intent(SignUpActivity.this,
								MySpeedwayActivity.class);
						startActivity(mainClass);
						finish();
						
					} else {
						Toast.makeText(SignUpActivity.this, "" + jobj.getString("status"), 3000)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		     /**
		      * Sends the FBConnect request again with an empty city and the stored umProfilePic,
		      * tagged "loginfb".
		      */
		     private void loginwithfb(){
					String register = "[{\"umFirstName\":\""+pref.getString("umFirstName","")+"\",\"umEmail\":\""+pref.getString("umEmail","")+"\",\"umCity\":" +
							"\"\",\"umDeviceToken\":\""+Constants.DEVICE_TOKEN+"\",\"umFBToken\":\""+pref.getString("access_token","")+"\",\"umFBId\":\""+pref.getString("fb_id","")+"\",\"umProfilePic\":\""+pref.getString("umProfilePic","")+"\"}]";

						String url = Constants.SERVER_URL + "action=FBConnect";
						new post_async(this, "loginfb").execute(url, register);
				    }
			    
			     /**
			      * A first object without a status key is taken as a profile. Every field is read
			      * before any is stored, so one missing key throws before pref changes and the
			      * exception is only logged.
			      */
			     public void responseOfloginfb(String responseText) {
			  		 	 Log.d("System out login with fb", responseText+"");
			             try {
			                    JSONArray jarray = new JSONArray(responseText);
			                             JSONObject jobj = jarray.getJSONObject(0);
			                             if (!jobj.has("status")) {
			                            	 Log.d("System out", "in if");
			                                     String umid = jobj.getString("umId");
			                                     String name = jobj.getString("umFirstName");
			                                     String realname = jobj.getString("umRealName");
			                                     String lastname = jobj.getString("umLastName");
			                                     String email = jobj.getString("umEmail");
			                                     String gender = jobj.getString("umGender");
			                                     String city = jobj.getString("umCity");
			                                     String state = jobj.getString("umState");
			                                     String occupation = jobj.getString("umOccupation");
			                                     String age = jobj.getString("umage");
			                                     String interest = jobj.getString("umInterest");
			                                     String image = jobj.getString("umProfilePic");
			                                     String status = jobj.getString("umStatus");

			                                    
			                                     editor.putString("umId", umid);
			                                     editor.putString("umFirstName", name);
			                                     editor.putString("umRealName",realname);
			                                     editor.putString("umLastName",lastname);
			                                     editor.putString("umEmail",email);
			                                     editor.putString("umGender",gender);
			                                     editor.putString("umCity",city);
			                                     editor.putString("umState",state);
			                                     editor.putString("umOccupation",occupation);
			                                     editor.putString("umage",age);
			                                     editor.putString("umInterest",interest);
			                                     editor.putString("umProfilePic", image);
			                                     editor.putString("umStatus", status);
			                                     editor.commit();
			                                     // Navigation happens only when umStatus is Active in
			                                     // any letter case. Drawer selection 1 is set first,
			                                     // and this screen is not finished.
			                                     if (status.equalsIgnoreCase("Active")) {
			                                    	    Intent i = new Intent(SignUpActivity.this,MySpeedwayActivity.class);
			                                    	    Constants.intDrawerSelection = 1;
			                                            startActivity(i);
			                                     }

			                             }
			             } catch (Exception e) {
			                     Log.i("System out","Exception e: " + e.toString());
			             }
			     }

			 /**
			  * Starts a logcat process that writes to a mygarage folder on mounted external
			  * storage, or to the cache directory otherwise, and creates the folder when it is
			  * missing.
			  */
			 public void executeLogcat()
			 {
			 Log.d("System out","Create Log file..");
			 File outputDir = null;
			 if (Environment.getExternalStorageState().equals(Environment.
			 MEDIA_MOUNTED)) {
			 outputDir = new File(Environment.getExternalStorageDirectory(),"mygarage");
			 }
			 else{
			 outputDir = getCacheDir();
			 }

			 if (!outputDir.exists()) {
			 outputDir.mkdirs();
			 }
			 File outputFile = new File(outputDir, "logoutputforSignup.log");

			 // rotate the log at 60 KB, keeping 10 files
			 int sizePerFile = 60;
			 int rotationCount = 10;
			 // "*:D" keeps every tag at Debug level and above.
			 char levelFilter = 'D';
			 String[] command = new String[] {
			     "logcat",
			     "-v",
			     "time",
			     "-f",
			     outputFile.getAbsolutePath(),
			     "-r",
			     Integer.toString(sizePerFile),
			     "-n",
			     Integer.toString(rotationCount),
			     "*:" + levelFilter
			 };

			 try
			 {
			     // The process is started and not waited on, so it keeps writing after this method
			     // returns.
			     Runtime.getRuntime().exec(command);
			 }
			 catch (IOException e)
			 {
			     e.printStackTrace();
			 }
			 }
	 /**
	  * Uploads bm after a successful sign-up, using selectedImagePath for the format and file name
	  * and umid as the server key. A centred progress dialog shows while it runs.
	  */
	 class RetrieveFeedTask extends AsyncTask<String, String, String> {

			private Exception exception;

			protected void onPreExecute() {
				// This assigns the activity's dialog field, and onPostExecute dismisses that same
				// field.
				dialog = new Dialog(SignUpActivity.this,
						android.R.style.Theme_Translucent_NoTitleBar);
				progressbar = new ProgressBar(SignUpActivity.this);
				progressbar
						.setBackgroundResource(R.drawable.progress_background);

				dialog.addContentView(progressbar, new ViewGroup.LayoutParams(40, 40));
				Window window = dialog.getWindow();
				window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				dialog.show();

			}

			/**
			 * Compresses bm, posts it with action imageUpload, and reports the result on the UI
			 * thread. With no photo chosen, bm or selectedImagePath is null and the exception is
			 * printed and swallowed.
			 */
			protected String doInBackground(String... urls) {
					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();

						Log.i("System out", "selectedImagePath : " + selectedImagePath);

						// split("\\.") cuts at every dot in the whole path, so imgtype[1] is the
						// text between the first and second dot. "/sdcard/img_1.jpg" gives "jpg"
						// and JPEG output. A dot in a folder name or an upper-case "JPG" falls to
						// PNG, and a path with no dot throws here and is caught below. PNG ignores
						// the quality value 75.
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

						// The upload's file name is the last path segment, so "/sdcard/img_1.jpg"
						// is sent as img_1.jpg.
						String[] split = selectedImagePath.split("/");
						String title = split[split.length - 1];
						Log.i("System out", "in image name" + title);
						ByteArrayBody bab = new ByteArrayBody(data, title);

						MultipartEntity reqEntity = new MultipartEntity(
								HttpMultipartMode.BROWSER_COMPATIBLE);

						Log.i("System out", "on addpart");
						// The server receives four parts: action, imagePath set to the umId, the
						// image bytes, and subimagePath set to profilepic.
						reqEntity.addPart("action", new StringBody("imageUpload"));

						reqEntity.addPart("imagePath", new StringBody(umid));

						reqEntity.addPart("imageField", bab);
						reqEntity.addPart("subimagePath", new StringBody("profilepic"));
						Log.i("System out", "under add part");
						postRequest.setEntity(reqEntity);
						Log.i("System out", "under postrequest");

						HttpResponse response = httpClient.execute(postRequest);
						Log.i("System out", "underhttp response");
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(
										response.getEntity().getContent(), "UTF-8"));

						Log.i("System out", "under reader" + reader.toString());
						String sResponse;
						StringBuilder s = new StringBuilder();

						while ((sResponse = reader.readLine()) != null) {
							s = s.append(sResponse);
							Log.i("System out", "under reader" + s.toString());
						}

						JSONArray jarray = new JSONArray(
								s.toString());
						 JSONObject jobJ = jarray.getJSONObject(0);
						 
						 final String uploadMessage;
						 // Only a Status of "true", in any letter case, counts as uploaded.
						 if (jobJ.getString("Status").equalsIgnoreCase("true")) {
					
							uploadMessage = "Photo Uploaded";
					}

						else {
							uploadMessage = "Photo not Uploaded";
						}
						// toasts must be shown on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SignUpActivity.this, uploadMessage, 3000).show();
							}
						});

						// Keeps the raw response text in the shared field.
						ResponseString = s.toString();

						System.out.println("Response: "
								+ s);

					} catch (Exception e) {
						e.printStackTrace();

					}
				// Every path returns null, because any failure is caught above.
				return null;
			}

			/**
			 * Runs whether or not the upload worked: it dismisses the progress dialog, shows the
			 * success toast and opens LoginActivity.
			 */
			protected void onPostExecute(String result) {
				

				dialog.dismiss();
				
				Toast.makeText(SignUpActivity.this, " Registeration done Successfully.",
						3000).show();
				Intent i = new Intent(SignUpActivity.this,
						LoginActivity.class);
				startActivity(i);
				
			}
		}
	

}
