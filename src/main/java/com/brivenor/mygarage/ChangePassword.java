/*
 * Lets the signed-in user change their password from a form of old, new and confirm fields. init
 * wires the back label and the change button to onClick, which checks the fields and calls
 * changePassword only when all three are filled and the two new ones match. changePassword builds
 * a one-element JSON array with the stored umId and both passwords and hands it, with the
 * changepassword URL, to post_async under the tag "changepass". responseofChangepass reads the
 * reply's first object and closes the screen when its status contains "Successfully", otherwise
 * shows that status text.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePassword extends Activity implements View.OnClickListener {
	TextView header;
	EditText old_password, new_password, con_password;
	Button change_password;
	TextView back, done;
	/**
	 * Opened in onCreate under Constants.PREF and read only when the request is built, for the
	 * stored umId.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		init();

		preferences = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
	}

	private void init() {
		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		header.setText("Change Password");
		done = (TextView) findViewById(R.id.right_tv);
		done.setVisibility(View.GONE);

		old_password = (EditText) findViewById(R.id.Old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		con_password = (EditText) findViewById(R.id.con_password);

		change_password = (Button) findViewById(R.id.change_psd);

		back.setOnClickListener(this);
		change_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == change_password) {
			// The checks run in this order and stop at the first failure, so one tap shows at most
			// one toast; the match test compares exact text, so trailing spaces count.
			if (old_password.getText().toString().length() == 0) {
				Toast.makeText(ChangePassword.this, "Enter old password",
						3000).show();
			} else if (new_password.getText().toString().length() == 0) {
				Toast.makeText(ChangePassword.this, "Enter new password",
						3000).show();
			} else if (con_password.getText().toString().length() == 0) {
				Toast.makeText(ChangePassword.this, "Enter confirm password",
						3000).show();
			} else if (!new_password
					.getText()
					.toString()
					.equals(con_password.getText().toString())) {
				Toast.makeText(ChangePassword.this, "Password not match", 3000)
						.show();
			} else {
				changePassword();
			}
		}

	}

	// changepassword: umId, umOldPassword and umPassword go in the form body, not in the address
	public void changePassword() {
		// JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so any
		// typed password stays a single JSON string; umId goes in as stored, or as "" when no
		// value is saved.
		String json = "[{"
				+ "\"action\":\"changepassword\","
				+ "\"umId\":\""
				+ preferences.getString("umId", "")
				+ "\","
				+ "\"umOldPassword\":"
				+ JSONObject.quote(old_password.getText().toString())
				+ ","
				+ "\"umPassword\":"
				+ JSONObject.quote(new_password.getText().toString())
				+

				"}]";

		String url = Constants.SERVER_URL + "action=changepassword";
		new post_async(this, "changepass").execute(url, json);
	}

	/**
	 * Expects a JSON array whose first object has a status string; any other reply, or one without
	 * status, ends in the catch and the screen stays open with no message.
	 */
	public void responseofChangepass(String output) {
		try {
			JSONArray jarray = new JSONArray(output);
			JSONObject jobj = jarray.getJSONObject(0);
			if (jobj.getString("status").contains("Successfully")) {
				Log.d("System out", " in status");
				Toast.makeText(ChangePassword.this,
						"Password sent to your email account.", 3000).show();
				finish();
			} else {

				Toast.makeText(ChangePassword.this, "" + jobj.getString("status") , 3000).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
