/*
 * Runs the login screen, which signs a user in by email and password or through Facebook, posts
 * JSON arrays to SERVER_URL with post_async, and parses the server replies in getData and the
 * responseOf methods. onCreate looks up the views, restores remembered credentials from the PREF
 * preferences, registers with GCM and stores a device UUID. The single Editor that onCreate
 * creates is used by the later callbacks, so they need onCreate to have run. Successful replies
 * copy the user record into preferences and start MySpeedwayActivity. A one-time hint popup is
 * placed just above the password field once layout has given that field its screen position.
 */
package com.brivenor.mygarage;

import static com.brivenor.mygarage.util.Constants.APPTAG;
import static com.brivenor.mygarage.util.Constants.DEVICE_TOKEN;
import static com.brivenor.mygarage.util.Constants.EMAIL_ADDRESS_PATTERN;
import static com.brivenor.mygarage.util.Constants.FBID;
import static com.brivenor.mygarage.util.Constants.PREF;
import static com.brivenor.mygarage.util.Constants.SERVER_URL;
import static com.brivenor.mygarage.util.Constants.intDrawerSelection;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.fb.Facebook;
import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.FbLoginCommon;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.MyTextView;
import com.brivenor.mygarage.util.Utility;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener
{

	private SharedPreferences preferences;
	boolean isremember;
	Editor editor;
	EditText username, password;
	private post_async pas;
	PopupWindow popup;
	Button login, fb;
	MyTextView signup;
	TextView forgotpsd;
	private CheckBox remember;
	private ProgressDialog pd;
	/**
	 * umid is overwritten by the register and signup replies; selectedImagePath and imgName are
	 * filled by FBRegister.
	 */
	String umid, selectedImagePath, imgName;
	/**
	 * Screen position for the hint popup, set by the layout listener in onCreate; it stays null
	 * until the first layout pass.
	 */
	Point p;
	View layout;
	LinearLayout mainactivity;
	/**
	 * preferance and preferences both open the PREF file in private mode, so they read and write
	 * the same store; editor is taken from preferance.
	 */
	SharedPreferences preferance;
	/**
	 * Read once in onCreate from the "fistpopup" flag; true means the hint popup has not been
	 * shown yet.
	 */
	Boolean first;
	int top, left;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		password = (EditText) findViewById(R.id.password);
		preferance = getSharedPreferences(PREF, MODE_PRIVATE);
		// The default of true makes a fresh install show the popup; the listener writes false once
		// it has shown it.
		first = preferance.getBoolean("fistpopup", true);
		// Screen coordinates exist only after layout, so they are read in a listener rather than
		// here.
		ViewTreeObserver vto = password.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			@SuppressWarnings("deprecation")
			public void onGlobalLayout()
			{
				// Removing the listener first keeps it to one run, because global layout fires
				// again on every relayout and would show the popup again.
				password.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);

				int[] location = new int[2];

				password.getLocationOnScreen(location);
				p = new Point();
				p.x = location[0];
				// Example: a field whose top is at y=400 puts the popup at y=370, 30 px higher.
				p.y = location[1] - 30;
				Log.d("System out", "points: in fuction" + p.x + "  " + p.y);
				if (first)
				{
					showPopup(LoginActivity.this);
					// editor is assigned later in onCreate, but this listener runs only after the
					// first layout pass, by which time onCreate has returned.
					editor.putBoolean("fistpopup", false);
					editor.commit();
				}
			}
		});

		// init must run before the listeners below are attached because it looks up their views;
		// it finds password again, which was looked up early for the layout listener.
		init();
		isremember = preferance.getBoolean("isremember", false);
		// This Editor is shared by every later callback in the class that writes preferences.
		editor = preferance.edit();
		signup.setOnClickListener(this);
		login.setOnClickListener(this);
		forgotpsd.setOnClickListener(this);
		fb.setOnClickListener(this);
		// setSelected changes only the view's selected state; the checked state is set separately
		// below.
		remember.setSelected(true);
		// Restoring the checked state before the listener is attached keeps these setChecked calls
		// from firing it and writing the saved values back.
		if (isremember == true)
		{

			remember.setChecked(true);
			username.setText(preferance.getString("username", ""));
			password.setText(preferance.getString("password", ""));
		}
		else
		{
			remember.setChecked(false);
		}

		remember.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					// Saves the field text as it stands when the box is ticked; edits made
					// afterwards are not saved unless the box is toggled again.
					editor.putString("username", username.getText().toString());
					editor.putString("password", password.getText().toString());
					editor.putBoolean("isremember", true);
					editor.commit();
				}

				else
				{

					// Unticking blanks the stored credentials and clears the flag, so the next
					// onCreate leaves the fields empty.
					editor.putString("username", "");
					editor.putString("password", "");
					editor.putBoolean("isremember", false);
					editor.commit();
				}
			}
		});

		// Both calls run after editor is set, because getUUID writes through it.
		RegisterWithGCM();
		getUUID();
	}

	private void init()
	{
		signup = (MyTextView) findViewById(R.id.signup);
		username = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		forgotpsd = (TextView) findViewById(R.id.forgotpsd);
		login = (Button) findViewById(R.id.login_btn);
		fb = (Button) findViewById(R.id.fb_btn);
		remember = (CheckBox) findViewById(R.id.remember);
		// preferences is read by doFBLOGIN, createRequestObject and responseOfregisterfb.
		preferences = getSharedPreferences(PREF, MODE_PRIVATE);

	}

	@Override
	public void onClick(View v)
	{
		// Views are compared by identity with the fields found in init; each branch handles one
		// control.
		if (v == login)
		{

			Log.d("System out", "in click event");
			Log.d("System out", "points:" + p.x + "  " + p.y);

			SignIn();
		}

		else if (v == signup)
		{
			Log.d("System out", "in signup click");
			Log.d("System out", "in signup click1");
			Intent i = new Intent(this, SignUpActivity.class);
			startActivity(i);
		}

		else if (v == forgotpsd)
		{
			Intent i = new Intent(this, ForgotPassword.class);
			startActivity(i);

		}

		else if (v == fb)
		{

			fbSignIn = 1;
			doFBLOGIN();

		}
	}

	private Facebook facebook;
	int fbSignIn = 0;

	/**
	 * Loads the saved Facebook token and expiry into a new Facebook object; a valid session goes
	 * straight to loginonserver, otherwise FbLoginCommon is constructed with this activity.
	 * Without a network only a toast is shown.
	 */
	public void doFBLOGIN()
	{
		Log.i("System out", "id: facebook");
		facebook = new Facebook(FBID, null);

		if (IsNetworkConnection.checkNetworkConnection(this))
		{
			String access_token = preferences
					.getString("access_token", null);
			// A stored 0 means no expiry was saved, and the check below then leaves the expiry on
			// the Facebook object untouched.
			long expires = preferences.getLong("access_expires", 0);

			if (access_token != null)
			{
				Log.d("System out", "id: facebook access tocken not null");
				facebook.setAccessToken(access_token);
			}

			if (expires != 0)
			{
				Log.d("System out", "id: facebook expire not 0");

				facebook.setAccessExpires(expires);
			}

			// Validity is decided from the token and expiry that were just set.
			if (facebook.isSessionValid())
			{
				Log.d("System out", "id: facebook access tocken not null");

				loginonserver();
			}
			else
			{
				new FbLoginCommon(this);
			}
		}
		else
		{
			Utility.showToast(LoginActivity.this, "Check Internet Connection.");
		}

	}

	/**
	 * finish removes the login screen from the back stack, so Back from the main screen does not
	 * return here.
	 */
	private void loginonserver()
	{
		Intent mainClass = new Intent(LoginActivity.this,
				MySpeedwayActivity.class);

		startActivity(mainClass);
		finish();
	}

	/**
	 * Handles a reply object with a "Status" field: "OK" stores userId with usertype "fb" in the
	 * APPTAG preferences and calls signupSuccess; otherwise "Message", or the whole object text,
	 * is shown. A JSONException is only logged.
	 */
	public void getData(JSONObject ob)
	{
		try
		{
			// The dialog is dismissed before parsing, so it closes even when the reply cannot be
			// read.
			stopMyDialog();
			Log.i("System out", "server resp using fb : " + ob.toString());
			String stats = ob.getString("Status");
			Log.d("rupam", stats);
			if (stats.equals("OK"))
			{
				SharedPreferences perfs = getSharedPreferences(APPTAG,
						MODE_PRIVATE);
				Editor editor = perfs.edit();

				String id = ob.getString("userId");
				editor.putString("userid", id);
				editor.putString("usertype", "fb");
				editor.commit();
				signupSuccess();
			}
			else
			{
				String message = "";
				if (ob.has("Message"))
				{
					message = ob.getString("Message");
				}
				else
				{
					message = ob.toString();
				}

				signupFailure(message);
			}

		}
		catch (JSONException e)
		{
			Log.d("rupam", "return object pailo na");
		}
	}

	/**
	 * Writes logout 0 to the APPTAG preferences before starting the main screen and finishing this
	 * one.
	 */
	public void signupSuccess()
	{
		SharedPreferences sp = getSharedPreferences(APPTAG, MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("logout", 0);
		editor.commit();
		Intent mainClass = new Intent(LoginActivity.this,
				MySpeedwayActivity.class);

		startActivity(mainClass);
		finish();
	}

	public void signupFailure(String message)
	{
		Utility.showToast(this, "" + message);
	}

	public void onFBLoginSuccess()
	{
		stopMyDialog();

		FBRegister();
	}

	/**
	 * pd is created only by showMyDialog, so the null check covers the case where no dialog was
	 * ever shown.
	 */
	public void stopMyDialog()
	{
		if (pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}

	/**
	 * Builds the FBConnect request from the Facebook profile fields saved in the PREF preferences
	 * and posts it with the tag "registerfb".
	 */
	public void FBRegister()
	{
		selectedImagePath = preferance.getString("fb_Image", "");
		// Keeps the text after the last slash. Example: for "a/b/pic.jpg" lastIndexOf gives 3, so
		// the substring from 4 is "pic.jpg"; with no slash, -1 + 1 = 0 keeps the whole string.
		imgName = selectedImagePath.substring(
				selectedImagePath.lastIndexOf("/") + 1,
				selectedImagePath.length());
		String json = "[{" + "\"umFirstName\":\""
				+ preferance.getString("umFirstName", "") + "\","
				+ "\"umEmail\":\"" + preferance.getString("umEmail", "")
				+ "\"," + "\"umCity\":\""
				+ preferance.getString("fb_location", "") + "\","
				+ "\"umDeviceToken\":\"" + DEVICE_TOKEN + "\","
				+ "\"umFBToken\":\"" + preferance.getString("access_token", "")
				+ "\"," + "\"umFBId\":\"" + preferance.getString("fb_id", "")
				+ "\"," + "\"umProfilePic\":\"" + imgName + "\"}]";
		String url = SERVER_URL + "action=FBConnect";
		Constants.load = 0;
		new post_async(this, "registerfb").execute(url, json);
	}

	/**
	 * Parses a one-element array; an umId of "0" is handled as a refusal, and any other value as
	 * the user record.
	 */
	public void responseOfregisterfb(String str)
	{
		Log.d("System out", " in register for fb" + str);
		try
		{
			JSONArray jarray = new JSONArray(str);
			JSONObject jobj = jarray.getJSONObject(0);

			umid = jobj.getString("umId");
			if (umid.equalsIgnoreCase("0"))
			{
				Toast.makeText(this, "" + jobj.getString("status"), 3000)
						.show();
				// putString with null removes the key, so after the commit access_token reads back
				// as "" and loginwithfb sends an empty umFBToken.
				editor.putString("access_token", null);
				editor.putLong("access_expires", 0);
				facebook.logout(this);
				editor.commit();
				loginwithfb();

			}
			else
			{
				// Each getString throws if its key is missing, and every read comes before any
				// put, so an incomplete reply writes none of the user record and ends in the catch
				// below.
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
				Constants.NOT_COUNT = jobj.getString("umUnreadNotification");
				// flagnot is shared static state; only the first reply after it is set stores the
				// unread count as "oldcount".
				if (Constants.flagnot)
				{
					Constants.flagnot = false;
					editor.putString("oldcount", Constants.NOT_COUNT);
					editor.commit();
					Log.d("System out", "first time notification"
							+ preferences.getString("oldcount", "0"));
				}
				editor.putString("umId", umid);
				editor.putString("umFirstName", name);
				editor.putString("umRealName", realname);
				editor.putString("umLastName", lastname);
				editor.putString("umEmail", email);
				editor.putString("umGender", gender);
				editor.putString("umCity", city);
				editor.putString("umState", state);
				editor.putString("umOccupation", occupation);
				editor.putString("umage", age);
				editor.putString("umInterest", interest);
				editor.putString("umProfilePic", image);
				editor.putString("umStatus", status);
				editor.commit();

				Intent mainClass = new Intent(LoginActivity.this,
						MySpeedwayActivity.class);

				startActivity(mainClass);
				finish();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Success is decided by whether umId is present; optString returns "" when it is absent, so
	 * umid is assigned either way.
	 */
	public void responseOfsignup(String str)
	{
		Log.d("System out", "" + str);
		try
		{
			JSONArray jarray = new JSONArray(str);
			JSONObject jobj = jarray.getJSONObject(0);

			umid = jobj.optString("umId");
			if (jobj.has("umId"))
			{
				Log.d("System out", " in status");

				Intent mainClass = new Intent(LoginActivity.this,
						MySpeedwayActivity.class);

				startActivity(mainClass);
				finish();

			}
			else
			{
				Toast.makeText(this, "" + jobj.getString("status"), 3000)
						.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Sends the same FBConnect request as FBRegister, but with an empty city and the saved
	 * "umProfilePic" in place of the file name; the tag is "loginfb".
	 */
	private void loginwithfb()
	{
		String json = "[{" + "\"umFirstName\":\""
				+ preferance.getString("umFirstName", "") + "\","
				+ "\"umEmail\":\"" + preferance.getString("umEmail", "")
				+ "\"," + "\"umCity\":\"" + "\","
				+ "\"umDeviceToken\":\"" + DEVICE_TOKEN + "\","
				+ "\"umFBToken\":\"" + preferance.getString("access_token", "")
				+ "\"," + "\"umFBId\":\"" + preferance.getString("fb_id", "")
				+ "\",\"umProfilePic\":\""
				+ preferance.getString("umProfilePic", "") + "\"}]";

		String url = SERVER_URL + "action=FBConnect";
		Constants.load = 0;
		new post_async(this, "loginfb").execute(url, json);
	}

	/**
	 * A reply without "status" counts as success and is stored, and the main screen starts only
	 * when umStatus is "Active", ignoring case. Other statuses are stored with no message, and a
	 * reply carrying "status" changes nothing.
	 */
	public void responseOfloginfb(String str)
	{
		Log.d("System out login with fb", str + "");
		try
		{
			JSONArray jarray = new JSONArray(str);
			JSONObject jobj = jarray.getJSONObject(0);

			if (!jobj.has("status"))
			{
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
				Constants.NOT_COUNT = jobj.getString("umUnreadNotification");
				if (Constants.flagnot)
				{
					Constants.flagnot = false;
					editor.putString("oldcount", Constants.NOT_COUNT);
					editor.commit();

					Log.d("System out", "first time notification"
							+ preferences.getString("oldcount", "0"));

				}
				
				editor.putString("umId", umid);
				editor.putString("umFirstName", name);
				editor.putString("umRealName", realname);
				editor.putString("umLastName", lastname);
				editor.putString("umEmail", email);
				editor.putString("umGender", gender);
				editor.putString("umCity", city);
				editor.putString("umState", state);
				editor.putString("umOccupation", occupation);
				editor.putString("umage", age);
				editor.putString("umInterest", interest);
				editor.putString("umProfilePic", image);
				editor.putString("umStatus", status);
				editor.commit();

				if (status.equalsIgnoreCase("Active"))
				{

					Intent i = new Intent(this, MySpeedwayActivity.class);
					intDrawerSelection = 1;

					startActivity(i);
				}

			}
		}
		catch (Exception e)
		{
			Log.i("System out", "Exception e: " + e.toString());
		}
	}

	/**
	 * Each call replaces pd, so stopMyDialog can dismiss only the most recent dialog.
	 */
	public void showMyDialog(String title, String msg)
	{
		pd = new ProgressDialog(this);
		pd.setTitle(title);
		pd.setMessage(msg);

		pd.show();
	}

	/**
	 * Builds an object holding a "url" and a "parameters" list of label/value pairs; Email carries
	 * fb_id and Password is the fixed text "FB". If a put fails, the partly filled object is still
	 * returned.
	 */
	private JSONObject createRequestObject()
	{
		String fb_id = preferences.getString("fb_id", "");
		String username = preferences.getString("fb_username", "");
		JSONObject ob = new JSONObject();
		try
		{
			ob.put("url", "LogInByFB.php");

			JSONArray array = new JSONArray();
			JSONObject job1 = new JSONObject();
			job1.put("label", "Email");
			job1.put("value", fb_id);

			JSONObject job2 = new JSONObject();
			job2.put("label", "Password");
			job2.put("value", "FB");

			JSONObject job3 = new JSONObject();
			job3.put("label", "Username");
			job3.put("value", username);

			JSONObject job4 = new JSONObject();
			job4.put("label", "FREE");
			job4.put("value", "0");

			array.put(job1);
			array.put(job2);
			array.put(job3);
			array.put(job4);

			ob.put("parameters", array);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ob;
	}

	/**
	 * Checks in order: network, non-empty fields, then the email pattern. Only when all pass is
	 * the login posted.
	 */
	protected void SignIn()
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (IsNetworkConnection.checkNetworkConnection(this))
		{

			// Empty fields are checked first, so an empty email gets its own message instead of
			// the invalid-address one.
			if (username.getText().length() == 0
					|| password.getText().length() == 0)
			{

				Toast.makeText(this, "Enter Email address and password", Toast.LENGTH_LONG)
						.show();
			}
			else
			{
				if (!checkEmail(username.getText().toString()))
				{
					Utility.showToast(this, "Please enter valid email address");
				}
				else
				{
					// The email and password go in the form body, not in the address.
					String url = SERVER_URL + "action=login";
					// JSONObject.quote adds the surrounding quotes and escapes special characters,
					// so a password such as a"b is sent as "a\"b" and the JSON stays valid.
					String json = "[{\"umEmail\":" + JSONObject.quote(username.getText().toString())
							+ ",\"umPassword\":" + JSONObject.quote(password.getText().toString())
							+ ",\"umDeviceToken\":" + JSONObject.quote(Constants.DEVICE_TOKEN) + "}]";

					Constants.load = 0;
					new post_async(this, "").execute(url, json);
				}

			}
		}
		else
		{
			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
		}
	}

	private boolean checkEmail(String email_id)
	{
		// matches() requires the whole string to fit the pattern, not just a part of it.
		return (EMAIL_ADDRESS_PATTERN.matcher(email_id).matches());
	}

	/**
	 * Reads the same record as the Facebook replies, plus umProfileURL, and sets a "login" flag. A
	 * failure reply carries "status", which is shown as a toast.
	 */
	public void responseOfLogin(String result)
	{
		Log.d("System out", result);
		try
		{
			JSONArray jarray = new JSONArray(result);
			JSONObject jobj = jarray.getJSONObject(0);

			if (!jobj.has("status"))
			{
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
				String umProfileURL = jobj.getString("umProfileURL");
				String umUnreadNotification = jobj
						.getString("umUnreadNotification");

				editor.putString("umId", umid);
				editor.putString("umFirstName", name);
				editor.putString("umRealName", realname);
				editor.putString("umLastName", lastname);
				editor.putString("umEmail", email);
				editor.putString("umGender", gender);
				editor.putString("umCity", city);
				editor.putString("umState", state);
				editor.putString("umOccupation", occupation);
				editor.putString("umage", age);
				editor.putString("umInterest", interest);
				editor.putString("umProfilePic", image);
				editor.putString("umStatus", status);
				editor.putString("umProfileURL", umProfileURL);
				editor.putString("login", "true");

				// An empty unread count is stored as "0", so newcount is never empty.
				if (umUnreadNotification.equalsIgnoreCase(""))
				{
					editor.putString("newcount", "0");
				}
				else
				{
					editor.putString("newcount", umUnreadNotification);
				}
				editor.commit();

				// An inactive account keeps its stored record but stays on this screen; since this
				// activity is not finished, Back from the main screen returns here.
				if (status.equalsIgnoreCase("Active"))
				{

					Intent i = new Intent(this, MySpeedwayActivity.class);
					intDrawerSelection = 1;
					Constants.load = 0;
					startActivity(i);
				}

			}
			else
			{
				Toast.makeText(this, "" + jobj.getString("status"), 3000)
						.show();
			}

		}
		catch (Exception e)
		{
			Log.i("System out", "Exception e: " + e.toString());
		}
	}

	/**
	 * checkDevice and checkManifest throw when the device or the manifest cannot use GCM, which
	 * would end onCreate.
	 */
	private void RegisterWithGCM()
	{
		GCMRegistrar.checkDevice(LoginActivity.this);
		GCMRegistrar.checkManifest(LoginActivity.this);
		final String regId = GCMRegistrar.getRegistrationId(LoginActivity.this);
		// getRegistrationId returns "" when the device is not registered; register then runs
		// asynchronously, so DEVICE_TOKEN is not set here on that path.
		if (regId.equals(""))
		{
			GCMRegistrar.register(LoginActivity.this,
					Constants.SENDER_ID);
		}
		else
		{
			Constants.DEVICE_TOKEN = regId;
			Log.v("System out", "Already registered, regId: " + regId);
		}

	}

	/**
	 * Derives a UUID from the Android id, the device id and the SIM serial and saves it under
	 * "UUID"; the device id also goes into Constants.DEVICE_ID.
	 */
	public void getUUID()
	{

		String android_id = Settings.Secure.getString(
				getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		Log.i("System out", "android_id : " + android_id);

		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Prefixing "" turns a null result into the text "null", so hashCode below never runs on
		// null.
		String tmDevice = "" + tm.getDeviceId();
		Log.i("System out", "tmDevice : " + tmDevice);
		String tmSerial = "" + tm.getSimSerialNumber();
		Log.i("System out", "tmSerial : " + tmSerial);

		String androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits are the Android id hash widened from int; the low 64 bits put the
		// device-id hash in their upper half, ORed with the serial hash. Example: hashes 1 and 2
		// give a low half of 0x0000000100000002.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String UUID = deviceUuid.toString();
		Constants.DEVICE_ID = tmDevice;
		editor.putString("UUID", UUID + "");
		editor.commit();
	}

	private Dialog dialog1;

	/**
	 * Shows the welcome dialog; its close button opens the main screen with drawer selection 1,
	 * and its image opens ProfileNewActivity with the extra id "170".
	 */
	private void selectfriend()
	{
		dialog1 = new Dialog(this);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.welcome_popup);
		ImageView img = (ImageView) dialog1.findViewById(R.id.img_wc);
		ImageView close = (ImageView) dialog1.findViewById(R.id.close_btn);
		dialog1.show();
		close.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(LoginActivity.this,
						MySpeedwayActivity.class);
				intDrawerSelection = 1;
				startActivity(i);
			}

		});
		img.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(LoginActivity.this,
						ProfileNewActivity.class);
				i.putExtra("id", "170");
				startActivity(i);

			}

		});

	}

	/**
	 * Inflates clickpopup into a wrap-content PopupWindow shown at p; tapping ll_popup dismisses
	 * it.
	 */
	private void showPopup(Activity context)
	{

		Log.d("System out", "points:" + p.x + "  " + p.y);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = layoutInflater.inflate(R.layout.clickpopup, null);

		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(layout.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		LinearLayout ll_popup = (LinearLayout) layout
				.findViewById(R.id.ll_popup);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;

		// Creating the PopupWindow
		popup = new PopupWindow(this);

		popup.setContentView(layout);
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		// A non-null background lets the popup close on an outside touch on older Android
		// versions.
		popup.setBackgroundDrawable(new BitmapDrawable());

		// Posting defers showAtLocation until after the current layout pass, when the activity
		// window is attached and a popup can be shown.
		findViewById(R.id.mainactivity).post(new Runnable()
		{
			public void run()
			{
				popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x, p.y);
			}
		});

		ll_popup.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				popup.dismiss();
			}
		});
	}

	/**
	 * Starts a logcat process that writes logoutputforLogin.log into "mygarage" on external
	 * storage when it is mounted, otherwise into the app cache directory; the process is not
	 * waited for.
	 */
	public void executeLogcat()
	{
		Log.d("System out", "Create Log file..");
		File outputFile = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			File root = Environment.getExternalStorageDirectory();
			File cacheDir = new File(root, "mygarage");

			outputFile = cacheDir;
		}
		else
		{
			outputFile = getCacheDir();
		}

		if (!outputFile.exists())
		{
			outputFile.mkdirs();
		}
		File logFile = new File(outputFile, "logoutputforLogin.log");
		// With -r in KB and -n as the file count, the logs reach roughly 10 × 60 = 600 KB in all.
		int sizePerFile = 60; // Rough usage (in KB) per file, not counting
								// compression
		int rotationCount = 10; // Essentially number of files
		String filterSpecs = "D"; // Debug level and above
		// "-v time" adds a timestamp to each line, and "*:D" keeps every tag at Debug level and
		// above.
		String cmds[] = { "logcat", "-v",
				"time", "-f", logFile.getAbsolutePath(), "-r",
				Integer.toString(sizePerFile), "-n",
				Integer.toString(rotationCount), "*:" + filterSpecs };
		try
		{
			Runtime.getRuntime().exec(cmds);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
